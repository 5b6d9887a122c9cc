/*
 * Shows a titled page with a header, holding a two-level collapsible list of group names and their
 * item names. The caller supplies the Entry list. It is handed to the adapter once the activity is
 * created. The adapter builds a plain text row for every group and child from that list.
 */
package com.taldatec.montgomery.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.prinelix.relativity.app.Contexts;
import com.prinelix.relativity.app.Page;
import com.prinelix.relativity.app.RFragmentActivity;
import com.prinelix.relativity.util.DensityUtil;
import com.taldatec.montgomery.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 可折叠列表页面（返回）
 * 
 */
public class ExpandedListBackablePage extends MWithHeaderPage {
	private ExpandableListView expandableListView;
	
	private String title;
	private List<Entry> entries = new ArrayList<>();
	
	/**
	 * The supplied list replaces the field's empty default, so the caller's list is shared with
	 * the adapter, not copied.
	 */
	public ExpandedListBackablePage(RFragmentActivity fragmentActivity, Page fromPage, String title, List<Entry> entries) {
		super(fragmentActivity, fromPage);
		this.title = title;
		this.entries = entries;
		// Marks this page with the ONESTEPBACK flag in the shared Contexts registry.
		Contexts.get().setFlag(this, Contexts.PageFlag.ONESTEPBACK);
	}
	
	@Override
	public int getResource() {
		return R.layout.expandablelist_backable;
	}

	@Override
	protected void doPageCreateView() {
		// The adapter cannot be attached here; it waits for doPageActivityCreated, when
		// getActivity() supplies the context it needs.
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
	}

	@Override
	protected void doPageActivityCreated() {
		expandableListView.setAdapter(new ExpandableListViewAdapter(getActivity(), entries));
	}
	
	/** 折叠列表组
	 * 
	 */
	public static class Entry {
		/**
		 * Shown as the group row's text.
		 */
		private String groupName;
		/**
		 * Child row texts in display order. setItemNames replaces this list, and the add methods
		 * then append to the replacement.
		 */
		private List<String> itemNames = new ArrayList<>();
		
		public String getGroupName() {
			return groupName;
		}
		
		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public void addItemName(String itemName) {
			this.itemNames.add(itemName);
		}

		public void addItemNames(Collection<String> itemNames) {
			this.itemNames.addAll(itemNames);
		}
		
		public List<String> getItemNames() {
			return itemNames;
		}

		public void setItemNames(List<String> itemNames) {
			this.itemNames = itemNames;
		}
		
	}
	
	/** 可折叠列表适配器
	 * 
	 */
	private class ExpandableListViewAdapter extends BaseExpandableListAdapter {
		/**
		 * Used to build every row view and to convert dp sizes to pixels.
		 */
		private Context mContext;
		private List<Entry> entries;

		public ExpandableListViewAdapter(Context mContext, List<Entry> entries) {
			this.mContext = mContext;
			this.entries = entries;
		}

		@Override
		public int getGroupCount() {
			return entries.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Counts are read from the live lists on each call.
			return entries.get(groupPosition).getItemNames().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return entries.get(groupPosition).getGroupName();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Rows are plain strings; getGroupView and getChildView cast these results back to
			// String.
			return entries.get(groupPosition).getItemNames().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// The group index sits in the bits above 16, e.g. group 2 gives 131072.
			return groupPosition << 16;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// The child index is OR-ed into the low 16 bits, e.g. group 2, child 3 gives 131075.
			// Ids stay distinct from other groups only while childPosition is below 65536.
			return groupPosition << 16 | childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows cannot be selected.
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// convertView is not reused; every call returns a new TextView.
			TextView textView = new TextView(mContext);
			textView.setText((String)getGroup(groupPosition));
			
			// Group rows are 40dp high, with a 36dp left padding and 16sp text.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 40));
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setPadding(DensityUtil.dip2px(mContext, 36), DensityUtil.dip2px(mContext, 5), DensityUtil.dip2px(mContext, 5), DensityUtil.dip2px(mContext, 5));
			textView.setTextSize(16f);
			textView.setTextColor(Color.BLACK);
			
			return textView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			TextView textView = new TextView(mContext);
			textView.setText((String)getChild(groupPosition, childPosition));
			
			// Child rows share the group's padding but wrap their height and use slightly smaller
			// 15sp text.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setPadding(DensityUtil.dip2px(mContext, 36), DensityUtil.dip2px(mContext, 5), DensityUtil.dip2px(mContext, 5), DensityUtil.dip2px(mContext, 5));
			textView.setTextSize(15f);
			textView.setTextColor(Color.BLACK);

			return textView;
		}
	}

	@Override
	public String getTitle() {
		return title;
	}
}
