/*
 * Plain holder pairing a chat member's id with its display name.
 */
package com.garvalor.icc.model.vo;

/**
 * 会话成员：id与名称
 */
public class ChatGroupMember {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
