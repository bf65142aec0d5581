/*
 * ORMLite-mapped row of table verResource: three string columns and a database-generated integer
 * id behind plain accessors.
 */
package com.unicom.wopay.utils.databaseplugin.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "verResource")
public class VerResourceBean {
	/**
	 * Initial empty strings mean an unset column is saved as empty text rather than null.
	 */
	@DatabaseField(columnName = "module")
	private String module = "";
	@DatabaseField(columnName = "url")
	private String url = "";
	/**
	 * generatedId lets the database assign the key on insert and ORMLite then writes it back into
	 * this field; the initial 1 is only the in-memory value before that.
	 */
	@DatabaseField(generatedId = true)
	private int id = 1;
	@DatabaseField(columnName = "resourceverlast")
	private String resourceverlast = "";

	public int getId() {
		return id;
	}

	public String getModule() {
		return module;
	}

	public String getResourceverlast() {
		return resourceverlast;
	}

	public String getUrl() {
		return url;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public void setResourceverlast(String resourceverlast) {
		this.resourceverlast = resourceverlast;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
