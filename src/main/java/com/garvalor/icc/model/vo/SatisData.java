/*
 * Public mutable fields hold one satisfaction rating, and toString lists the template, rating key,
 * input text and flag but leaves out chatId and solve.
 */
package com.garvalor.icc.model.vo;

/**
 * 满意度数据<br/>
 */
public class SatisData {

	// 满意度模板pk
	public String schemaPk;

	// 满意度pk
	public String satisPk;

	// 文本输入内容
	public String inputText = "";

	// 满意时：1，不满意时：0
	public String isSatis = "0";
	
	// 当前聊天 id
	public String chatId = "";
	
	// 问题是否解决
	public String solve = "";

	@Override
	public String toString() {
		return "SatisData [schemaPk=" + schemaPk + ", satisPk=" + satisPk + ", inputText=" + inputText + ", isSatis=" + isSatis + "]";
	}

}
