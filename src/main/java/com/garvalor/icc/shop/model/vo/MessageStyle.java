/*
 * Holds the font settings of a chat message and produces the inline CSS string that MessageObj
 * puts into the span's style attribute. The fields start with fixed defaults. setAttrStr
 * overwrites all seven fields from a CSS-like "key:value;" string, and toString writes them back
 * out in a fixed order.
 */
package com.garvalor.icc.shop.model.vo;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息样式对象
 */
public class MessageStyle {
	private String font_family = "SIMSUN"; //宋体
	private String font_style = "normal";
	private String font_size = "12px";
	private String text_decoration = "";

	private String font_weight = "normal";
	private String color = "black";
	private String line_height = "100%";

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

	public void setAttrStr(String str) {
		// Declarations are split on ';' and each name on ':'. Names are trimmed but values are
		// not, so "color: red" stores " red", and only the text before a second colon is kept.
		String[] attrs  = str.split(";");
		String[] kv = null;
		Map<String, String> attrMap = new HashMap<String, String>();
		for(String one : attrs){
			kv = one.trim().split(":");
			String key = kv[0].trim();
			attrMap.put(key, (kv.length > 1) ? kv[1]: "");
		}

		// Every field is assigned, even when its key is absent. For example "color:red" sets color
		// to "red" and the six other fields to null, which toString then prints as "null".
		this.setFont_family(attrMap.get("font-family"));
		this.setFont_style(attrMap.get("font-style"));
		this.setFont_size(attrMap.get("font-size"));
		this.setText_decoration(attrMap.get("text-decoration"));
		this.setFont_weight(attrMap.get("font-weight"));
		this.setColor(attrMap.get("color"));
		this.setLine_height(attrMap.get("line-height"));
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
		StringBuffer sb = new StringBuffer();
		//font-family:SIMSUN; font-style:normal; font-size:12px; text-decoration:; font-weight:normal; color:#00ffff; line-height:100%;
		sb.append("font-family:" + this.font_family + "; ");
		sb.append("font-style:" + this.font_style + "; ");
		sb.append("font-size:" + this.font_size + "; ");
		sb.append("text-decoration:" + this.text_decoration + "; ");
		sb.append("font-weight:" + this.font_weight + "; ");
		sb.append("color:" + this.color + "; ");
		// The last declaration has no trailing "; ", so the result ends with the line-height
		// value, for example "line-height:100%".
		sb.append("line-height:" + this.line_height);

		return sb.toString();
	}
}
