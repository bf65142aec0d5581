/*
 * Turns link tags to and from text. formatLinkTag reads the class attribute and builds that
 * LinkTag subclass by reflection, then parse fills in its attributes and name. toString writes the
 * same form back with the class name first and the values URL-encoded. Subclasses override onClick
 * and read their attributes with getAttribute.
 */
package com.garvalor.icc.view.panel.link;

import android.text.style.ClickableSpan;
import android.view.View;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 消息中的可点击标签。以文本形式放入消息：[link class=类名 属性=值 ...]名称[/link]，属性值经URL编码；
 * 显示消息时由formatLinkTag还原成对应的标签类，点击时由子类处理。
 */
public class LinkTag extends ClickableSpan {
	/** 显示的名称 */
	public String name;
	/** 标签所在的会话视图 */
	public Object parent;
	/** 标签所在的消息条目 */
	public View view;
	/** 名称在显示文本中的起止位置 */
	public int tagStart;
	public int tagEnd;

	private Map<String, String> attributes = new LinkedHashMap<String, String>();

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public String getAttribute(String key) {
		return attributes.get(key);
	}

	@Override
	public void onClick(View widget) {
	}

	/** 由[link...]名称[/link]还原标签，格式不符时返回null */
	public static LinkTag formatLinkTag(String link) {
		LinkTag tag = null;
		String cls = header(link, "link").get("class");
		try {
			// With no class attribute a plain LinkTag is built. The class is loaded uninitialized,
			// must extend LinkTag and needs a public no-argument constructor; any failure gives
			// null.
			Class<?> c = cls == null ? LinkTag.class : Class.forName(cls, false, LinkTag.class.getClassLoader());
			if (!LinkTag.class.isAssignableFrom(c)) {
				return null;
			}
			tag = (LinkTag) c.newInstance();
		} catch (Exception e) {
			return null;
		}
		return parse(link, "link", tag);
	}

	protected static <T extends LinkTag> T parse(String link, String word, T tag) {
		String begin = "[" + word, end = "[/" + word + "]";
		int close = link == null ? -1 : link.indexOf(']');
		// Rejects text with no ']', the wrong opening or closing word, or a first ']' inside the
		// closing tag, as in "[link[/link]".
		if (close < 0 || !link.startsWith(begin) || !link.endsWith(end) || close + 1 > link.length() - end.length()) {
			return null;
		}
		Map<String, String> attributes = ((LinkTag) tag).attributes;
		attributes.putAll(header(link, word));
		// class is dropped because toString writes it from getClass(); keeping it would emit it
		// twice.
		attributes.remove("class");
		tag.name = link.substring(close + 1, link.length() - end.length());
		return tag;
	}

	private static Map<String, String> header(String link, String word) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		int close = link == null ? -1 : link.indexOf(']');
		if (close <= word.length()) {
			return map;
		}
		// Encoded values hold no spaces or ']', so the header ends at the first ']' and splits on
		// spaces. "[link a=x%20y]Go[/link]" gives a="x y" and the name "Go", and a later duplicate
		// key overwrites an earlier one.
		for (String pair : link.substring(word.length() + 1, close).trim().split(" ")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				try {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (Exception e) {
					map.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return map;
	}

	protected String toString(String word, boolean withClass) {
		StringBuilder sb = new StringBuilder("[").append(word);
		if (withClass) {
			sb.append(" class=").append(getClass().getName());
		}
		for (Map.Entry<String, String> e : attributes.entrySet()) {
			try {
				sb.append(' ').append(e.getKey()).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return sb.append(']').append(name).append("[/").append(word).append(']').toString();
	}

	@Override
	public String toString() {
		return toString("link", true);
	}
}
