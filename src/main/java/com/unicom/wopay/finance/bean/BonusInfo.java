/*
 * Serializable carrier of one bonus's amount, name and id as public text fields.
 */
package com.unicom.wopay.finance.bean;

import java.io.Serializable;

public class BonusInfo implements Serializable{	
	private static final long serialVersionUID = 5134121505060236315L;
	public String bonusAmount;
	public String bonusName;
	public String bonusId;
}
