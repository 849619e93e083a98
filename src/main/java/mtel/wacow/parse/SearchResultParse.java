/*
 * Groups three result lists, of SearchResultInfoParse, SearchResultStoreParse and
 * SearchResultMenuParse, each with its own getter and setter.
 */
package mtel.wacow.parse;

import java.util.List;

public class SearchResultParse {
	/**
	 * Each list is null until its setter runs, so callers must check before iterating.
	 */
	private List<SearchResultInfoParse> eventActivities;
	private List<SearchResultStoreParse> stores;
	private List<SearchResultMenuParse> menus;

	public List<SearchResultInfoParse> getEventActivities() {
		return eventActivities;
	}

	public void setEventActivities(List<SearchResultInfoParse> eventActivities) {
		this.eventActivities = eventActivities;
	}

	public List<SearchResultStoreParse> getStores() {
		return stores;
	}

	public void setStores(List<SearchResultStoreParse> stores) {
		this.stores = stores;
	}

	public List<SearchResultMenuParse> getMenus() {
		return menus;
	}

	public void setMenus(List<SearchResultMenuParse> menus) {
		this.menus = menus;
	}
}
