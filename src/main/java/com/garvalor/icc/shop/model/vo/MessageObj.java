/*
 * Builds a chat message as an ordered list of DOM nodes (text, faces, images, audio, line breaks)
 * owned by one private Document, and renders it as HTML or as plain strings. A message comes
 * either from formatMsgObj, which copies the top-level children of an XML string, or from the add
 * methods, which create nodes in this object's own document. toHtmlString attaches those nodes
 * under a new span root each time, after clearing the old root, and is synchronized because it
 * rewrites that shared document. contentTextToNode and nodeTextToContent convert plain text nodes
 * to TEXT elements and back in place.
 */
package com.garvalor.icc.shop.model.vo;

import android.graphics.Bitmap;
import android.util.Base64;

import com.garvalor.icc.shop.util.FileUtil;
import com.garvalor.icc.shop.util.ZipUtil;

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

public class MessageObj {
	public static final String URL_NODE = "A";
	public static final String TEXT_NODE = "TEXT";
	public static final String FACE_NODE = "IMG";
	public static final String IMAGE_NODE_UP = "IMAGE";
	public static final String IMAGE_NODE_DOWN = "img";
	public static final String AUDIO_NODE = "EMBED";
	public static final String ENTER_NODE = "BR";
	/**
	 * The nodes must belong to this.document, since toHtmlString appends them to a root created
	 * there; the add methods recreate foreign nodes for that reason.
	 */
	private List<Node> contentList;

	private MessageStyle style = new MessageStyle();
	
	private Document document;
	
