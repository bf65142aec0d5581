/*
 * Plain holder for one number entry: the number, its description, two integer codes (type and
 * rank) and a flag string. The integers default to 0 and the strings to null until set.
 */
package com.velroto.reverselookup.entity;

/** Another number of a recognized shop (telephone table). */
public class Telephone {

	private String num;
	private String desc;
	private int type;
	private int rank;
	private String flag;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
