/*
 * Groups string values under string keys, keeping each key's values in insertion order; addValue
 * appends under a lock and getList reads.
 */
package com.jalnelin.ad.vast2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class StringListMap {

	private HashMap entries = new HashMap();
	
	public final List getList(String key) {
	
		// For an absent key a new empty list is returned but not stored.
		List list = (List) entries.get(key);
		if(list == null) {
			list = new ArrayList();
		}
		return list;
	}

	protected final synchronized void addValue(String key, String value) {
		
		List list = (List) entries.get(key);
		if(list == null) {
			list = new ArrayList();
		}
		list.add(value);
		entries.put(key, list);
	}

	@Override
	public final String toString() {
		return String.valueOf(entries);
	}
}
