/*
 * Holds one lookup reply; status stays -1 until set, and incoming stays null unless status is 0.
 */
package com.velroto.reverselookup.entity;

/**
 * 单条查询结果
 */
public class IncomingEntity {
	/**
	 *  操作结果：0 成功
	 */
	public int status = -1; 
	
	public Incoming incoming;

	@Override
	public String toString() {
		return "IncomingEntity [status=" + status + ", incoming=" + incoming
				+ "]";
	}
	
}
