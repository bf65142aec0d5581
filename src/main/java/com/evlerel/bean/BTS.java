/*
 * Holds one cell reading as write-only state: each setter stores its value unchanged, with no
 * range check, and nothing in the class reads the fields back.
 */
package com.evlerel.bean;

/** A base station as the cell scan sees it: cell id, area code and the signal values read with it. */
public class BTS {
	private int cell_id;
	private int lac;
	private int psc;
	private int pscSecond;

	public void setCell_id(int cell_id) { this.cell_id = cell_id; }
	public void setLac(int lac) { this.lac = lac; }
	public void setPsc(int psc) { this.psc = psc; }
	public void setPscSecond(int pscSecond) { this.pscSecond = pscSecond; }
}
