/*
 * Describes one fund product in a themed investment listing, as a serializable bean of string
 * properties, each with a plain getter and setter. Rates, yields, net values, lock periods and
 * minimum amounts are all text, so formatting and numeric parsing are left to the caller. Any
 * field that was never set reads as null. No accessor derives one value from another.
 */
package com.unicom.wopay.finance.bean;

import java.io.Serializable;

/**
 * 主题理财Bean.
 * 
 */

public class FoundationTopicInfo implements Serializable
{
	/**
	 * rate, discount and sourcerate are stored independently. No member computes one from the
	 * others or checks that they agree.
	 */
	private String rate;
	private String discount;
	private String productCode;
	private String fundCode;
	private String shortName;
	private String proName;
	/**
	 * The syl fields and syi are separate text values, and no shared format is enforced on them.
	 */
	private String sylY;
	private String sylJn;
	private String syl1n;
	private String syl6y;
	private String syi; // 参考最近一月收益率
	private String dwjz;
	/**
	 * risklevel and riskName are set separately, so nothing keeps the two consistent.
	 */
	private String risklevel;
	private String riskName; // 风险等级
	/**
	 * Held as text, so a day count such as "30" is not checked to be numeric or non-negative.
	 */
	private String lockDays;
	private String rzdf;
	private String ftype;
	private String sourcerate;
	/**
	 * This date is kept as unparsed text, so its format is whatever the caller set.
	 */
	private String rdmcfmdata; // 可赎回日期
	private String minsg;
	/**
	 * preferRcd and customRcd are independent strings; setting one leaves the other unchanged.
	 */
	private String preferRcd;
	private String customRcd;

	public String getCustomRcd()
	{
		return customRcd;
	}

	public String getDiscount()
	{
		return discount;
	}

	public String getDwjz()
	{
		return dwjz;
	}

	public String getFtype()
	{
		return ftype;
	}

	public String getFundCode()
	{
		return fundCode;
	}

	public String getLockDays()
	{
		return lockDays;
	}

	public String getMinsg()
	{
		return minsg;
	}

	public String getPreferRcd()
	{
		return preferRcd;
	}

	public String getProName()
	{
		return proName;
	}

	public String getProductCode()
	{
		return productCode;
	}

	public String getRate()
	{
		return rate;
	}

	public String getRdmcfmdata()
	{
		return rdmcfmdata;
	}

	public String getRiskName()
	{
		return riskName;
	}

	public String getRisklevel()
	{
		return risklevel;
	}

	public String getRzdf()
	{
		return rzdf;
	}

	public String getShortName()
	{
		return shortName;
	}

	public String getSourcerate()
	{
		return sourcerate;
	}

	public String getSyi()
	{
		return syi;
	}

	public String getSyl1n()
	{
		return syl1n;
	}

	public String getSyl6y()
	{
		return syl6y;
	}

	public String getSylJn()
	{
		return sylJn;
	}

	public String getSylY()
	{
		return sylY;
	}

	public void setCustomRcd(String customRcd)
	{
		this.customRcd = customRcd;
	}

	public void setDiscount(String discount)
	{
		this.discount = discount;
	}

	public void setDwjz(String dwjz)
	{
		this.dwjz = dwjz;
	}

	public void setFtype(String ftype)
	{
		this.ftype = ftype;
	}

	public void setFundCode(String fundCode)
	{
		this.fundCode = fundCode;
	}

	public void setLockDays(String lockDays)
	{
		this.lockDays = lockDays;
	}

	public void setMinsg(String minsg)
	{
		this.minsg = minsg;
	}

	public void setPreferRcd(String preferRcd)
	{
		this.preferRcd = preferRcd;
	}

	public void setProName(String proName)
	{
		this.proName = proName;
	}

	public void setProductCode(String productCode)
	{
		this.productCode = productCode;
	}

	public void setRate(String rate)
	{
		this.rate = rate;
	}

	public void setRdmcfmdata(String rdmcfmdata)
	{
		this.rdmcfmdata = rdmcfmdata;
	}

	public void setRiskName(String riskName)
	{
		this.riskName = riskName;
	}

	public void setRisklevel(String risklevel)
	{
		this.risklevel = risklevel;
	}

	public void setRzdf(String rzdf)
	{
		this.rzdf = rzdf;
	}

	public void setShortName(String shortName)
	{
		this.shortName = shortName;
	}

	public void setSourcerate(String sourcerate)
	{
		this.sourcerate = sourcerate;
	}

	public void setSyi(String syi)
	{
		this.syi = syi;
	}

	public void setSyl1n(String syl1n)
	{
		this.syl1n = syl1n;
	}

	public void setSyl6y(String syl6y)
	{
		this.syl6y = syl6y;
	}

	public void setSylJn(String sylJn)
	{
		this.sylJn = sylJn;
	}

	public void setSylY(String sylY)
	{
		this.sylY = sylY;
	}
}
