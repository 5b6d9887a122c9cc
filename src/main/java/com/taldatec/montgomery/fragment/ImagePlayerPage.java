/*
 * Shows a list of images in a banner gallery widget, starting at a chosen index. The constructor
 * stores the URLs and the index. Once the activity is created, each URL is wrapped in a banner
 * model and handed to the widget.
 */
package com.taldatec.montgomery.fragment;

import com.prinelix.relativity.app.RFragmentActivity;
import com.taldatec.montgomery.MPage;
import com.taldatec.montgomery.R;
import com.taldatec.montgomery.widget.BannerGalleryWidget;
import com.taldatec.montgomery.widget.HomeBannerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片播放器页面
 * 
 */
public class ImagePlayerPage extends MPage {
	private BannerGalleryWidget imagePlayerView;
	private List<String> imageUrls;
	private int position;
	
	public ImagePlayerPage(RFragmentActivity fragmentActivity, List<String> imageUrls, int position) {
		// No source page is recorded.
		super(fragmentActivity, null);
		this.imageUrls = imageUrls;
		this.position = position;
	}

	@Override
	public int getResource() {
		return R.layout.image_player;
	}
	
	@Override
	protected void doPageCreateView() {
		imagePlayerView = (BannerGalleryWidget) findViewById(R.id.imagePlayerView);
	}

	@Override
	protected void doPageActivityCreated() {
		// Models keep the URL order, so position indexes into the same sequence as imageUrls.
		List<HomeBannerModel> models = new ArrayList<>();
		for (String imageUrl : imageUrls) {
			HomeBannerModel model = new HomeBannerModel();
			model.imgUrl = imageUrl;
			models.add(model);
		}
		// position picks which image is shown first.
		imagePlayerView.setData(models, position);
	}
	
}
