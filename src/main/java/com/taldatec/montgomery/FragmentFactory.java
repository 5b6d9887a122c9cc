/*
 * Static factory for the header, toolbar and content fragments that a Page hosts. Every method
 * builds a new fragment on each call and passes the given page straight to its constructor, so
 * nothing is cached or shared between calls. Most getters return the concrete fragment type, but
 * the discovery and account getters return only the RFragment base type.
 */
package com.taldatec.montgomery;

import com.prinelix.relativity.app.Page;
import com.prinelix.relativity.app.RFragment;
import com.taldatec.montgomery.fragment.card.MyCardFragment;
import com.taldatec.montgomery.fragment.common.AddDiscoveryHeaderFragment;
import com.taldatec.montgomery.fragment.common.BackableHeaderFragment;
import com.taldatec.montgomery.fragment.common.HeaderFragment;
import com.taldatec.montgomery.fragment.common.LoginHeaderFragment;
import com.taldatec.montgomery.fragment.common.ToolbarFragment;
import com.taldatec.montgomery.fragment.discovery.DiscoveryFragment;
import com.taldatec.montgomery.fragment.user.AccountFragment;

public class FragmentFactory {

    public static LoginHeaderFragment getLoginHeaderFragment(Page fromPage) {
        return new LoginHeaderFragment(fromPage);
    }

    public static BackableHeaderFragment getBackableHeaderFragment(Page fromPage) {
        return new BackableHeaderFragment(fromPage);
    }
    public static HeaderFragment getHeaderFragment(Page fromPage) {
        return new HeaderFragment(fromPage);
    }

    public static AddDiscoveryHeaderFragment getAddDiscoveryHeaderFragment(Page fromPage) {
        return new AddDiscoveryHeaderFragment(fromPage);
    }

    public static ToolbarFragment getToolbarFragment(Page fromPage) {
        return new ToolbarFragment(fromPage);
    }


    public static MyCardFragment getMyCardFragment(Page fromPage) {
        return new MyCardFragment(fromPage);
    }

    /**
     * The return type is widened to RFragment, so a caller that needs DiscoveryFragment members
     * must cast the result.
     */
    public static RFragment getDiscoveryFragment(Page fromPage) {
        return new DiscoveryFragment(fromPage);
    }

    public static RFragment getAccountFragment(Page fromPage) {
        return new AccountFragment(fromPage);
    }
}
