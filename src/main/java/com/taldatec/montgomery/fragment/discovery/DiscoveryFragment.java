/*
 * Pull-to-refresh list of public moments. On activity creation it enables both pull directions and
 * registers a receiver that reloads on DISCOVERY_ADD messages. It then attaches an empty
 * DiscoveryAdapter and loads the first page. Pulling down replaces the adapter data with a fresh
 * RPC.getMoments result; pulling up sends the last item's id and appends what comes back. Each
 * callback, on success or error, ends the refresh indicator. getSubFragments places a header
 * fragment from FragmentFactory in R.id.header.
 */
package com.taldatec.montgomery.fragment.discovery;

import android.util.Pair;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prinelix.relativity.app.Page;
import com.prinelix.relativity.app.RFragment;
import com.prinelix.relativity.message.RMessage;
import com.prinelix.relativity.message.RReceiver;
import com.taldatec.montgomery.FragmentFactory;
import com.taldatec.montgomery.R;
import com.taldatec.montgomery.fragment.discovery.adapter.DiscoveryAdapter;
import com.taldatec.montgomery.message.MessageType;
import com.taldatec.montgomery.provider.network.whp.MomentServiceTasks;
import com.taldatec.montgomery.provider.network.whp.RPC;
import com.wakakeeper.waka.WAKAP;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFragment extends RFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView mListView;

	public DiscoveryFragment(Page page) {
		super(page);
	}

	/**
	 * Created in doActivityCreated; the refresh callbacks and the receiver use it, so none of them
	 * may run before that.
	 */
	private DiscoveryAdapter adapter;

	@Override
	public int getResource() {
		return R.layout.discovery;
	}

	@Override
	protected void doCreateView() {
		mListView = (PullToRefreshListView) findViewById(R.id.discoverys);
	}

	@Override
	protected void doActivityCreated() {
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// A DISCOVERY_ADD message reloads the list as if pulled down.
		addReceiver(new RReceiver() {
			@Override
			public void handler(RMessage message) {
				onPullDownToRefresh(mListView);
			}

			@Override
			public int getMessageType() {
				return MessageType.DISCOVERY_ADD;
			}
		});
		adapter = new DiscoveryAdapter(getActivity(), null);
		mListView.setAdapter(adapter);
		mListView.setOnRefreshListener(DiscoveryFragment.this);
		// The initial load reuses the pull-down path.
		onPullDownToRefresh(mListView);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No moment id is passed here, and the result replaces all adapter data instead of
		// appending.
		RPC.getMoments(null, new MomentServiceTasks.GetPublicMomentTask.GetPublicMomentCallback() {
			@Override
			public void doSuccess(WAKAP.PublicMoment result) {
				adapter.setData(result);
				mListView.onRefreshComplete();
			}

			@Override
			public void doException(Throwable t) {
				// The base handling still runs, then onRefreshComplete stops the indicator so the
				// list does not stay in the refreshing state after a failure.
				super.doException(t);
				mListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The last item's id is the cursor: with 20 items, getItemId(19) is sent. An empty list
		// sends null, as a pull-down does, but these results are appended rather than replacing
		// the data.
		int count = adapter.getCount();
		Long momentId = null;
		if (count > 0) {
			momentId = adapter.getItemId(count - 1);
		}
		RPC.getMoments(momentId, new MomentServiceTasks.GetPublicMomentTask.GetPublicMomentCallback() {
			@Override
			public void doSuccess(WAKAP.PublicMoment result) {
				adapter.addMoments(result.getMomentsList());
				mListView.onRefreshComplete();
			}

			@Override
			public void doException(Throwable t) {
				super.doException(t);
				mListView.onRefreshComplete();
			}
		});

	}

	@Override
	public List<Pair<Integer, RFragment>> getSubFragments() {
		List<Pair<Integer, RFragment>> fragments = new ArrayList<Pair<Integer, RFragment>>();
		fragments.add(new Pair<Integer, RFragment>(R.id.header, FragmentFactory
				.getAddDiscoveryHeaderFragment(getPage())));

		return fragments;
	}
}
