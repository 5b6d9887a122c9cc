/*
 * Shows one card's details, fetched by id through RPC.getCardInfo once the activity is created.
 * The result is kept in the card field and feeds both a CardView header and a CardDetailAdapter
 * for the rows. The header image loads asynchronously and shows a default template while loading
 * or if loading fails. Item clicks read the stored card: the header opens both images in an image
 * player, the next row lists the category's privileges, and the third sends a share message.
 * Clicks therefore rely on the fetch having completed, and a completion notice is posted one
 * second after it does.
 */
package com.taldatec.montgomery.fragment.card;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prinelix.relativity.app.Page;
import com.prinelix.relativity.app.PageSwitcher;
import com.prinelix.relativity.app.RFragmentActivity;
import com.prinelix.relativity.message.RReceivers;
import com.prinelix.relativity.message.receiver.weixin.WeixinMessage;
import com.prinelix.relativity.util.AsyncImageLoader;
import com.prinelix.relativity.util.DensityUtil;
import com.taldatec.montgomery.PageFactory;
import com.taldatec.montgomery.R;
import com.taldatec.montgomery.fragment.ExpandedListBackablePage;
import com.taldatec.montgomery.fragment.MWithHeaderPage;
import com.taldatec.montgomery.fragment.card.adapter.CardDetailAdapter;
import com.taldatec.montgomery.message.MessageType;
import com.taldatec.montgomery.provider.network.whp.CardServiceTasks;
import com.taldatec.montgomery.provider.network.whp.RPC;
import com.taldatec.montgomery.widget.CardView;
import com.wakakeeper.waka.WAKAP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardDetailPage extends MWithHeaderPage {
	
	private Long cardId;
	private CardDetailAdapter adapter;
	
	private ListView mListView;

	public CardDetailPage(RFragmentActivity fragmentActivity, Page fromPage, Long cardId) {
		super(fragmentActivity, fromPage);
		this.cardId = cardId;
	}

	@Override
	public int getResource() {
		return R.layout.card_detail;
	}

	@Override
	public String getTitle() {
		return "会员卡详情";
	}

	@Override
	protected void doPageCreateView() {
		mListView = (ListView) findViewById(R.id.cardDetailListView);
	}
	
	/**
	 * Set in onRefresh's success callback; null until then.
	 */
	private WAKAP.Card card;

	@Override
	protected void doPageActivityCreated() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the CardView header added in onRefresh, because ListView counts
				// header views in its positions.
				if (position==0) {
					List<String> imageUrls = new ArrayList<String>();
					imageUrls.add(card.getFrontImage().getFileUrlHd());
					imageUrls.add(card.getBackImage().getFileUrlHd());
					// The player gets the HD URLs and starts at index 0, the front image.
					PageSwitcher.toPage(PageFactory.getImagePlayerPage(imageUrls, 0));
				}
				if (position==1) {
					List<ExpandedListBackablePage.Entry> entries = new ArrayList<ExpandedListBackablePage.Entry>();
					// Each privilege becomes one group whose only child item is its description.
					List<WAKAP.CardPrivilege> cardPrivileges = card.getCardCategory().getPrivilegesList();
					for (WAKAP.CardPrivilege cardPrivilege : cardPrivileges) {
						ExpandedListBackablePage.Entry entry = new ExpandedListBackablePage.Entry();
						entry.setGroupName(cardPrivilege.getTitle());
						entry.setItemNames(Collections.singletonList(cardPrivilege.getDescrition()));
						entries.add(entry);
					}
					PageSwitcher.toPage(PageFactory.getExpandableListBackablePage(CardDetailPage.this, "会员特权", entries));
					return;
				}
				if (position==2) {
					// Shares the card's title, plus a link built from its id.
					RReceivers.sendMessage(new WeixinMessage("示例应用-会员卡专家",
							"您的好友分享给您他的会员卡：" + card.getTitle() + "\n\nhttp://www.cardapp.example",
							"http://www.cardapp.example/card.action?cardId=" + card.getCardId()));
				}
			}
		});
		
		// The list stays empty until this request returns.
		onRefresh();
	}
	
	public void onRefresh() {
		RPC.getCardInfo(cardId, new CardServiceTasks.GetCardInfoTask.GetCardInfoCallback(){
			@Override
			public void doSuccess(WAKAP.Card result) {
				card = result;
				// A new header is built and added on every successful call.
				final CardView cardView = new CardView(getActivity());
				cardView.setTitle(card.getTitle());
				cardView.setCardNo("NO."+card.getCardNumber());
				AsyncImageLoader.getInstance().loadDrawable(card.getFrontImage()
						.getFileUrlSd(), new AsyncImageLoader.SimpleImageCallback(cardView.getImageView()) {
					@Override
					public void onLoadedStart(String imageUrl) {
						cardView.getImageView().setImageResource(R.drawable.card_default_template);
					}
					@Override
					public void onLoadedFailed(String imageUrl) {
						cardView.getImageView().setImageResource(R.drawable.card_default_template);
					}
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl, String filePath) {
						cardView.setImageDrawable(imageDrawable);
					}
				});
				// The height fits a 251:153 card inside 10 dp margins. For example, with a width
				// of 720 px and 10 dp = 30 px: (720-60)*153/251 + 60 = 462 px.
				int width = getView().getWidth();
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(width,
						(width-DensityUtil.dip2px(getActivity(), 10)*2)*153/251+DensityUtil.dip2px(getActivity(), 10)*2);
				cardView.setLayoutParams(params);
				// The header is added before setAdapter, which older ListView versions require.
				mListView.addHeaderView(cardView);
				adapter = new CardDetailAdapter(getActivity());
				mListView.setAdapter(adapter);
				// The adapter gets the same result object that was stored in the card field.
				adapter.setCard(result);
				// The completion notice is posted one second later, not immediately.
				RReceivers.sendEmptyMessageDelayed(MessageType.CARDS_REFRESH_COMPLETE, 1000);
			}
			@Override
			public void doException(Throwable t) {
				super.doException(t);
			}
		});
	}
	
}
