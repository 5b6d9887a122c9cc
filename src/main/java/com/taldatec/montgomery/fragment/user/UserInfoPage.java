/*
 * Shows the profile of the WAP.User kept in House as a five-row list and routes each row tap to an
 * editor. Rows 0 to 3 switch to other pages, while row 4 opens a date picker whose choice is sent
 * directly through RPC.updateUserInfo. Avatar changes come back through doPageResult and are sent
 * the same way. Each successful update posts a USER_INFO_MODIFIED message, and the receiver
 * registered in doPageActivityCreated then re-reads the user from House and hands it to the
 * adapter, which redraws the rows. mListView is looked up in doPageCreateView and used in
 * doPageActivityCreated, so the former must run first.
 */
package com.taldatec.montgomery.fragment.user;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;

import com.prinelix.relativity.app.Page;
import com.prinelix.relativity.app.PageSwitcher;
import com.prinelix.relativity.app.RFragmentActivity;
import com.prinelix.relativity.message.RMessage;
import com.prinelix.relativity.message.RReceiver;
import com.prinelix.relativity.message.RReceivers;
import com.prinelix.relativity.storage.House;
import com.taldatec.montgomery.PageFactory;
import com.taldatec.montgomery.R;
import com.taldatec.montgomery.fragment.MWithHeaderPage;
import com.taldatec.montgomery.fragment.user.adapter.UserInfoAdapter;
import com.taldatec.montgomery.message.MessageType;
import com.taldatec.montgomery.provider.network.whp.RPC;
import com.taldatec.montgomery.provider.network.whp.UserServiceTasks;
import com.taldatec.montgomery.waka.WAP;

import java.util.Calendar;
import java.util.Collections;
import java.util.Map;

/**
 * 用户信息
 */
public class UserInfoPage extends MWithHeaderPage {
    private ListView mListView;
    /**
     * Created in doPageActivityCreated and refreshed by the USER_INFO_MODIFIED receiver through
     * setUser.
     */
    private UserInfoAdapter mAdapter;

    public UserInfoPage(RFragmentActivity fragmentActivity) {
        this(fragmentActivity, null);
    }

    public UserInfoPage(RFragmentActivity fragmentActivity, Page page) {
        super(fragmentActivity, page);
    }

    @Override
    public int getResource() {
        return R.layout.user_info;
    }

    @Override
    protected void doPageCreateView() {
        mListView = (ListView) findViewById(R.id.userInfoListView);
    }

    @Override
    protected void doPageActivityCreated() {
        // The first user comes from House, and the adapter keeps this reference until a later
        // setUser call replaces it.
        WAP.User user = House.get(WAP.User.class);
        mAdapter = new UserInfoAdapter(getActivity(), user);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the row order of UserInfoAdapter (0 avatar, 1 nickname, 2 name,
                // 3 sex, 4 birthday), so changing one order without the other opens the wrong
                // editor.
                if (position == 0) {
                    PageSwitcher.toPage(PageFactory.getSelectPhotoPage(1, position));
                }
                if (position == 1) {
                    PageSwitcher.toPage(PageFactory.getNickNamePage());
                }
                if (position == 2) {
                    PageSwitcher.toPage(PageFactory.getNamePage());
                }
                if (position == 3) {
                    PageSwitcher.toPage(PageFactory.getSelectSexPage());
                }
                if (position == 4) {
                    DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            Calendar calendar = Calendar.getInstance();
                            // Clearing first drops the current time of day, so the stored value is
                            // local midnight of the picked date. For example, picking 5 March 1990
                            // arrives as month 2 (zero-based in both DatePicker and Calendar) and
                            // is sent as that midnight in epoch milliseconds.
                            calendar.clear();
                            calendar.set(year, month, day);
                            Map<String, Object> param = Collections.singletonMap("birthday", calendar.getTime().getTime());
                            RPC.updateUserInfo(new UserServiceTasks.UserServiceUpdateInfoTask.UpdateInfoCallback() {
                                @Override
                                public void doSuccess(WAP.User user) {
                                    // MessageType.USER_INFO_MODIFIED is the type the receiver registered below listens
                                    // for, so this makes the list re-read the user.
                                    RReceivers.sendEmptyMessageDelayed(MessageType.USER_INFO_MODIFIED, 0);
                                }
                            }, param);
                        }
                    };
                    // The dialog opens on the current user's stored birthday millis, read fresh
                    // from House rather than from the adapter.
                    Calendar calendar = Calendar.getInstance();
                    calendar.clear();
                    calendar.setTimeInMillis(House.get(WAP.User.class).getBirthday());
                    DatePickerDialog dialog = new DatePickerDialog(getActivity(), listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    dialog.show();
                }
            }
        });

        // Each message of this type makes handler replace the adapter's user with whatever House
        // holds at that moment.
        addReceiver(new RReceiver() {
            @Override
            public void handler(RMessage message) {
                WAP.User user = House.get(WAP.User.class);
                mAdapter.setUser(user);
            }

            @Override
            public int getMessageType() {
                return MessageType.USER_INFO_MODIFIED;
            }
        });
    }

    @Override
    public void doPageResult(Bundle bundle) {
        if (bundle != null) {
            // The result bundle carries the chosen file paths under "all_path". Only the first
            // path becomes the new avatar, and nothing is sent when the bundle or the array is
            // null.
            String[] paths = (String[]) bundle.get("all_path");
            if (paths != null) {
                String path = paths[0];
                RPC.updateUserInfo(new UserServiceTasks.UserServiceUpdateInfoTask.UpdateInfoCallback() {
                    @Override
                    public void doSuccess(WAP.User user) {
                        // The returned user is not used here, because the receiver reloads it from
                        // House instead.
                        RReceivers.sendEmptyMessageDelayed(MessageType.USER_INFO_MODIFIED, 0);
                    }
                }, Collections.singletonMap("avatarImage", path));
            }
        }
    }


    @Override
    public String getTitle() {
        return "我的资料";
    }
}
