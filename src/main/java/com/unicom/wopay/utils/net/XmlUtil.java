/*
 * Turns a raw server reply into a list of string maps, one per row element, after re-decoding the
 * text as UTF-8 or GBK. The first map also carries the reply's status fields visitState,
 * resultcode and reason, plus time for type BB01. With no rows, that single status map is the
 * whole list. The sentinel replies error_no_network and error_conn_timeout skip parsing and yield
 * one map with resultcode -6666666.
 */
package com.unicom.wopay.utils.net;

import android.text.TextUtils;

import com.unicom.wopay.utils.MyLog;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlUtil {
    /**
     * Never returns null. If the DOM parse or the resultcode lookup throws, the outer catch
     * swallows it and the list can come back empty. xml must be non-null, since indexOf is called
     * on it first.
     */
    public static List<HashMap<String, String>> parseXml(String xml, String type) {
        String visitState = "";
        String resultcode = "";
        String reason = "";
        String time = "-1";
        // The reply is treated as bytes stored one per char. ISO-8859-1 turns the chars back into
        // those bytes, which are then decoded as GBK when the text declares encoding="GBK" and as
        // UTF-8 otherwise.
        if(xml.indexOf("encoding=\"GBK\"")==-1){
            try {
                xml = new String(xml.getBytes("ISO-8859-1"), "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }else{
            try {
                xml = new String(xml.getBytes("ISO-8859-1"), "GBK");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        MyLog.e("zz", xml);
        // ASCII text passes the re-decoding unchanged, so a reply equal to a sentinel string still
        // matches here.
        if ("error_no_network".equals(xml)) {
            visitState = "error_no_network";
        } else if ("error_conn_timeout".equals(xml)) {
            visitState = "error_conn_timeout";
        }
        if (TextUtils.isEmpty(visitState)) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // 禁止解析外部实体
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // If the parser rejects a feature, the failure is only printed and parsing goes on
                // with the parser's defaults.
                e.printStackTrace();
            }

            try {
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document dom = builder.parse(new InputSource(new StringReader(xml)));

                Element root = dom.getDocumentElement();

                NodeList nodeLists = root.getElementsByTagName("resultcode");
                // Only the first resultcode under the root is read. If there is none, element is
                // null and the outer catch ends the parse.
                Element element = (Element) nodeLists.item(0);
                resultcode = element.getFirstChild().getNodeValue();

                nodeLists = root.getElementsByTagName("reason");
                Element element1 = (Element) nodeLists.item(0);
                nodeLists = root.getElementsByTagName("time");
                Element element2 = (Element) nodeLists.item(0);
                // time is read before reason, so a missing time element under BB01 throws before
                // reason is set. A missing reason element also leaves reason empty.
                try {
                    if ("BB01".equals(type)) {
                        time = element2.getFirstChild().getNodeValue();
                        paramsMap.put("time", time);
                    } else {
                        time = "-1";
                    }
                    reason = element1.getFirstChild().getNodeValue();
                } catch (Exception e) {
                    e.printStackTrace();
                    reason = "";
                }
                if (!"0".equals(resultcode)) {
                    // Example: resultcode -1001 with type AB01 gives error_-1001_AB01, dash
                    // removal turns that into error_1001_AB01, and the reason text is appended
                    // directly. A code of 0 leaves visitState empty.
                    visitState = ("error" + "_" + resultcode + "_" + type).replace("-", "") + reason;
                }
                paramsMap.put("visitState", visitState);
                paramsMap.put("resultcode", resultcode);
                paramsMap.put("reason", reason);
                MyLog.e("zz", "visitState---" + visitState);
                MyLog.e("zz", "resultcode---" + resultcode);
                MyLog.e("zz", "reason---" + reason);
                MyLog.e("zz", "time---" + time);
                nodeLists = root.getElementsByTagName("row");
                if (nodeLists.getLength() == 0) {
                    list.add(paramsMap);
                } else {
                    for (int i = 0; i < nodeLists.getLength(); i++) {
                        // The first row's values go into the status map itself, while later rows
                        // get fresh maps holding row values only.
                        if (i != 0) {
                            paramsMap = new HashMap<String, String>();
                        }
                        element = (Element) nodeLists.item(i);
                        NodeList rows = element.getChildNodes();
                        for (int j = 0; j < rows.getLength(); j++) {
                            Node param = rows.item(j);
                            if (param.getNodeType() == Node.ELEMENT_NODE) {
                                Element subElement = (Element) param;
                                try {
                                    // The param_id attribute is the key, which is an empty string
                                    // when the attribute is absent. The value is empty for an
                                    // element without children, and a repeated param_id in a row
                                    // keeps its last value.
                                    String key = subElement.getAttribute("param_id");
                                    String value = "";
                                    if (subElement.getFirstChild() != null) {
                                        value = subElement.getFirstChild().getNodeValue();
                                    }
                                    MyLog.e("zz", "key---" + key + "---value---" + value);
                                    paramsMap.put(key, value);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        MyLog.e("zz", "---------------------------------------");
                        list.add(paramsMap);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            paramsMap.put("visitState", visitState);
            paramsMap.put("resultcode", "-6666666");

            list.add(paramsMap);
        }

        return list;
    }
}
