/*
 * Three-tab toolbar. Once the activity is created, it collects each tab's label, icon and
 * clickable layout into three lists aligned by index, and forwards a tab tap to the registered
 * TxListener with that tab's index. Highlighting is separate: callers invoke doSelect with an
 * index to restyle the labels and icons.
 */
package com.taldatec.montgomery.fragment.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelix.relativity.app.Page;
import com.prinelix.relativity.app.RFragment;
import com.taldatec.montgomery.R;

import java.util.ArrayList;

public class ToolbarFragment extends RFragment {
	private ArrayList<TextView> views = new ArrayList<TextView>();
	private ArrayList<View> layouts = new ArrayList<View>();
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	private TxListener listener;

	public ToolbarFragment(Page page) {
		super(page);
	}

	@Override
	public int getResource() {
		return R.layout.toolbar;
	}

	public TxListener getListener() {
		return listener;
	}

	public void setListener(TxListener listener) {
		this.listener = listener;
	}

	/**
	 * Resets every label to the normal style and every icon to unselected, then marks only the
	 * given tab. position must be below the list size (3 after doActivityCreated), or get throws.
	 */
	public void doSelect(int position) {

		for (TextView view : views) {
			view.setTextAppearance(getActivity(), R.style.style_title);
		}
		for (ImageView view : imageViews) {
			view.setSelected(false);
		}
		views.get(position).setTextAppearance(getActivity(),
				R.style.style_title_cur);
		imageViews.get(position).setSelected(true);

	}

	@Override
	protected void doActivityCreated() {
		super.doActivityCreated();
		views.add((TextView) findViewById(R.id.tv_guid1));
		views.add((TextView) findViewById(R.id.tv_guid2));
		views.add((TextView) findViewById(R.id.tv_guid3));

		imageViews.add((ImageView) findViewById(R.id.iv_guid1));
		imageViews.add((ImageView) findViewById(R.id.iv_guid2));
		imageViews.add((ImageView) findViewById(R.id.iv_guid3));

		layouts.add(findViewById(R.id.lv_guid1));
		layouts.add(findViewById(R.id.lv_guid2));
		layouts.add(findViewById(R.id.lv_guid3));

		for (int i = 0; i < layouts.size(); i++) {
			// The loop variable is copied into a final local so each anonymous listener captures
			// its own index.
			final int index = i;
			layouts.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at tap time, so setListener may run after creation but
					// must run before any tab is tapped.
					getListener().onClick(v, index);
				}
			});
		}

	}

	public interface TxListener {
		public void onClick(View view, int position);
	}
}
