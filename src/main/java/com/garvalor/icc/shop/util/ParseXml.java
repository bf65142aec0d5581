/*
 * Turns an XML answer string into an AnswerBean by copying the text of the answer, greeting,
 * faqvote1 and faqvote2 elements into its fields. Null or empty input returns an empty bean. A
 * parse error stops parsing but keeps the fields already set.
 */
package com.garvalor.icc.shop.util;

import android.util.Xml;

import com.garvalor.icc.shop.ctrl.AnswerBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class ParseXml {
	/**
	 * 解析显示对话窗口answer
	 * @param xmlStr
	 * @return AnswerBean
	 */
	public static AnswerBean parseAnswer(String xmlStr) {
		AnswerBean answerBean = new  AnswerBean();
		if (xmlStr == null || "".equals(xmlStr)) {
			return answerBean;
		}
		InputStream in = new ByteArrayInputStream(xmlStr.getBytes());
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");
			int state = parser.getEventType();
			while (state != XmlPullParser.END_DOCUMENT) {
				String tagName = parser.getName();			
				switch (state) {
					case XmlPullParser.START_TAG:
					if ("answer".equals(tagName)) {		
						// nextText moves the parser to the matching end tag, so the following
						// next() continues after this element. If a tag repeats, the later value
						// wins.
						answerBean.setAnswer(parser.nextText());
					}
					if("greeting".equals(tagName)){
						answerBean.setGreet(parser.nextText());
					}
					if("faqvote1".equals(tagName)){
						answerBean.setFaqvote1(parser.nextText());
					}
					if("faqvote2".equals(tagName)){
						answerBean.setFaqvote2(parser.nextText());
					}
			}	
				state = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        return answerBean;
	}
	
}
