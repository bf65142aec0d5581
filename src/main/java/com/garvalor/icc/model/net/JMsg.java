/*
 * Holds one protocol message and converts it to and from its XML form. A message is an id, an
 * ordered list of cmd strings, and records that are each a list of lines. Senders fill a message
 * through the add methods and serialize it with toXMLString. formatMsg turns a reply that may
 * contain several msg elements back into a list of messages in document order.
 */
package com.garvalor.icc.model.net;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 协议消息：消息号、命令成员和记录集。
 * XML形式：&lt;msg id="5000"&gt;&lt;cmd&gt;成员&lt;/cmd&gt;...&lt;record&gt;&lt;line&gt;行&lt;/line&gt;...&lt;/record&gt;&lt;/msg&gt;，
 * 一个应答可包含多条msg。
 */
public class JMsg {

	private String msgID;
	private ArrayList<String> cmdList = new ArrayList<String>();
	private List<ArrayList<String>> recordList = new ArrayList<ArrayList<String>>();

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	/**
	 * A null member is stored as an empty string, so the members after it keep their positions and
	 * the XML never contains the word null.
	 */
	public void addCmdMember(String member) {
		cmdList.add(member == null ? "" : member);
	}

	public void addCmdMember(Integer member) {
		cmdList.add(member == null ? "" : member.toString());
	}

	public void addCmdMember(int member) {
		cmdList.add(String.valueOf(member));
	}

	/** 超出范围时返回null */
	public String getCmdMember(int index) {
		return index < cmdList.size() ? cmdList.get(index) : null;
	}

	public int getCmdListSize() {
		return cmdList.size();
	}

	public List<String> getCmdList() {
		return cmdList;
	}

	public void addRecord(ArrayList<String> lines) {
		recordList.add(lines);
	}

	/** 超出范围时返回空行集 */
	public ArrayList<String> getRecordMember(int index) {
		return index < recordList.size() ? recordList.get(index) : new ArrayList<String>();
	}

	@SuppressWarnings("rawtypes")
	public List getRecordList() {
		return recordList;
	}

	public String toXMLString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<msg id=\"").append(escape(msgID)).append("\">");
		for (String cmd : cmdList) {
			sb.append("<cmd>").append(escape(cmd)).append("</cmd>");
		}
		for (List<String> record : recordList) {
			sb.append("<record>");
			for (String line : record) {
				sb.append("<line>").append(escape(line)).append("</line>");
			}
			sb.append("</record>");
		}
		return sb.append("</msg>").toString();
	}

	@Override
	public String toString() {
		return toXMLString();
	}

	/**
	 * The & is replaced first so the entities added by the later replacements are not escaped a
	 * second time; "a<b" becomes "a&lt;b", and null is written as nothing.
	 */
	private static String escape(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** 解析一条或多条msg */
	public static List<JMsg> formatMsg(String xml) throws Exception {
		List<JMsg> list = new ArrayList<JMsg>();
		XmlPullParser parser = Xml.newPullParser();
		// Wrapping the reply in a msgs root lets several sibling msg elements parse as one
		// document instead of failing after the first.
		parser.setInput(new StringReader("<msgs>" + xml + "</msgs>"));
		JMsg msg = null;
		ArrayList<String> record = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			if ("msg".equals(tag)) {
				msg = new JMsg();
				msg.setMsgID(parser.getAttributeValue(null, "id"));
				list.add(msg);
			} else if ("cmd".equals(tag) && msg != null) {
				// nextText returns the element's text and leaves the parser on its end tag, so the
				// loop's next() moves past it.
				msg.addCmdMember(parser.nextText());
			} else if ("record".equals(tag) && msg != null) {
				// Each record tag attaches a new empty line list to the current message at once,
				// and the line tags that follow append to it; cmd and record tags before any msg
				// are skipped.
				record = new ArrayList<String>();
				msg.addRecord(record);
			} else if ("line".equals(tag) && record != null) {
				record.add(parser.nextText());
			}
		}
		return list;
	}
}
