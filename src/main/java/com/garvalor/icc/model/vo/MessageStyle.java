/*
 * Holds seven CSS font properties as strings with constructor defaults, and converts them to and
 * from a semicolon-separated style string that MessageObj writes into its span's style attribute.
 */
package com.garvalor.icc.model.vo;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息的样式
 */
public class MessageStyle {

	private String font_family;
	private String font_style;
	private String font_size;
	private String text_decoration;
	private String font_weight;
	private String color;
	private String line_height;
	
	public MessageStyle(){
		this.font_family="SIMSUN";
		this.font_style="normal";
		this.font_size="12px";
		this.text_decoration="";
		this.font_weight="normal";
		this.color="black";
		this.line_height="100%";
	}

	public String getColor() {
		return color;
	}

	public String getFont_family() {
		return font_family;
	}

	public String getFont_size() {
		return font_size;
	}

	public String getFont_style() {
		return font_style;
	}

	public String getFont_weight() {
		return font_weight;
	}

	public String getLine_height() {
		return line_height;
	}

	public String getText_decoration() {
		return text_decoration;
	}

	/**
	 * Splits pairs on ; and :, trimming names but not values, so "color: red" stores " red", and
	 * only the text between the first and second colon is kept. A piece without a colon maps to an
	 * empty value. Every property missing from the string is set to null, replacing its default.
	 */
	public void setAttrStr(String attrStr) {
		String[] arr = attrStr.split(";");
		Map<String,String> map=new HashMap<String, String>();
		for(String str:arr){
			String[]arr2=str.trim().split(":");
			String key = arr2[0].trim();
			map.put(key, arr2.length>1?arr2[1]:"");
		}
		setFont_family(map.get("font-family"));
		setFont_style(map.get("font-style"));
		setFont_size(map.get("font-size"));
		setText_decoration(map.get("text-decoration"));
		setFont_weight(map.get("font-weight"));
		setColor(map.get("color"));
		setLine_height(map.get("line-height"));
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setFont_family(String font_family) {
		this.font_family = font_family;
	}

	public void setFont_size(String font_size) {
		this.font_size = font_size;
	}

	public void setFont_style(String font_style) {
		this.font_style = font_style;
	}

	public void setFont_weight(String font_weight) {
		this.font_weight = font_weight;
	}

	public void setLine_height(String line_height) {
		this.line_height = line_height;
	}

	public void setText_decoration(String text_decoration) {
		this.text_decoration = text_decoration;
	}

	@Override
	public String toString() {
		// Writes name:value pairs joined by "; " in a fixed order with no trailing separator, the
		// form setAttrStr reads back; null fields print as null.
		StringBuffer sb=new StringBuffer();
		sb.append("font-family:"+font_family+"; ");
		sb.append("font-style:"+font_style+"; ");
		sb.append("font-size:"+font_size+"; ");
		sb.append("text-decoration:"+text_decoration+"; ");
		sb.append("font-weight:"+font_weight+"; ");
		sb.append("color:"+color+"; ");
		sb.append("line-height:"+line_height);
		return sb.toString();
	}
	
	
}
