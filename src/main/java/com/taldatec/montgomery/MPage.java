/*
 * Abstract base for the app's pages that fixes their host container to the drawer_layout view id
 * and passes both constructor forms to Page.
 */
package com.taldatec.montgomery;

import com.prinelix.relativity.app.Page;
import com.prinelix.relativity.app.RFragmentActivity;

public abstract class MPage extends Page {

    public MPage(RFragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public MPage(RFragmentActivity fragmentActivity, Page fromPage) {
        super(fragmentActivity, fromPage);
    }

    @Override
    public int getPageResource() {
        return R.id.drawer_layout;
    }

}
