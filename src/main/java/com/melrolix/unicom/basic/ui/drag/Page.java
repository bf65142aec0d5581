/*
 * Holds one grid page's entries in a list that add, delete and swap change in place.
 */
package com.melrolix.unicom.basic.ui.drag;

import com.melrolix.unicom.basic.po.MenuEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One page of the favourites' drag grid: its items in order.
 */
public class Page {

	private final List<MenuEntity> items = new ArrayList<MenuEntity>();

	public void addItem(MenuEntity item) {
		items.add(item);
	}

	/**
	 * index must lie within the list, or remove throws IndexOutOfBoundsException; the same holds
	 * for both indices of swapItems.
	 */
	public void deleteItem(int index) {
		items.remove(index);
	}

	/**
	 * Returns the live list, not a copy, so changes made through it alter the page.
	 */
	public List<MenuEntity> getItems() {
		return items;
	}

	public void swapItems(int a, int b) {
		Collections.swap(items, a, b);
	}
}
