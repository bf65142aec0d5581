/*
 * Read-only reply of an incremental black/white list update, filled by reflection-based parsing
 * since it has no setters. error and msg describe the outcome, and data carries the new version
 * and the changed entries.
 */
package com.solsalix.extlib.smsfilter.entity;

import java.util.ArrayList;

/**
 * 内置黑/白名单增量更新应答: 新版本号及变更项 (action 为 NEW, MOD 或 DEL)
 */
public class BlackAndWhiteBean {
	private int error;
	private String msg = "";
	private DataSource data;

	public int getError() {
		return error;
	}

	public DataSource getData() {
		return data;
	}

	@Override
	public String toString() {
		return "BlackAndWhiteBean [error=" + error + ", msg=" + msg + ", data=" + data + "]";
	}

	public static class DataSource {
		private int version;
		/**
		 * Null when the reply has no items array, rather than an empty list, so iterate it only
		 * after a null check.
		 */
		private ArrayList<Item> items;

		public int getVersion() {
			return version;
		}

		public ArrayList<Item> getItems() {
			return items;
		}

		@Override
		public String toString() {
			return "DataSource [version=" + version + ", items=" + items + "]";
		}

		public static class Item {
			private String number;
			private String name;
			/**
			 * Parsed but exposed only through toString; no getter returns it.
			 */
			private String sort;
			/**
			 * Kept as the raw string. Nothing here restricts it to NEW, MOD or DEL, so any other
			 * value passes through unchanged.
			 */
			private String action;

			public String getNumber() {
				return number;
			}

			public String getName() {
				return name;
			}

			public String getAction() {
				return action;
			}

			@Override
			public String toString() {
				return "Item [number=" + number + ", name=" + name + ", sort=" + sort + ", action=" + action + "]";
			}
		}
	}
}
