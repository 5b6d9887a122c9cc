/*
 * Splash page: after a delay read from resources, it goes to the main page if the stored user is
 * logged in and to the login page otherwise. At the same time it registers the app with the
 * server. If the installed version code is below the minimum the server returns, it offers a
 * dialog that opens the returned update address in a web view page. The constructor flags it
 * NOINSTACK.
 */
package com.taldatec.montgomery.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.prinelix.relativity.app.Contexts;
import com.prinelix.relativity.app.PageSwitcher;
import com.prinelix.relativity.app.RFragmentActivity;
import com.prinelix.relativity.app.RPostDelay;
import com.prinelix.relativity.app.RResources;
import com.prinelix.relativity.storage.House;
import com.prinelix.relativity.util.Packages;
import com.taldatec.montgomery.MPage;
import com.taldatec.montgomery.PageFactory;
import com.taldatec.montgomery.R;
import com.taldatec.montgomery.provider.network.whp.AppServiceTasks;
import com.taldatec.montgomery.provider.network.whp.RPC;
import com.taldatec.montgomery.waka.WAP;
import com.wakakeeper.waka.WAKAP;

public class WelcomePage extends MPage {

	public WelcomePage(RFragmentActivity fragmentActivity) {
		super(fragmentActivity);
		Contexts.get().setFlag(this, Contexts.PageFlag.NOINSTACK);
	}

	@Override
	public int getResource() {
		return R.layout.welcome;
	}

	@Override
	public String getTitle() {
		return "欢迎页";
	}

	@Override
	protected void doPageActivityCreated() {
		RPostDelay.postDelayed(new RPostDelay.Postable() {
			@Override
			public void doPost() {
        		// The login state is checked when the delay ends, not when the page opens, so it
        		// reflects what is stored at that moment.
        		if(House.get(WAP.User.class).getLogined()) {
					PageSwitcher.toPage(PageFactory.getMainPage());
        		} else {
					PageSwitcher.toPage(PageFactory.getLoginPage());
        		}
			}
		}, RResources.getInteger(R.integer.slashTime));
		
		RPC.appRegister(new AppServiceTasks.RegisterTask.RegisterCallback() {
			@Override
			public void doSuccess(final WAKAP.App app) {
				// For example, an installed version code of 5 with versionMin 6 shows the dialog;
				// an equal or higher code shows nothing.
				if(Packages.getVerCode(getActivity()) < app.getVersionMin()) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
					dialog.setTitle("版本更新")
					.setMessage("您的APP版本过低，请更新")
					.setPositiveButton("更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PageSwitcher.toPage(PageFactory.getWebViewPage("版本更新", app.getUri()));
						}
					})
					.setNegativeButton("取消", null);
					dialog.show();
				}
			}
			@Override
			public void doException(Throwable t) {
				super.doException(t);
				// A registration failure is only logged; the delayed navigation still happens.
				t.printStackTrace();
			}
		});
	}

}