	public MessageObj(){
		try {
			this.contentList	 = new ArrayList<Node>();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			// If the builder cannot be created, the exception is only printed and document stays
			// null, so every later add or render call throws.
			this.document = builder.newDocument();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void clearChilds(){
		Node root = this.document.getFirstChild();
		if(root != null){
			this.document.removeChild(root);
		}
	}
	
	public static MessageObj formatMsgObj(String msg) throws Exception {
		// getBytes uses the platform default charset, and the parser must decode with a matching
		// encoding.
		ByteArrayInputStream is = new ByteArrayInputStream(msg.getBytes());
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(is);
		Element root = doc.getDocumentElement();
		NodeList contents = root.getChildNodes();
		//New MessageObj
		MessageObj obj = new MessageObj();
		// Only direct children of the root are copied; nested elements survive only as flattened
		// text through setTextContent. A node that is neither Text nor Element, such as a comment,
		// fails the cast.
		for (int i = 0; i < contents.getLength(); i++) {
			Node c = contents.item(i);
			//Text
			if (c instanceof Text) {
				Text textContent = (Text) c;
				// The node is recreated rather than reused, because nodes from the parsed document
				// cannot be appended into obj.document.
				Text t = obj.document.createTextNode(textContent.getTextContent());
				obj.contentList.add(t);
			} else {
				Element element = (Element) c;
				Element e = obj.document.createElement(element.getNodeName());
				obj.contentList.add(e);
				NamedNodeMap as = element.getAttributes();
				for (int j = 0; j < as.getLength(); j++) {
					Node a = as.item(j);
					e.setAttribute(a.getNodeName(), a.getNodeValue());
				}
				e.setTextContent(element.getTextContent());
			}
		}
		return obj;
	}

	/**
	 * Used only by toNotificationStr. TEXT elements yield their src text, faces and lowercase img
	 * yield placeholders, and any other element, such as BR or IMAGE, yields its tag name.
	 */
	private String getNodeDesc(Element e) {
		String txt = e.getNodeName();
		if (txt.equals(TEXT_NODE)) {
			String src = e.getAttribute("src");
			if (src != null) {
				txt = src;
			}
		} else if (txt.equals(FACE_NODE)) {
			txt = "[表情]";
		} else if (txt.equals(IMAGE_NODE_DOWN)) {
			txt = "[图片]";
		}

		return txt;
	}

	private synchronized String toHtmlString(boolean showImage) {
		try {
			//清空文档树
			clearChilds();
			//span
			Element root = this.document.createElement("span");
			root.setAttribute("id", "CMsg");
			//设置样式 | 字体
			root.setAttribute("style", this.style.toString());

			for (Node node : contentList) {
				//是否显示 Image
				if (node.getNodeName().equals(IMAGE_NODE_DOWN) && showImage) {
					// The output uses a fresh copy of the attributes and text, while contentList
					// keeps the original img node. With showImage false, the original node is
					// appended as it is.
					Node img = this.cloneNode((Element) node, "img");
					img.setNodeValue(node.getNodeValue());
					img.setTextContent(node.getTextContent());
					node = img;
				}
				// appendChild moves the node under the new root; the next clearChilds detaches
				// that root, and the next render moves the nodes again.
				root.appendChild(node);
			}

			this.document.appendChild(root);
			TransformerFactory transFactory = TransformerFactory.newInstance();
			Transformer transformer = transFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "no");
			// With no declaration and no indentation, the result is just the span, for example
			// <span id="CMsg" style="...">hi<BR/></span>.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			//转换成HTML格式
			StringWriter writer = new StringWriter();
			DOMSource source = new DOMSource(this.document);
			StreamResult result = new StreamResult(writer);
			transformer.transform(source, result);

			return writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void addAudio(File file) {
		String fileName = file.getName();
		// The type keeps the dot, so "a.amr" gives ".amr"; a name with no dot makes substring(-1)
		// throw.
		String type = fileName.substring(fileName.lastIndexOf('.'));

		Element e = this.document.createElement(AUDIO_NODE);
		byte[] b = FileUtil.file2Bytes(file);
		// The file bytes are compressed with ZipUtil and then Base64-encoded; Base64.DEFAULT
		// inserts line breaks into the attribute value.
		String data = Base64.encodeToString(ZipUtil.zip(b), Base64.DEFAULT);
		e.setAttribute("data", data);
		e.setAttribute("autostart", "false");
		e.setAttribute("loop", "false");
		e.setAttribute("width", "280");
		e.setAttribute("height", "45");
		e.setAttribute("type", type);
		contentList.add(e);
	}

	/**
	 * Refers to the audio by src path instead of inline data, and so sets no type attribute.
	 */
	public void addAudio(String path) {
		Element e = this.document.createElement(AUDIO_NODE);
		e.setAttribute("src", path);
		e.setAttribute("autostart", "false");
		e.setAttribute("loop", "false");
		e.setAttribute("width", "280");
		e.setAttribute("height", "45");
		contentList.add(e);
	}

	public void addContentAndFace(String msg) {
		// split takes a regular expression, so the dot matches any character. For example
		// "hi~.~[/smile]~.~bye" gives a text "hi", a face "[/smile]" and a text "bye", and empty
		// pieces are skipped.
		String[] arr = msg.split("~.~");
		for (String item : arr) {
			if (!"".equals(item) && item.startsWith("[/") && item.endsWith("]")) {
				addFace(item);
			} else if (!"".equals(item)) {
				addContentText(item);
			}
		}
	}

	/**
	 * The index follows List.add rules: anything from 0 to size is allowed, and other values
	 * throw.
	 */
	public void addContentText(int index, String text) {
		Text e = this.document.createTextNode(text);
		contentList.add(index, e);
	}

	public void addContentText(String text) {
		addContentText(contentList.size(), text);
	}

	public void addEnter() {
		Element e = this.document.createElement(ENTER_NODE);
		e.setNodeValue(null);
		e.setTextContent(null);

		contentList.add(e);
	}

	public void addFace(File face) {
		Element e = this.document.createElement(FACE_NODE);
		String name = face.getName();
		// Keeps the name up to the first dot, so "smile.gif" becomes "smile"; a name with no dot
		// throws.
		name = name.substring(0, name.indexOf("."));
		e.setAttribute("src", name);
		
		contentList.add(e);

	}

	public void addFace(String face) {
		Element e = this.document.createElement(FACE_NODE);
		e.setAttribute("src", face);
		contentList.add(e);

	}

	public void addImage(Bitmap bitmap) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// Compressed as JPEG at quality 85; the width and height come from the bitmap itself,
		// unlike the fixed 600x300 of addImage(File).
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bout);

		Element e = this.document.createElement(IMAGE_NODE_UP);
		byte[] b = bout.toByteArray();
		String data = Base64.encodeToString(ZipUtil.zip(b), Base64.DEFAULT);
		e.setAttribute("data", data);
		e.setAttribute("type", ".PNG");
		e.setAttribute("width", String.valueOf(bitmap.getWidth()));
		e.setAttribute("height", String.valueOf(bitmap.getHeight()));

		contentList.add(e);
	}

	public void addImage(File image) {
		String fileName = image.getName();
		String type = fileName.substring(fileName.lastIndexOf('.'));

		// Uses the lowercase img name, which toHtmlString and getNodeDesc treat as a displayable
		// image; addImage(Bitmap) uses IMAGE instead.
		Element e = this.document.createElement(IMAGE_NODE_DOWN);
		byte[] b = FileUtil.file2Bytes(image);
		String data = Base64.encodeToString(ZipUtil.zip(b), Base64.DEFAULT);
		e.setAttribute("data", data);
		e.setAttribute("type", type);
		e.setAttribute("width", "600");
		e.setAttribute("height", "300");

		contentList.add(e);
	}

	public void addImage(String path) {
		Element e = this.document.createElement(IMAGE_NODE_DOWN);
		e.setAttribute("src", path);

		contentList.add(e);
	}

	
	public void addNode(List<Node> list) {
		for (Node node : list) {
			addNode(node);
		}
	}

	/**
	 * Elements are rebuilt through cloneNode, so only their attributes survive and their text is
	 * dropped. Text nodes are recreated with the same content, and any other node type fails the
	 * cast.
	 */
	public void addNode(Node node) {
		Node n;
		if (isElement(node)) {
			n = this.cloneNode((Element) node, node.getNodeName());
		} else {
			Text textContent = (Text) node;
			n = this.document.createTextNode(textContent.getTextContent());
		}
		contentList.add(n);
	}

	public void addNodeText(int index, String text) {
		//TEXT
		Element e = this.document.createElement(TEXT_NODE);
		// The text is stored in the src attribute rather than as child text; nodeTextToContent and
		// getNodeDesc read it back from there.
		e.setAttribute("src", text);
		
		contentList.add(index, e);
	}

	public void addNodeText(String text) {
		addNodeText(contentList.size(), text);
	}

	/*
	 * 克隆节点
	 */
	public Node cloneNode(Element src, String newName) {
		//Current Doc
		Element to = this.document.createElement(newName);

		NamedNodeMap attrMap = src.getAttributes();
		for (int i = 0; i < attrMap.getLength(); i++) {
			Node attr = attrMap.item(i);
			to.setAttribute(attr.getNodeName(), attr.getNodeValue());
		}

		return to;
	}
	/*
	 * 将msg内所有的文本内容(Content)转换成TEXT节点
	 */
	public void contentTextToNode() {
		// Loops over a snapshot. Each remove is followed at once by an insert at the same index,
		// so positions in the snapshot and in contentList stay in step. For example [Text "a",
		// IMG] becomes [TEXT src="a", IMG].
		Node[] ary = contentList.toArray(new Node[0]);

		for (int i = 0; i < ary.length; i++) {
			Node curr = ary[i];
			if (curr instanceof Text) {
				contentList.remove(i);
				addNodeText(i, curr.getNodeValue());
			}
		}
	}

	public List<Node> getNodeList() {

		// Returns the live list, so changes made by the caller reorder or alter the message
		// itself.
		return contentList;
	}

	/**
	 * Returns elements whose name equals any of the given names, in message order; text nodes are
	 * never included, and no names give an empty list.
	 */
	public List<Element> getNodeList(String... nodeName) {
		List<Element> list = new ArrayList<Element>();
		Element e;
		for (Node c : contentList) {
			if (c instanceof Element) {
				e = (Element) c;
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
	 * 是否是ELEMENT节点
	 */
	public boolean isElement(Node node) {
		return node.getNodeType() == Node.ELEMENT_NODE;
	}
	/**
	 * 是否是TEXT节点
	 */
	public boolean isText(Node node) {
		return node.getNodeType() == Node.TEXT_NODE;
	}
/*
 * 将msg内所有的TEXT节点转换成内容(Content)
 */
	public void nodeTextToContent() {
		// Mirrors contentTextToNode: the TEXT element at index i is swapped for a plain text node
		// at the same index.
		Node[] ary = contentList.toArray(new Node[0]);
		Element e;
		for (int i = 0; i < ary.length; i++) {
			Node curr = ary[i];
			if (curr instanceof Element) {
				e = (Element) curr;
				if (e.getNodeName().equals(MessageObj.TEXT_NODE)) {
					contentList.remove(i);
					addContentText(i, e.getAttribute("src"));
				}
			}
		}
	}

	public void setStyle(MessageStyle style) {
		this.style = style;
	}

	public String toHtml() {
		String msg = toHtmlString(true);


		return msg;
	}
	
	/*
	 * 内容转换成String格式
	 */
	public String toMessageStr() {
		// Text is copied verbatim, each face attribute becomes an <IMG name="value"> fragment, and
		// any other element contributes only its tag name, for example "BR".
		String msg = "";
		for(Node c : this.contentList){
			if(c instanceof Text){
				Text textContent = (Text) c;
				msg += textContent.getTextContent();
			}else{
				if(c.getNodeName().equals(MessageObj.FACE_NODE)){
					Element element = (Element) c;
					NamedNodeMap as = element.getAttributes();
					for (int j = 0; j < as.getLength(); j++) {
						Node a = as.item(j);
						msg += "<" + MessageObj.FACE_NODE + " "+ a.getNodeName() + "=\"" + a.getNodeValue() +"\">";
					}
				}else{
					msg += c.getNodeName();
				}
			}
		}
		return msg;
	}

	public String toNotificationStr() {
		String msg = "";
		for (Node c : contentList) {
			if (c instanceof Text) {
				Text textContent = (Text) c;
				msg += textContent.getTextContent();
			} else {
				msg += getNodeDesc((Element) c);
			}
		}
		return msg;
	}
	@Override
	public String toString() {
		// Renders the same span as toHtml but with showImage false, so img nodes are appended as
		// they are and not copied.
		return toHtmlString(false);
	}
}
