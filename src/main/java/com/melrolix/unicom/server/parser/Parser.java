/*
 * Turns stored or downloaded XML into Java structures. parse fetches a plist through copyStream
 * only when the local copy is missing or empty, then SAX-parses it into a DictDataBean. parseXML
 * and getNoticeXml DOM-parse files already in app-private storage into page group lists and
 * name-to-content maps. Each method catches and logs its own exceptions, so callers get null,
 * false or a partly filled result rather than an exception.
 */
package com.melrolix.unicom.server.parser;

import android.content.Context;
import android.util.Log;

import com.melrolix.unicom.common.APNUtil;
import com.melrolix.unicom.common.DataBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * 解析Plist文件
 */
public class Parser {
	
    /**
     * Connect timeout in milliseconds for copyStream, while socketTimeout below limits the wait
     * between reads once connected.
     */
    private static int httpConnectionTimeout = 3000;
    
    private static int socketTimeout = 5000;
	
	/**
	 * 从服务端获取plist格式文件，并根据plist中的节点key转换成对应的java对象返回
	 * @param context
	 * @param strURL  plist url地址
	 * @param localFileName  要写入的本地文件名(存放于data/data/package_name/files目录下)
	 * @return
	 */
	public static DictDataBean parse(Context context, String strURL,
			String localFileName) {
		DictDataBean datas = null;
		try {
			// plist文件本地存储路径
			String plistLocalPath = "/data/data/com.melrolix.unicom.ui/files/";
			File file = new File(plistLocalPath, localFileName);
			// An existing non-empty copy is parsed as is and never refreshed here, and only a
			// missing or zero-length file triggers a download.
			if (!file.exists() || file.length() == 0) {
				// If the download fails, the file is left empty or missing, so opening or parsing
				// it below throws and parse returns null.
				copyStream(context, strURL, localFileName);
			}
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			ParserXmlHandler handler = new ParserXmlHandler();
			reader.setContentHandler(handler);
			// The reader decodes the bytes as UTF-8, so an encoding named in the XML declaration
			// is not used.
			InputStreamReader stream = new InputStreamReader(context
					.openFileInput(localFileName), "UTF-8");
			InputSource source = new InputSource(stream);
			reader.parse(source);
			datas = handler.getDatabean();
		} catch (Exception e) {
			Log.e("sinova", "plist file parser error!");

		}

		return datas;
	}
	
	/**
	 * 从服务端获取数据流并写到本地文件
	 * @param context
	 * @param fromURL
	 * @param toFile
	 */
	public static Boolean copyStream(Context context, String fromURL, String toFile){
		// Stays true unless an exception is thrown, so a non-200 status still returns true and
		// leaves an empty file.
		Boolean result = true;
		try {
			// MODE_PRIVATE overwrites any existing file before the request is sent, so a failed
			// download leaves it empty.
			FileOutputStream fos = context.openFileOutput(toFile,
					Context.MODE_PRIVATE);
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, httpConnectionTimeout);
			HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			APNUtil.setProxy(context, httpClient);
			HttpGet get = new HttpGet(fromURL);
			HttpResponse response = httpClient.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();            
				BufferedInputStream br = new BufferedInputStream(is);
				byte[] buffer = new byte[1024];
				int len;
				// read returns -1 at end of stream and may fill fewer than 1024 bytes, so only len
				// bytes are written on each pass.
				while ((len = br.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.flush();
				br.close();
				is.close();
			}
			fos.close();
		} catch (Exception e) {
			result = false;
			Log.e("sinova", "网络数据复制失败,URL:" + fromURL);
		}
		return result;
	}
	/**
	 * 该函数名对解析数据做了强假定，无法移植
	 * @param context
	 * @param key
	 * @return
	 */
	public static LinkedHashMap<String, ArrayList<DataBean>> parseXML(
			Context context, String key) {	
		LinkedHashMap<String, ArrayList<DataBean>> datas = new LinkedHashMap<String, ArrayList<DataBean>>();
		DocumentBuilderFactory domFactory = DocumentBuilderFactory
		.newInstance();
		try {
			DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
			// Always reads android.xml from app-private storage, and key only chooses which page
			// element is used.
			Document doc = domBuilder.parse(context
					.openFileInput("android.xml"));
			Element root = doc.getDocumentElement();			

			NodeList pageNodeList = root.getElementsByTagName("page");
			// 循环page节点
			for (int i = 0; i < pageNodeList.getLength(); i++) {
				Element pageElement = (Element) pageNodeList.item(i);
				String keyName = pageElement.getAttribute("key");
				// Only the first page whose key attribute matches is read, and the break stops the
				// search.
				if (key.equals(keyName)) {
					NodeList groupNodeList = pageElement
							.getElementsByTagName("group");
					// 循环group节点
					for (int j = 0; j < groupNodeList.getLength(); j++) {
						ArrayList<DataBean> infos = new ArrayList<DataBean>();
						Element groupElement = (Element) groupNodeList.item(j);
						String index = groupElement.getAttribute("name");
						NodeList itemNodeList = groupElement
								.getElementsByTagName("item");
						// 循环item节点
						for (int k = 0; k < itemNodeList.getLength(); k++) {
							Element itemElement = (Element) itemNodeList.item(k);
							// idx must parse as an integer, otherwise NumberFormatException
							// reaches the generic catch and the method returns the groups stored
							// before the failing one.
							infos.add(new DataBean(itemElement
									.getAttribute("name"), itemElement
									.getAttribute("url"), itemElement
									.getAttribute("icon"), Integer
									.parseInt(itemElement.getAttribute("idx"))));
						}
						// A repeated group name replaces the earlier list but keeps its first
						// position in the map.
						datas.put(index, infos);
					}
					break;
				}
			}
		} catch (SAXParseException spe) {
			Log.e("sinova", "Can't parse the document.Document format is incorrect or the request has been redirect.");			
			// A malformed document is the only path that returns null, and other failures,
			// including a missing file, return the map as filled so far.
			return null;

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 返回解析数据
		return datas;       	
	}
	/**
	 * 该函数名对解析数据做了强假定，无法移植
	 * @param context
	 * @param xmlName
	 * @return
	 */
	public static HashMap<String,String> getNoticeXml(Context context, String xmlName) {
		// A repeated name keeps the last content, and a missing attribute comes back from
		// getAttribute as an empty string.
		HashMap<String,String> datas = new HashMap<String, String>();
		DocumentBuilderFactory domFactory = DocumentBuilderFactory
		.newInstance();
		try {
			DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
			Document doc = domBuilder.parse(context
					.openFileInput(xmlName));
			Element root = doc.getDocumentElement();
			NodeList stringNodeList = root.getElementsByTagName("string");
			//循环string节点
			for (int i = 0; i < stringNodeList.getLength(); i++) {
				Element stringElement = (Element) stringNodeList.item(i);
				String name = stringElement.getAttribute("name");
				String content = stringElement.getAttribute("content");
				datas.put(name, content);
			}
			return datas;
		} catch (Exception e1) {
			e1.printStackTrace();
		}  
		return datas;
	}
}
