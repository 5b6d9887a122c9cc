/*
 * Page for posting a new moment made of text and images. Taps on the image grid open
 * SelectPhotoPage, and its result bundle comes back through doPageResult, which either appends the
 * paths or replaces the tapped image. The post button requires non-empty text and a non-empty
 * image list, flashing the offending widget and showing a toast otherwise. It then calls
 * RPC.addMoment; on success it sends a DiscoveryAddedMessage and closes the page.
 */
package com.taldatec.montgomery.fragment.discovery;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;

import com.prinelix.relativity.app.Page;
import com.prinelix.relativity.app.PageSwitcher;
import com.prinelix.relativity.app.RFragmentActivity;
import com.prinelix.relativity.message.RReceivers;
import com.prinelix.relativity.message.receiver.toast.ToastShowMessage;
import com.taldatec.montgomery.PageFactory;
import com.taldatec.montgomery.R;
import com.taldatec.montgomery.effective.Bling;
import com.taldatec.montgomery.fragment.MWithHeaderPage;
import com.taldatec.montgomery.message.DiscoveryAddedMessage;
import com.taldatec.montgomery.provider.network.whp.MomentServiceTasks;
import com.taldatec.montgomery.provider.network.whp.RPC;
import com.taldatec.montgomery.widget.EditImages;
import com.wakakeeper.waka.WAKAP;

import java.util.Arrays;

public class AddDiscoveryPage extends MWithHeaderPage {
	private EditText addDiscoveryDetailText;
	private View addDiscoveryBtn;
	private EditImages editNineImages;

	public AddDiscoveryPage(RFragmentActivity fragmentActivity) {
		this(fragmentActivity, null);
	}

	public AddDiscoveryPage(RFragmentActivity fragmentActivity, Page fromPage) {
		super(fragmentActivity, fromPage);
	}

	@Override
	public int getResource() {
		return R.layout.add_discovery;
	}

	@Override
	protected void doPageCreateView() {
		// ADJUST_RESIZE shrinks the window when the soft keyboard opens, so the text field and the
		// post button are not covered.
		getActivity().getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		addDiscoveryDetailText = (EditText) findViewById(R.id.addDiscoveryDetailText);
		editNineImages = (EditImages) findViewById(R.id.addDiscoveryEditNineImages);
		addDiscoveryBtn = findViewById(R.id.addDiscoveryBtn);
	}

	@Override
	protected void doPageActivityCreated() {
		editNineImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Cells are tagged with their type under key TAG_VIEW. Tapping an image opens the
				// selector for one photo that replaces that position. Any other cell adds photos.
				EditImages.ViewType viewType = (EditImages.ViewType) v.getTag(EditImages.TAG_VIEW);
				if (EditImages.ViewType.IMAGE.equals(viewType)) {
					// Asks for one photo and passes the tapped position, so the result bundle
					// carries it back and doPageResult replaces that slot.
					PageSwitcher.toPage(PageFactory.getSelectPhotoPage(1,
							position));
				} else {
					// The picker limit is 9 minus the grid's getCount(); for example, a count of 3
					// allows at most 6 more images.
					PageSwitcher.toPage(PageFactory.getSelectPhotoPage(9
							- editNineImages.getCount()));
				}
			}
		});

		addDiscoveryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text stops the post before any image check or network call.
				if (addDiscoveryDetailText.getText().toString() == null
						|| addDiscoveryDetailText.getText().toString().length() == 0) {
					new Bling(addDiscoveryDetailText).bling();
					RReceivers.sendMessage(new ToastShowMessage("请输入想发表的文字内容"));
					return;
				}

				// A null or empty image list likewise stops the post with a flash and a toast.
				if (editNineImages.getImageUrls() == null
						|| editNineImages.getImageUrls().isEmpty()) {
					new Bling(editNineImages).bling();
					RReceivers.sendMessage(new ToastShowMessage("请选择图片"));
					return;
				}

				// Text and image URLs are read at tap time; the page stays open until the call
				// reports success.
				RPC.addMoment(new MomentServiceTasks.PublishMomentTask.PublishMomentCallback() {
					@Override
					public void doSuccess(WAKAP.PublishMoment result) {
						RReceivers.sendMessage(new DiscoveryAddedMessage());
						AddDiscoveryPage.this.finish();
					}
				}, addDiscoveryDetailText.getText().toString(),
						editNineImages.getImageUrls());

			}
		});
	}

	@Override
	public void doPageResult(Bundle bundle) {
		if (bundle != null) {
			// Results without an all_path array, such as a plain finish from the selector, are
			// ignored.
			String[] paths = (String[]) bundle.get("all_path");
			if (paths != null) {
                // A position of -1 (the default, and what SelectPhotoPage sends when opened
                // without one) appends all paths. Any other value replaces that slot with only the
                // first path; for example, position 2 with paths [a] puts a at slot 2.
                int position=bundle.getInt("position",-1);
                if(position==-1) {
                    editNineImages.addImageUrls(Arrays.asList(paths));
                }else{
                    editNineImages.replaceImageUrl(position,paths[0]);
                }
			}
		}
	}

	@Override
	public String getTitle() {
		return "添加动态";
	}
}
