/*
 * Carries one satisfaction-rating submission in public mutable fields; toString prints only the
 * first four fields and leaves out chatId and solve.
 */
package com.garvalor.icc.shop.model.vo;

/**
 * 评价器数据
 */
public class SatisData {

	public String schemaPk ;
	public String satisPk ;
	public String inputText ="";
	public String isSatis ="0";
	public String chatId ="";
	public String solve ="";
	
	@Override
	public String toString() {
		return "SatisData [schemaPk=" + schemaPk + ", satisPk=" + satisPk
				+ ", inputText=" + inputText + ", isSatis=" + isSatis + "]";
	}


	
}
