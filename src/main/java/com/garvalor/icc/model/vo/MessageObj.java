/*
 * Builds a chat message body as an ordered list of DOM nodes and renders it as an HTML span, plain
 * message text or notification text. Every node in contentList comes from the one Document each
 * instance owns, so formatMsgObj and addNode rebuild foreign nodes instead of inserting them. Text
 * can be held either as real Text nodes or as TEXT elements carrying it in src, and
 * contentTextToNode and nodeTextToContent switch between the two in place. Rendering reuses the
 * same Document, so toHtmlString clears the previous root and is synchronized.
 */
package com.garvalor.icc.model.vo;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.util.Base64;

import com.garvalor.icc.util.FileUtil;
import com.garvalor.icc.util.ZipUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * <b>消息实体</b></br>
 * 该实体分为头(MessageStyle,可使用Map来存储以达到更高的自由度)和体(以Node的形式)
 */
public class MessageObj {

	public static final String URL_NODE = "A";

	public static final String TEXT_NODE = "TEXT";

	/**
	 * DOM names are case-sensitive, so IMG (a face) and img (an image) are separate kinds of node.
	 */
	public static final String FACE_NODE = "IMG";

	/**
	 * Produced by addImage(Bitmap); unlike img it is not copied during HTML output, and
	 * getNodeDesc does not map it.
	 */
	public static final String IMAGE_NODE_UP = "IMAGE";

	public static final String IMAGE_NODE_DOWN = "img";

	public static final String AUDIO_NODE = "EMBED";
	
	public static final String ENTER_NODE = "BR";
	
	/**
	 * Its toString becomes the style attribute of the rendered span.
	 */
	private MessageStyle style;
	/**
	 * Creates every node in contentList and holds the tree that toHtmlString serializes; stays
	 * null if the builder cannot be created.
	 */
	private Document document;
	/**
	 * Message body in display order, made of Text nodes and Elements that all belong to document.
	 */
	private List<Node> contentList;

