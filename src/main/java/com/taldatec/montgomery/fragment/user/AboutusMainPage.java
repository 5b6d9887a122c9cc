/*
 * Builds an "about" screen: a list filled by AboutusAdapter under a round header that shows the
 * app icon and version code. Tapping rows 1 to 3 opens a web view page at a fixed address.
 * doPageCreateView finds the list and doPageActivityCreated uses it, so the view step has to run
 * first.
 */
package com.taldatec.montgomery.fragment.user;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prinelix.relativity.app.Page;
import com.prinelix.relativity.app.PageSwitcher;
import com.prinelix.relativity.app.RFragmentActivity;
import com.prinelix.relativity.util.DensityUtil;
import com.prinelix.relativity.util.Packages;
import com.taldatec.montgomery.PageFactory;
import com.taldatec.montgomery.R;
import com.taldatec.montgomery.fragment.MWithHeaderPage;
import com.taldatec.montgomery.fragment.user.adapter.AboutusAdapter;
import com.taldatec.montgomery.widget.CircleHeaderView;

public class AboutusMainPage extends MWithHeaderPage {

    private CircleHeaderView mHeaderView;

    private ListView mListView;

    private ListAdapter mAdapter;

    public AboutusMainPage(RFragmentActivity activity) {
        this(activity, null);
    }

    public AboutusMainPage(RFragmentActivity activity, Page frompage) {
        super(activity, frompage);
    }

    @Override
    public int getResource() {
        return R.layout.aboutus_main;
    }

    @Override
    protected void doPageCreateView() {
        mListView = (ListView) findViewById(R.id.aboutusList);
    }

    @Override
    protected void doPageActivityCreated() {
        mAdapter = new AboutusAdapter(getActivity());

        mHeaderView = new CircleHeaderView(getActivity());
        mHeaderView.getImageView().setImageResource(R.drawable.ic_launcher);
        // The version shown is the numeric version code from Packages.getVerCode, not a version
        // name.
        mHeaderView.setTitle("Version " + Packages.getVerCode(getActivity()));
        // 20 dp is converted to pixels for this screen's density and used as padding on all four
        // sides.
        int padding = DensityUtil.dip2px(getActivity(), 20.0F);
        mHeaderView.setPadding(padding, padding, padding, padding);
        // The header is added before setAdapter because on older Android releases ListView accepts
        // header views only at that point.
        mListView.addHeaderView(mHeaderView);


        mListView.setAdapter(mAdapter);
        // position 0 is the header view
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each branch maps one position to a page title and a fixed address for the web
                // view page. Taps on any other position do nothing.
                if (position == 1) {
                    PageSwitcher.toPage(PageFactory.getWebViewPage("公司简介", "http://www.company.example/about.action"));
                }
                if (position == 2) {
                    PageSwitcher.toPage(PageFactory.getWebViewPage("用户协议", "http://www.company.example/protocol/copyright.action"));
                }
                if (position == 3) {
                    PageSwitcher.toPage(PageFactory.getWebViewPage("软件协议", "http://www.company.example/protocol/soft.action"));
                }
            }
        });

    }


    @Override
    public String getTitle() {
        return "关于我们";
    }
}
