package com.prinelix.relativity.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.prinelix.relativity.message.RReceivers;
import com.prinelix.relativity.message.receiver.fragment.FragmentFinishMessage;

/**
 * A screen of the app, shown by PageSwitcher into getPageResource(). Its tag is a decimal number,
 * which RFragmentActivity packs into the request codes of the activities it starts.
 */
public abstract class Page extends RFragment implements ActivityResultable, View.OnTouchListener {
	private RFragmentActivity fragmentActivity;
	private Page fromPage;
	private int requestCode;

	/**
	 * The page comes from the tail page of the moment, which receives its result.
	 */
	public Page(RFragmentActivity fragmentActivity) {
		this(fragmentActivity, PageManager.getRootFragmentManager().getTailPage());
	}

	public Page(RFragmentActivity fragmentActivity, Page fromPage) {
		this.fragmentActivity = fragmentActivity;
		this.fromPage = fromPage;
	}

	@Override
	public Page getPage() {
		return this;
	}

	/**
	 * @return the page that receives this page's result
	 */
	public Page getFromPage() {
		return fromPage;
	}

	public String getTitle() {
		return null;
	}

	/**
	 * @return the id of the container this page is shown in
	 */
	public abstract int getPageResource();

	public Contexts.PageFlag getFlag() {
		return Contexts.get().getFlag(this);
	}

	@Override
	protected void doCreateView() {
		doPageCreateView();
	}

	@Override
	protected void doActivityCreated() {
		doPageActivityCreated();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setOnTouchListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		doPageStart();
	}

	@Override
	public void onDestroy() {
		doPageDestroy();
		super.onDestroy();
	}

	protected void doPageCreateView() {
	}

	protected void doPageActivityCreated() {
	}

	protected void doPageStart() {
	}

	protected void doPageDestroy() {
	}

	/**
	 * Takes the result of a page that came from this one.
	 */
	public void doPageResult(Bundle bundle) {
	}

	@Override
	public void doActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Goes one page back; the bundle goes to the page this one came from.
	 */
	public void finish() {
		finish(null);
	}

	public void finish(Bundle bundle) {
		RReceivers.sendMessage(new FragmentFinishMessage(bundle));
	}

	/**
	 * The result comes back to doActivityResult with this request code.
	 */
	public void startActivityFromFragment(Intent intent, int requestCode) {
		fragmentActivity.startActivityFromFragment(this, intent, requestCode);
	}

	/**
	 * @return a request code this page has not handed out before, within the low 16 bits
	 */
	public int assignRequestCode() {
		return ++requestCode & 0xffff;
	}

	/**
	 * Touches that no view of the page takes stop here, so they never reach the page beneath.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}
