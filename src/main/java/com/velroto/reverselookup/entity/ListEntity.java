/*
 * Holds a list reply; status stays -1 until set, and list stays null unless status is 0.
 */
package com.velroto.reverselookup.entity;

import java.util.List;

public class ListEntity {
	/**
	 *  操作结果：0 成功
	 */
	public int status = -1;
	
	public List<Incoming> list;

	@Override
	public String toString() {
		return "ListEntity [status=" + status + ", list=" + list + "]";
	}
	
}
