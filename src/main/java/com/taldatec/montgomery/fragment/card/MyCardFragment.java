package com.taldatec.montgomery.fragment.card;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.prinelix.relativity.app.Page;
import com.prinelix.relativity.app.PageSwitcher;
import com.prinelix.relativity.app.RFragment;
import com.prinelix.relativity.message.RMessage;
import com.prinelix.relativity.message.RReceiver;
import com.prinelix.relativity.message.RReceivers;
import com.prinelix.relativity.util.AsyncImageLoader;
import com.prinelix.relativity.util.DensityUtil;
import com.taldatec.montgomery.FragmentFactory;
import com.taldatec.montgomery.PageFactory;
import com.taldatec.montgomery.R;
import com.taldatec.montgomery.message.CardDeletedMessage;
import com.taldatec.montgomery.message.MessageType;
import com.taldatec.montgomery.provider.network.whp.CardServiceTasks;
import com.taldatec.montgomery.provider.network.whp.RPC;
import com.taldatec.montgomery.widget.CardView;
import com.taldatec.montgomery.widget.MButtonLayout;
import com.wakakeeper.waka.WAKAP;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards tab: the user's cards, one CardView each, and a button to add one. A tap opens the
 * card, a long press offers to delete it.
 */
public class MyCardFragment extends RFragment {
	private ListView mListView;
	private CardsAdapter adapter;

	public MyCardFragment(Page page) {
		super(page);
	}

	@Override
	public int getResource() {
		return R.layout.my_card;
	}

	@Override
	protected void doCreateView() {
		mListView = (ListView) findViewById(R.id.myCardListView);
	}

	@Override
	protected void doActivityCreated() {
		MButtonLayout addCardBtn = new MButtonLayout(getActivity(), getString(R.string.add_card));
		addCardBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageSwitcher.toPage(PageFactory.getAddCardPage(getPage()));
			}
		});
		// Added before setAdapter, and not selectable, so item positions are the adapter's.
		mListView.addFooterView(addCardBtn, null, false);
		adapter = new CardsAdapter(getActivity());
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PageSwitcher.toPage(PageFactory.getCardDetailPage(getPage(), id));
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
				new AlertDialog.Builder(getActivity())
				.setTitle("删除会员卡")
				.setMessage("确定删除这张会员卡吗？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteCard(id);
					}
				})
				.setNegativeButton("取消", null)
				.show();
				return true;
			}
		});
		// AddCardPage sends CARDS_CHANGED once a card is added.
		addReceiver(new RReceiver() {
			@Override
			public void handler(RMessage msg) {
				onRefresh();
			}

			@Override
			public int getMessageType() {
				return MessageType.CARDS_CHANGED;
			}
		});
		addReceiver(new RReceiver() {
			@Override
			public void handler(RMessage msg) {
				adapter.removeCard(((CardDeletedMessage) msg).getCardId());
			}

			@Override
			public int getMessageType() {
				return MessageType.CARDS_DELETED;
			}
		});
		onRefresh();
	}

	public void onRefresh() {
		RPC.getCards(new CardServiceTasks.GetCardsTask.GetCardsCallback() {
			@Override
			public void doSuccess(WAKAP.Cards result) {
				adapter.setCards(result.getCardsList());
			}
		});
	}

	private void deleteCard(final Long cardId) {
		RPC.deleteCard(cardId, new CardServiceTasks.DeleteCardTask.DeleteCardCallback() {
			@Override
			public void doSuccess(Void result) {
				RReceivers.sendMessage(new CardDeletedMessage(cardId));
			}
		});
	}

	@Override
	public List<Pair<Integer, RFragment>> getSubFragments() {
		List<Pair<Integer, RFragment>> fragments = new ArrayList<Pair<Integer, RFragment>>();
		fragments.add(new Pair<Integer, RFragment>(R.id.header, FragmentFactory.getHeaderFragment(getPage())));
		return fragments;
	}

	/**
	 * One CardView per card; the item id is the card id.
	 */
	private static class CardsAdapter extends BaseAdapter {
		private Context mContext;
		private List<WAKAP.Card> cards = new ArrayList<WAKAP.Card>();

		public CardsAdapter(Context context) {
			mContext = context;
		}

		public void setCards(List<WAKAP.Card> cards) {
			this.cards = new ArrayList<WAKAP.Card>(cards);
			notifyDataSetChanged();
		}

		public void removeCard(Long cardId) {
			for (int i = 0; i < cards.size(); i++) {
				if (cardId.equals(cards.get(i).getCardId())) {
					cards.remove(i);
					notifyDataSetChanged();
					return;
				}
			}
		}

		@Override
		public int getCount() {
			return cards.size();
		}

		@Override
		public Object getItem(int position) {
			return cards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return cards.get(position).getCardId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CardView cardView = (CardView) convertView;
			if (cardView == null) {
				cardView = new CardView(mContext);
				// Same 251:153 card shape within 10dp margins as the header of CardDetailPage.
				int width = DensityUtil.getScreenWidthPX(mContext);
				int margins = DensityUtil.dip2px(mContext, 10) * 2;
				cardView.setLayoutParams(new AbsListView.LayoutParams(width, (width - margins) * 153 / 251 + margins));
			}
			WAKAP.Card card = cards.get(position);
			cardView.setTitle(card.getTitle());
			cardView.setCardNo("NO." + card.getCardNumber());
			AsyncImageLoader.getInstance().loadDrawable(card.getFrontImage().getFileUrlSd(),
					new AsyncImageLoader.SimpleImageCallback(cardView.getImageView()));
			return cardView;
		}
	}
}
