package com.taldatec.montgomery.fragment.card;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinelix.relativity.app.Page;
import com.prinelix.relativity.app.RFragmentActivity;
import com.prinelix.relativity.util.AsyncImageLoader;
import com.taldatec.montgomery.R;
import com.taldatec.montgomery.fragment.MWithHeaderPage;
import com.taldatec.montgomery.provider.network.whp.RPC;
import com.taldatec.montgomery.provider.network.whp.ShopServiceTasks;
import com.taldatec.montgomery.widget.ShopTitleView;
import com.wakakeeper.waka.WAKAP;

/**
 * Shows one shop, fetched when the page is created, in a ShopTitleView.
 */
public class ShopPage extends MWithHeaderPage {

	private Long shopId;
	private ViewGroup shopContainer;

	public ShopPage(RFragmentActivity fragmentActivity, Page fromPage, Long shopId) {
		super(fragmentActivity, fromPage);
		this.shopId = shopId;
	}

	@Override
	public int getResource() {
		return R.layout.shop;
	}

	@Override
	public String getTitle() {
		return "商家详情";
	}

	@Override
	protected void doPageCreateView() {
		shopContainer = (ViewGroup) findViewById(R.id.shopContainer);
	}

	@Override
	protected void doPageActivityCreated() {
		RPC.getShopInfo(shopId, new ShopServiceTasks.ShopInfoTask.ShopInfoCallback() {
			@Override
			public void doSuccess(WAKAP.Shop shop) {
				final ShopTitleView shopTitleView = new ShopTitleView(getActivity());
				shopTitleView.setTitleText(shop.getTitle());
				shopTitleView.setSubTitleText(shop.getSubTitle());
				shopTitleView.setDescriptionText(shop.getDescription());
				AsyncImageLoader.getInstance().loadDrawable(shop.getImage().getFileUrlSd(),
						new AsyncImageLoader.SimpleImageCallback((ImageView) shopTitleView.findViewById(R.id.s4ImageView)) {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl, String filePath) {
						shopTitleView.setImage(imageDrawable);
					}
				});
				shopContainer.removeAllViews();
				shopContainer.addView(shopTitleView);
			}
		});
	}

}
