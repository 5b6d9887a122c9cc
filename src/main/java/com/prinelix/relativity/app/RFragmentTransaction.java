/*
 * Wraps a FragmentTransaction so that add, replace and remove also update the root PageManager's
 * page list before the call is passed on. All other methods forward unchanged; hide and show also
 * log. The root list changes as soon as each method is called, not at commit. Each method returns
 * the wrapped transaction, so root pages stay in step only when calls are made on this wrapper
 * itself rather than chained onto a returned value.
 */
package com.prinelix.relativity.app;

import android.support.annotation.AnimRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

/**
 * 装饰了fragmentTransaction，调用时使之{@link PageManager}的backStack同步
 * 在add时会父级添加fragment
 *
 */
public class RFragmentTransaction extends FragmentTransaction{
	private static final String TAG = RFragmentTransaction.class.getSimpleName();
	
	/**
	 * Receives every call after the root bookkeeping is done.
	 */
	private FragmentTransaction fragmentTransaction;
	
	private PageManager fragmentManager;
	
	public RFragmentTransaction(PageManager fragmentManager, FragmentTransaction fragmentTransaction) {
		this.fragmentManager = fragmentManager;
		this.fragmentTransaction = fragmentTransaction;
	}
	
	
	@Override
	public FragmentTransaction add(Fragment fragment, String tag) {
		addToRoot(fragment, tag);
		return fragmentTransaction.add(fragment, tag);
	}

	@Override
	public FragmentTransaction addSharedElement(View sharedElement, String name) {
		return fragmentTransaction.addSharedElement(sharedElement, name);
	}

	private void addToRoot(Fragment fragment, String tag){
		// Only Page instances whose flag is stackable join the root list; any other fragment goes
		// only to the wrapped transaction.
		if(fragment instanceof Page && ((Page)fragment).getFlag().isStackable()){
			PageManager.getRootFragmentManager().addPage((Page)fragment, tag);
		}
	}
	
	/**
	 * Replacing a container removes every page in it, so they leave the root pages too.
	 */
	private void removeContainerFromRoot(int containerViewId){
		// A page counts as being in the container when its fragment id equals the container view
		// id; each match is removed by its tag.
		for(Page page : PageManager.getRootFragmentManager().getPages()){
			if(page.getId() == containerViewId){
				removeFromRoot(page.getTag());
			}
		}
	}
	
	private void removeFromRoot(String tag){
		PageManager.getRootFragmentManager().removePage(tag);
	}
	
	@Override
	public FragmentTransaction add(@IdRes int containerViewId, Fragment fragment) {
		// No tag is passed here, so the fragment's current tag is used as the root key.
		addToRoot(fragment, fragment.getTag());
		return fragmentTransaction.add(containerViewId, fragment);
	}

	@Override
	public FragmentTransaction add(@IdRes int containerViewId, Fragment fragment,
			@Nullable String tag) {
		addToRoot(fragment, tag);
		return fragmentTransaction.add(containerViewId, fragment, tag);
	}

	@Override
	public FragmentTransaction replace(@IdRes int containerViewId, Fragment fragment) {
		// Like add and remove, replace updates the root manager's pages.
		removeContainerFromRoot(containerViewId);
		addToRoot(fragment, fragment.getTag());
		return fragmentTransaction.replace(containerViewId, fragment);
	}

	@Override
	public FragmentTransaction replace(@IdRes int containerViewId, Fragment fragment,
			@Nullable String tag) {
		// The container's old pages leave the root list before the new page is added to it.
		removeContainerFromRoot(containerViewId);
		addToRoot(fragment, tag);
		return fragmentTransaction.replace(containerViewId, fragment, tag);
	}

	@Override
	public FragmentTransaction remove(Fragment fragment) {
		// Removes by tag whether or not the fragment is a Page.
		removeFromRoot(fragment.getTag());
		return fragmentTransaction.remove(fragment);
	}

	@Override
	public FragmentTransaction hide(Fragment fragment) {
		// Hiding and showing only log; the root page list is not changed.
		Log.i(TAG, "hide fragment:"+fragment);
		return fragmentTransaction.hide(fragment);
	}

	@Override
	public FragmentTransaction show(Fragment fragment) {
		Log.i(TAG, "show fragment:"+fragment);
		return fragmentTransaction.show(fragment);
	}

	@Override
	public FragmentTransaction detach(Fragment fragment) {
		return fragmentTransaction.detach(fragment);
	}

	@Override
	public FragmentTransaction attach(Fragment fragment) {
		return fragmentTransaction.attach(fragment);
	}

	@Override
	public boolean isEmpty() {
		return fragmentTransaction.isEmpty();
	}

	@Override
	public FragmentTransaction setCustomAnimations(@AnimRes int enter, @AnimRes int exit) {
		return fragmentTransaction.setCustomAnimations(enter, exit);
	}

	@Override
	public FragmentTransaction setCustomAnimations(@AnimRes int enter, @AnimRes int exit,
			@AnimRes int popEnter, @AnimRes int popExit) {
		return fragmentTransaction.setCustomAnimations(enter, exit, popEnter,
				popExit);
	}

	@Override
	public FragmentTransaction setTransition(int transit) {
		return fragmentTransaction.setTransition(transit);
	}

	@Override
	public FragmentTransaction setTransitionStyle(int styleRes) {
		return fragmentTransaction.setTransitionStyle(styleRes);
	}

	@Override
	public FragmentTransaction addToBackStack(@Nullable String name) {
		return fragmentTransaction.addToBackStack(name);
	}

	@Override
	public boolean isAddToBackStackAllowed() {
		return fragmentTransaction.isAddToBackStackAllowed();
	}

	@Override
	public FragmentTransaction disallowAddToBackStack() {
		return fragmentTransaction.disallowAddToBackStack();
	}

	@Override
	public FragmentTransaction setBreadCrumbTitle(int res) {
		return fragmentTransaction.setBreadCrumbTitle(res);
	}

	@Override
	public FragmentTransaction setBreadCrumbTitle(CharSequence text) {
		return fragmentTransaction.setBreadCrumbTitle(text);
	}

	@Override
	public FragmentTransaction setBreadCrumbShortTitle(int res) {
		return fragmentTransaction.setBreadCrumbShortTitle(res);
	}

	@Override
	public FragmentTransaction setBreadCrumbShortTitle(CharSequence text) {
		return fragmentTransaction.setBreadCrumbShortTitle(text);
	}

	@Override
	public int commit() {
		// The root pages were already updated when each operation was queued, so the commit only
		// forwards.
		return fragmentTransaction.commit();
	}

	@Override
	public int commitAllowingStateLoss() {
		return fragmentTransaction.commitAllowingStateLoss();
	}

}
