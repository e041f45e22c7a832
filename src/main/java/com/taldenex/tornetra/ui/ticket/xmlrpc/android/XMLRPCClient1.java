package com.taldenex.tornetra.ui.ticket.xmlrpc.android;

import android.util.Base64;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * XML-RPC client: POSTs a methodCall (text/xml, UTF-8) to the given URL and returns the single
 * value of the methodResponse. A fault reply becomes an XMLRPCException.
 */
public class XMLRPCClient1 {

	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final String DATETIME_FORMAT = "yyyyMMdd'T'HH:mm:ss";

	private final String url;

	public XMLRPCClient1(String url) {
		this.url = url;
	}

	/**
	 * Calls method with params in order. A null param is sent as an empty string.
	 */
	public Object callEx(String method, Object[] params) throws XMLRPCException {
		String body = buildCall(method, params);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			byte[] data = body.getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();

			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new XMLRPCException("HTTP status code: " + code + " != "
						+ HttpURLConnection.HTTP_OK);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return parseResponse(buf.toByteArray());
		} catch (XMLRPCException e) {
			throw e;
		} catch (Exception e) {
			throw new XMLRPCException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private String buildCall(String method, Object[] params) throws XMLRPCException {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<methodCall><methodName>").append(escape(method)).append("</methodName>");
		sb.append("<params>");
		if (params != null) {
			for (Object p : params) {
				sb.append("<param>");
				serialize(sb, p);
				sb.append("</param>");
			}
		}
		sb.append("</params></methodCall>");
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private void serialize(StringBuilder sb, Object o) throws XMLRPCException {
		if (o instanceof XMLRPCSerializable) {
			o = ((XMLRPCSerializable) o).getSerializable();
		}
		sb.append("<value>");
		if (o == null) {
			sb.append("<string></string>");
		} else if (o instanceof String) {
			sb.append("<string>").append(escape((String) o)).append("</string>");
		} else if (o instanceof Integer || o instanceof Short || o instanceof Byte) {
			sb.append("<i4>").append(o).append("</i4>");
		} else if (o instanceof Long) {
			sb.append("<i8>").append(o).append("</i8>");
		} else if (o instanceof Double || o instanceof Float) {
			sb.append("<double>").append(o).append("</double>");
		} else if (o instanceof Boolean) {
			sb.append("<boolean>").append(((Boolean) o) ? "1" : "0").append("</boolean>");
		} else if (o instanceof Date) {
			sb.append("<dateTime.iso8601>")
					.append(new SimpleDateFormat(DATETIME_FORMAT).format((Date) o))
					.append("</dateTime.iso8601>");
		} else if (o instanceof byte[]) {
			sb.append("<base64>").append(Base64.encodeToString((byte[]) o, Base64.NO_WRAP))
					.append("</base64>");
		} else if (o instanceof Map) {
			sb.append("<struct>");
			for (Map.Entry<Object, Object> e : ((Map<Object, Object>) o).entrySet()) {
				sb.append("<member><name>").append(escape(String.valueOf(e.getKey())))
						.append("</name>");
				serialize(sb, e.getValue());
				sb.append("</member>");
			}
			sb.append("</struct>");
		} else if (o instanceof Object[] || o instanceof List) {
			Object[] items = o instanceof List ? ((List<Object>) o).toArray() : (Object[]) o;
			sb.append("<array><data>");
			for (Object item : items) {
				serialize(sb, item);
			}
			sb.append("</data></array>");
		} else {
			throw new XMLRPCException("Cannot serialize " + o.getClass().getName());
		}
		sb.append("</value>");
	}

	private Object parseResponse(byte[] body) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = f.newDocumentBuilder();
		Document doc = builder.parse(new java.io.ByteArrayInputStream(body));
		Element root = doc.getDocumentElement();
		if (!"methodResponse".equals(root.getNodeName())) {
			throw new XMLRPCException("Bad tag <" + root.getNodeName() + "> in XMLRPC response");
		}
		Element child = firstElement(root);
		if (child == null) {
			throw new XMLRPCException("Empty XMLRPC response");
		}
		if ("fault".equals(child.getNodeName())) {
			Object fault = parseValue(firstElement(child));
			String faultString = "";
			Object faultCode = "";
			if (fault instanceof Map) {
				Map<?, ?> m = (Map<?, ?>) fault;
				faultString = String.valueOf(m.get("faultString"));
				faultCode = m.get("faultCode");
			}
			throw new XMLRPCException("XMLRPC Fault: " + faultString + " [code " + faultCode + "]");
		}
		if (!"params".equals(child.getNodeName())) {
			throw new XMLRPCException("Bad tag <" + child.getNodeName() + "> in XMLRPC response");
		}
		Element param = firstElement(child);
		if (param == null) {
			return null;
		}
		return parseValue(firstElement(param));
	}

	private Object parseValue(Element value) throws Exception {
		if (value == null) {
			return null;
		}
		Element typed = firstElement(value);
		// a value without a type element is a string
		if (typed == null) {
			return value.getTextContent();
		}
		String type = typed.getNodeName();
		String text = typed.getTextContent();
		if ("string".equals(type)) {
			return text;
		} else if ("i4".equals(type) || "int".equals(type)) {
			return Integer.valueOf(text.trim());
		} else if ("i8".equals(type)) {
			return Long.valueOf(text.trim());
		} else if ("double".equals(type)) {
			return Double.valueOf(text.trim());
		} else if ("boolean".equals(type)) {
			return "1".equals(text.trim());
		} else if ("dateTime.iso8601".equals(type)) {
			return new SimpleDateFormat(DATETIME_FORMAT).parse(text.trim());
		} else if ("base64".equals(type)) {
			return Base64.decode(text.trim(), Base64.DEFAULT);
		} else if ("nil".equals(type)) {
			return null;
		} else if ("struct".equals(type)) {
			Map<String, Object> map = new HashMap<String, Object>();
			NodeList members = typed.getChildNodes();
			for (int i = 0; i < members.getLength(); i++) {
				Node m = members.item(i);
				if (m.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				String name = null;
				Object v = null;
				NodeList parts = m.getChildNodes();
				for (int j = 0; j < parts.getLength(); j++) {
					Node p = parts.item(j);
					if ("name".equals(p.getNodeName())) {
						name = p.getTextContent();
					} else if ("value".equals(p.getNodeName())) {
						v = parseValue((Element) p);
					}
				}
				map.put(name, v);
			}
			return map;
		} else if ("array".equals(type)) {
			List<Object> list = new ArrayList<Object>();
			Element data = firstElement(typed);
			if (data != null) {
				NodeList values = data.getChildNodes();
				for (int i = 0; i < values.getLength(); i++) {
					if (values.item(i).getNodeType() == Node.ELEMENT_NODE) {
						list.add(parseValue((Element) values.item(i)));
					}
				}
			}
			return list.toArray();
		}
		throw new XMLRPCException("Cannot deserialize " + type);
	}

	private static Element firstElement(Node parent) {
		if (parent == null) {
			return null;
		}
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				return (Element) nodes.item(i);
			}
		}
		return null;
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '\r':
				sb.append("&#13;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