	public MessageObj() {
		this.style = new MessageStyle();
		this.contentList = new ArrayList<Node>();
		try {
			DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			document = dombuilder.newDocument();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清空内容
	 */
	private void clearChilds() {
		// The document holds at most the span from the last render; it must be removed because a
		// DOM document accepts only one document element.
		Node root = document.getFirstChild();
		if (root != null) {
			document.removeChild(root);
		}
	}

	/**
	 * Only the direct children of the root element become the body. Text children become Text
	 * nodes, and any other child is cast to Element, so a comment or processing instruction fails
	 * the cast. For an element only its name, attributes and flattened text are kept, so <A
	 * href="x">go <b>on</b></A> becomes A with href and text "go on".
	 */
	public static MessageObj formatMsgObj(String xmlStr) throws Exception {
		ByteArrayInputStream is = new ByteArrayInputStream(xmlStr.getBytes());
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		// 禁止外部实体，不支持该特性的解析器忽略
		try {
			// Rejecting any DOCTYPE keeps DTDs and external entities out of parsing; a parser
			// without this feature throws here and the setting is skipped.
			domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (Exception ignored) {
		}
		domfac.setExpandEntityReferences(false);
		DocumentBuilder dombuilder = domfac.newDocumentBuilder();
		Document doc = dombuilder.parse(is);
		Element root = doc.getDocumentElement();
		NodeList contents = root.getChildNodes();
		MessageObj obj = new MessageObj();
		for (int i = 0; i < contents.getLength(); i++) {
			Node node = contents.item(i);
			if (node instanceof Text) {
				Text textNode = (Text) node;
				// Nodes are recreated through obj.document, because nodes owned by the parsed
				// Document cannot later be appended to obj's span.
				Text obn = obj.document.createTextNode(textNode.getTextContent());
				obj.contentList.add(obn);
			} else {
				Element el = (Element) node;
				Element obn = obj.document.createElement(el.getNodeName());
				obj.contentList.add(obn);
				NamedNodeMap attrs = el.getAttributes();
				for (int j = 0; j < attrs.getLength(); j++) {
					Node attr = attrs.item(j);
					obn.setAttribute(attr.getNodeName(), attr.getNodeValue());
				}
				obn.setTextContent(el.getTextContent());
			}
		}
		return obj;
	}

	/**
	 * 获取节点描述
	 * 
	 * @param e
	 * @return
	 */
	private String getNodeDesc(Element e) {
		// Gives a short label: TEXT gives its src text, IMG gives [表情], img gives [图片], and
		// anything else its tag name, so BR gives "BR". DOM returns an empty string for a missing
		// attribute, so a TEXT element without src yields "".
		String txt = e.getNodeName();
		if (txt.equals(MessageObj.TEXT_NODE)) {
			String src = e.getAttribute("src");
			if (src != null) {
				txt = src;
			}
		} else if (txt.equals(MessageObj.FACE_NODE)) {
			txt = "[表情]";
		} else if (txt.equals(MessageObj.IMAGE_NODE_DOWN)) {
			txt = "[图片]";
		}
		return txt;
	}

	/**
	 * 输出为html字符串
	 * 
	 * @param includeImage
	 * @return
	 */
	private synchronized String toHtmlString(boolean includeImage) {
		// Wraps every body node in a span with id CMsg and the style string and serializes it
		// without XML declaration or indentation, e.g. <span id="CMsg" style="...">hi</span>. With
		// includeImage, each img element is replaced by a copy of its attributes and text, so the
		// original stays out of the tree. Returns null if building or transforming throws.
		try {
			clearChilds();
			Element childEl = document.createElement("span");
			childEl.setAttribute("id", "CMsg");
			childEl.setAttribute("style", style.toString());

			for (Node el : this.contentList) {
				if (el.getNodeName().equals(MessageObj.IMAGE_NODE_DOWN)) {
					if (includeImage) {
						Node copy = cloneNode((Element) el, MessageObj.IMAGE_NODE_DOWN);
						copy.setNodeValue(el.getNodeValue());
						copy.setTextContent(el.getTextContent());
						el = copy;
					}
				}
				// appendChild detaches the node from the span of an earlier call, so the same list
				// can be rendered again each time.
				childEl.appendChild(el);
			}

			document.appendChild(childEl);
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); // 设置字符集
			transformer.setOutputProperty(OutputKeys.INDENT, "no"); // 设置是否缩进
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

			StringWriter strWtr = new StringWriter();

			DOMSource source = new DOMSource(document);
			StreamResult result = new StreamResult(strWtr);
			transformer.transform(source, result);
			return strWtr.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 新增音频文件
	 * 
	 * @param file
	 *            音频文件
	 */
	public void addAudio(File file) {
		String fileName = file.getName();
		// type keeps the dot, so voice.amr gives .amr; a name without a dot makes substring(-1)
		// throw.
		String type = fileName.substring(fileName.lastIndexOf('.'));
		Element embed = document.createElement(AUDIO_NODE);
		byte[] bytes = FileUtil.file2Bytes(file);
		// The file's bytes are passed through ZipUtil.zip and Base64-encoded with DEFAULT flags,
		// which wrap lines, then stored inline in the data attribute.
		String data = android.util.Base64.encodeToString(ZipUtil.zip(bytes), android.util.Base64.DEFAULT);
		embed.setAttribute("data", data);
		embed.setAttribute("autostart", "false");
		embed.setAttribute("loop", "false");
		embed.setAttribute("width", "280");
		embed.setAttribute("height", "45");
		embed.setAttribute("type", type);
		this.contentList.add(embed);
	}

	/**
	 * 自定义音频文件
	 */
	public void addAudio(String src) {
		// Refers to the audio by src instead of inlining its data, and sets no type.
		Element embed = document.createElement(AUDIO_NODE);
		embed.setAttribute("src", src);
		embed.setAttribute("autostart", "false");
		embed.setAttribute("loop", "false");
		embed.setAttribute("width", "280");
		embed.setAttribute("height", "45");
		this.contentList.add(embed);
	}

	/**
	 * 新增消息文本与表情
	 * 
	 * @param content
	 */
	public void addContentAndFace(String content) {
		// split takes a regex, so the dot matches any character and ~x~ also separates. Pieces
		// shaped [/...] become faces and other non-empty pieces become text, e.g.
		// hi~.~[/smile]~.~yo gives text hi, face [/smile], text yo.
		String[] arr = content.split("~.~");
		for (String item : arr) {
			if (!"".equals(item) && item.startsWith("[/") && item.endsWith("]")) {
				this.addFace(item);
			} else if (!"".equals(item)) {
				this.addContentText(item);
			}
		}
	}

	/**
	 * 在指定位置新增文本节点
	 * 
	 * @param index
	 * @param text
	 */
	public void addContentText(int index, String text) {
		Text e = document.createTextNode(text);
		// index may run from 0 to size inclusive; any other value throws
		// IndexOutOfBoundsException.
		this.contentList.add(index, e);
	}

	/**
	 * 在尾部新增文本节点
	 * 
	 * @param text
	 */
	public void addContentText(String text) {
		this.addContentText(this.contentList.size(), text);
	}

	/**
	 * 添加回车
	 */
	public void addEnter() {
		// An empty BR element marks the line break; toMessageStr writes it as the text BR.
		Element e = document.createElement(ENTER_NODE);
		e.setNodeValue(null);
		e.setTextContent(null);
		this.contentList.add(e);
	}
	
	/**
	 * 新增表情
	 * 
	 * @param face
	 */
	public void addFace(File face) {
		Element e = document.createElement(FACE_NODE);
		String fileName=face.getName();
		// Keeps the name up to the first dot, so smile.face.png gives smile; without a dot,
		// indexOf returns -1 and substring throws.
		fileName=fileName.substring(0,fileName.indexOf("."));
		e.setAttribute("src", fileName);
		this.contentList.add(e);
	}

	/**
	 * 新增自定义表情
	 * 
	 * @param src
	 */
	public void addFace(String src) {
		Element e = document.createElement(FACE_NODE);
		e.setAttribute("src", src);
		this.contentList.add(e);
	}

	/**
	 * 新增图片
	 * 
	 * @param bitmap
	 */
	public void addImage(Bitmap bitmap) {
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		// Encoded as JPEG at quality 85; width and height come from the bitmap's pixel size.
		bitmap.compress(CompressFormat.JPEG, 85, bStream);

		Element e = document.createElement(IMAGE_NODE_UP);
		byte[] bytes = bStream.toByteArray();
		String data = android.util.Base64.encodeToString(ZipUtil.zip(bytes), android.util.Base64.DEFAULT);
		e.setAttribute("data", data);
		e.setAttribute("type", ".PNG");
		e.setAttribute("width", String.valueOf(bitmap.getWidth()));
		e.setAttribute("height", String.valueOf(bitmap.getHeight()));
		this.contentList.add(e);
	}

	/**
	 * 新增图片
	 * 
	 * @param file
	 */
	public void addImage(File file) {
		String fileName = file.getName();
		String type = fileName.substring(fileName.lastIndexOf('.'));
		Element e = document.createElement(IMAGE_NODE_DOWN);
		byte[] bytes = FileUtil.file2Bytes(file);
		String data = android.util.Base64.encodeToString(ZipUtil.zip(bytes), android.util.Base64.DEFAULT);
		e.setAttribute("data", data);
		e.setAttribute("type", type);
		// Width and height are fixed at 600 by 300, whatever the picture's size.
		e.setAttribute("width", "600");
		e.setAttribute("height", "300");
		this.contentList.add(e);
	}

	/**
	 * 新增图片
	 * 
	 * @param src
	 */
	public void addImage(String src) {
		// Refers to the image by src only, with no data or type.
		Element e = document.createElement(IMAGE_NODE_DOWN);
		e.setAttribute("src", src);
		this.contentList.add(e);
	}

	/**
	 * 新增节点集合
	 * 
	 * @param list
	 */
	public void addNode(List<Node> list) {
		for (Node node : list) {
			this.addNode(node);
		}
	}

	/**
	 * 新增节点
	 * 
	 * @param node
	 */
	public void addNode(Node node) {
		Node n = null;
		// Elements are rebuilt through cloneNode, which keeps only name and attributes, so text
		// and children are dropped; non-elements are cast to Text, so other node kinds fail.
		// Rebuilding is needed because nodes from another Document cannot be appended to this
		// one's span.
		if (this.isElement(node)) {
			n = this.cloneNode((Element) node, node.getNodeName());
		} else {
			Text textNode = (Text) node;
			n = document.createTextNode(textNode.getTextContent());
		}
		this.contentList.add(n);
	}

	/**
	 * 指定位置新增文本节点
	 * 
	 * @param index
	 * @param text
	 */
	public void addNodeText(int index, String text) {
		// Holds the text in the src attribute of a TEXT element; contentTextToNode produces this
		// form and nodeTextToContent reverses it.
		Element e = document.createElement(TEXT_NODE);
		e.setAttribute("src", text);
		this.contentList.add(index, e);
	}

	/**
	 * 尾部新增文本节点
	 * 
	 * @param text
	 */
	public void addNodeText(String text) {
		this.addNodeText(this.contentList.size(), text);
	}

	/**
	 * 克隆节点
	 * 
	 * @param node
	 * @param name
	 * @return
	 */
	public Node cloneNode(Element node, String name) {
		// Copies attributes only, not content or children, so callers that need the text set it
		// themselves.
		Element temp = document.createElement(name);
		NamedNodeMap attrs = node.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node attr = attrs.item(i);
			temp.setAttribute(attr.getNodeName(), attr.getNodeValue());
		}
		return temp;
	}

	/**
	 * 把假内容变成文本节点
	 */
	public void contentTextToNode() {
		// Iterates over a snapshot; each remove at i is followed by an insert at i, so list size
		// and array positions stay aligned. For example, [Text hi, IMG] becomes [TEXT src=hi,
		// IMG].
		Node[] array = this.contentList.toArray(new Node[0]);
		for (int i = 0; i < array.length; i++) {
			Node node = array[i];
			if (node instanceof Text) {
				this.contentList.remove(i);
				this.addNodeText(i, node.getNodeValue());
			}
		}
	}

	public List<Node> getNodeList() {
		// Returns the live list, so a caller's changes alter the message body.
		return contentList;
	}

	/**
	 * 获取指定消息节点集合
	 * 
	 * @param nodeName
	 * @return
	 */
	public List<Element> getNodeList(String... nodeName) {
		// Keeps body order and adds each matching element once; names match exactly, so img
		// selects images and IMG selects faces.
		List<Element> list = new ArrayList<Element>();
		for (Node node : this.contentList) {
			if (node instanceof Element) {
				Element e = (Element) node;
				for (String name : nodeName) {
					if (e.getNodeName().equals(name)) {
						list.add(e);
						break;
					}
				}
			}
		}
		return list;
	}

	public MessageStyle getStyle() {
		return style;
	}

	/**
	 * 判断是否为元素节点
	 * 
	 * @param node
	 * @return
	 */
	public boolean isElement(Node node) {
		return node.getNodeType() == Node.ELEMENT_NODE;
	}

	/**
	 * 判断是否为文本节点
	 * 
	 * @param node
	 * @return
	 */
	public boolean isText(Node node) {
		return node.getNodeType() == Node.TEXT_NODE;
	}

	/**
	 * 将TEXT假节点转换为真文本节点，内容变成节点属性里的内容
	 */
	public void nodeTextToContent() {
		// Uses the same snapshot pattern as contentTextToNode: each TEXT element at i is replaced
		// by a Text node holding its src, so [TEXT src=hi] becomes [Text hi].
		Node[] nodes = this.contentList.toArray(new Node[0]);
		for (int i = 0; i < nodes.length; i++) {
			Node node = nodes[i];
			if (node instanceof Element) {
				Element e = (Element) node;
				if (e.getNodeName().equals(TEXT_NODE)) {
					this.contentList.remove(i);
					this.addContentText(i, e.getAttribute("src"));
				}
			}
		}
	}

	/**
	 * 设置样式
	 * 
	 * @param style
	 */
	public void setStyle(MessageStyle style) {
		this.style = style;
	}

	/**
	 * 输出为整个html，包含图片信息
	 * 
	 * @return
	 */
	public String toHtml() {
		return this.toHtmlString(true);
	}

	/**
	 * 输出为消息字符串
	 * 
	 * @return
	 */
	public String toMessageStr() {
		// Text is added as is. A face element adds one <IMG name="value"> tag per attribute, so
		// src=smile gives <IMG src="smile">; other elements add only their tag name.
		String str = "";
		for (Node node : this.contentList) {
			if (node instanceof Text) {
				Text tNode = (Text) node;
				str += tNode.getTextContent();
			} else if (node.getNodeName().equals(FACE_NODE)) {
				Element eNode = (Element) node;
				NamedNodeMap attrs = eNode.getAttributes();
				for (int j = 0; j < attrs.getLength(); j++) {
					Node attr = attrs.item(j);
					str += "<IMG " + attr.getNodeName() + "=\"" + attr.getNodeValue() + "\">";
				}
			} else {
				str += node.getNodeName();
			}
		}
		return str;
	}

	/**
	 * 输出为通知字符串，不包含图片信息
	 * 
	 * @return
	 */
	public String toNotificationStr() {
		// Non-Text nodes are cast to Element and labelled by getNodeDesc, so [Text hi, IMG] gives
		// hi[表情].
		String str = "";
		for (Node node : this.contentList) {
			if (node instanceof Text) {
				Text textNode = (Text) node;
				str += textNode.getTextContent();
			} else {
				Element eNode = (Element) node;
				str += this.getNodeDesc(eNode);
			}
		}
		return str;
	}

	/**
	 * 输出为html字符串，图片节点不复制
	 */
	@Override
	public String toString() {
		// Same output as toHtml, except that img elements are moved into the tree instead of
		// copied.
		return toHtmlString(false);
	}
}
