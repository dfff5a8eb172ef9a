/*
 * Holds the result of comparing two beans as lists of property names and a map of matched
 * collection items. The getters return the live collections, so they are filled in place, and
 * Vector keeps list updates synchronized.
 */
package org.pridedex.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DiffBeans {
	private List<String> differentContentProperties = new Vector<String>();
	private List<String> baseBeanOnlyCollectionItems = new Vector<String>();
	private List<String> otherBeanOnlyCollectionItems = new Vector<String>();
	private Map<String, String> matchingCollectionItems = new HashMap<String, String>();
	
	/**
	 * Only differing content properties count; entries in the collection-item lists alone report
	 * no difference.
	 */
	public boolean hasDiferences() {
		if (differentContentProperties.size() > 0) {
			return true;
		}
		return false;
	}

	public List<String> getDifferentContentProperties() {
		return differentContentProperties;
	}
	
	public List<String> getBaseBeanOnlyCollectionItems() {
		return baseBeanOnlyCollectionItems;
	}
	
	public List<String> getOtherBeanOnlyCollectionItems() {
		return otherBeanOnlyCollectionItems;
	}

	public Map<String, String> getMatchingCollectionItems() {
		return matchingCollectionItems;
	}
}
