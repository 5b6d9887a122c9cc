package com.prinelix.relativity.app;

import java.util.HashMap;
import java.util.Map;

/**
 * storage rfragments, one resource id can hold only one fragment for every time.
 */
public class RFragments {
	/**
	 * Holds one fragment per resource id. Putting an existing id replaces the earlier fragment.
	 */
	private Map<Integer, RFragment> fragments = new HashMap<Integer, RFragment>();

	public RFragments put(Integer resource, RFragment rFragment) {
		fragments.put(resource, rFragment);
		return this;
	}

	public RFragments remove(Integer resource){
		fragments.remove(resource);
		return this;
	}
	
	public RFragments clear(){
		fragments.clear();
		return this;
	}

	public Map<Integer, RFragment> getFragments() {
		// Returns the live map, so changes made through it change this store.
		return fragments;
	}
}
