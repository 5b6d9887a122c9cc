/*
 * Builds the user centre. A pull-to-zoom list has a background image and a round header showing
 * the stored user's mobile number and avatar. Its rows open the profile, share an invitation, or
 * open the feedback and about pages, and a logout button sits below. The header's avatar is loaded
 * at setup and again on each MessageType.USER_INFO_MODIFIED message. Logout saves the default user
 * and shows the login page whether the call succeeds or fails. getSubFragments places a header
 * fragment in R.id.header.
 */
package com.taldatec.montgomery.fragment.user;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.matrixxun.pulltozoomlistsimple.PullToZoomListView;
import com.prinelix.relativity.app.Page;
import com.prinelix.relativity.app.PageSwitcher;
import com.prinelix.relativity.app.RFragment;
import com.prinelix.relativity.message.RMessage;
import com.prinelix.relativity.message.RReceiver;
import com.prinelix.relativity.message.RReceivers;
import com.prinelix.relativity.message.receiver.weixin.WeixinMessage;
import com.prinelix.relativity.storage.House;
import com.prinelix.relativity.util.AsyncImageLoader;
import com.taldatec.montgomery.FragmentFactory;
import com.taldatec.montgomery.PageFactory;
import com.taldatec.montgomery.R;
import com.taldatec.montgomery.fragment.user.adapter.AccountAdapter;
import com.taldatec.montgomery.message.MessageType;
import com.taldatec.montgomery.provider.network.whp.RPC;
import com.taldatec.montgomery.provider.network.whp.UserServiceTasks;
import com.taldatec.montgomery.waka.WAP;
import com.taldatec.montgomery.widget.CircleHeaderView;

import java.util.ArrayList;
import java.util.List;

public class AccountFragment extends RFragment {

    private PullToZoomListView mListView;

    private CircleHeaderView mHeaderView;

    private AccountAdapter adapter;

    private Button logoutBtn;

    public AccountFragment(Page page) {
        super(page);
    }

    @Override
    public int getResource() {
        return R.layout.account;
    }

    @Override
    protected void doCreateView() {
        mListView = (PullToZoomListView) findViewById(R.id.accounts);
        // Views found here are wired up in doActivityCreated, which needs them already set.
        logoutBtn = (Button) findViewById(R.id.logoutBtn);
    }

    @Override
    protected void doActivityCreated() {
        adapter = new AccountAdapter(getActivity());
        mListView.setAdapter(adapter);

        mListView.getHeaderImageView().setImageResource(R.drawable.usercenter_header_bg);
        mListView.getHeaderImageView().setScaleType(ImageView.ScaleType.FIT_XY);


        mHeaderView = new CircleHeaderView(getActivity());
        // The stored user is read once here for the title and the first avatar load; the receiver
        // below reloads only the avatar, so the mobile title keeps this value.
        WAP.User user = House.get(WAP.User.class);
        mHeaderView.setTitle(user.getMobile());
        // On MessageType.USER_INFO_MODIFIED only the avatar reloads, and it re-reads the stored user, which is
        // saved again by whatever handled the update.
        addReceiver(new RReceiver() {
            @Override
            public void handler(RMessage msg) {
                // Read again instead of using the outer user, which was taken before the update.
                WAP.User user = House.get(WAP.User.class);
                AsyncImageLoader.getInstance().loadDrawable(user.getAvatarImage(), new AsyncImageLoader.SimpleImageCallback(mHeaderView.getImageView()));
            }

            // sent after the user info has been updated
            @Override
            public int getMessageType() {
                return MessageType.USER_INFO_MODIFIED;
            }
        });
        mListView.setHeaderView(mHeaderView);


        // First avatar load; the callback puts the drawable into the header's image view when
        // loading ends.
        AsyncImageLoader.getInstance().loadDrawable(user.getAvatarImage(), new AsyncImageLoader.SimpleImageCallback(mHeaderView.getImageView()));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 both open the user info page for this fragment's page.
                if (position == 0 || position ==1) {
                    PageSwitcher.toPage(PageFactory.getUserInfoPage(getPage()));
                }
                if(position == 2){
                    // Posts a WeixinMessage with a title, invitation text and download address
                    // through RReceivers. The return skips the checks below, which can't match
                    // this position anyway.
                    RReceivers.sendMessage(new WeixinMessage("示例-会员卡专家", "示例邀请您加入！\n\nhttp://www.company.example", "http://www.company.example/download.action"));
                    return;
                }
                if(position == 3){
                    PageSwitcher.toPage(PageFactory.getAddFeedbackPage());
                }
                if (position == 4) {
                    PageSwitcher.toPage(PageFactory.getAboutusMainPage(getPage()));
                }
            }
        });

        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RPC.logout(new UserServiceTasks.UserServiceLogoutTask.LogoutCallback() {
                    @Override
                    public void doSuccess(WAP.User user) {
                        // Saving the default instance replaces the stored user. Both branches do
                        // it, so logout clears the user on the device even when the server call
                        // fails.
                        House.save(WAP.User.getDefaultInstance());
                        PageSwitcher.toPage(PageFactory.getLoginPage());
                    }

                    @Override
                    public void doException(Throwable t) {
                        House.save(WAP.User.getDefaultInstance());
                        PageSwitcher.toPage(PageFactory.getLoginPage());
                    }
                });

            }
        });

    }

    /**
     * The single child fragment is the header fragment, placed in R.id.header and tied to this
     * fragment's page.
     */
    @Override
    public List<Pair<Integer, RFragment>> getSubFragments() {
        List<Pair<Integer, RFragment>> fragments = new ArrayList<Pair<Integer, RFragment>>();

        fragments.add(new Pair<Integer, RFragment>(R.id.header, FragmentFactory.getHeaderFragment(getPage())));

        return fragments;
    }
}
