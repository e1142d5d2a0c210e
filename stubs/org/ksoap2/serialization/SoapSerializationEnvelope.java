/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope: writes bodyOut as a SOAP
 * 1.1 request and reads the reply. getResponse() is the first child of the response element: its
 * text, or an empty SoapObject named anyType (read "anyType{}") when it has none.
 */
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/**
	 * This stub never reads dotNet, unlike ksoap2, where setting it changes how the request is
	 * written.
	 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public String writeRequest() {
		SoapObject body = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header/><v:Body>")
				.append("<n0:").append(body.getName()).append(" xmlns:n0=\"").append(body.getNamespace()).append("\">");
		for (int i = 0; i < body.getPropertyCount(); i++) {
			String name = body.getPropertyName(i);
			xml.append('<').append(name).append('>').append(escape(String.valueOf(body.getProperty(i))))
					.append("</").append(name).append('>');
		}
		return xml.append("</n0:").append(body.getName()).append("></v:Body></v:Envelope>").toString();
	}

	public void readResponse(byte[] reply) throws IOException {
		Document document;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply));
		} catch (Exception e) {
			throw new IOException("not a SOAP reply: " + e.getMessage(), e);
		}
		Element body = (Element) document.getElementsByTagNameNS(ENV, "Body").item(0);
		if (body == null) {
			throw new IOException("SOAP reply without a Body");
		}
		Element response = firstElement(body);
		if (response != null && "Fault".equals(response.getLocalName())) {
			throw new SoapFault(childText(response, "faultcode"), childText(response, "faultstring"));
		}
		bodyIn = response;
	}

	public Object getResponse() throws SoapFault {
		Element result = bodyIn == null ? null : firstElement((Element) bodyIn);
		if (result == null) {
			return null;
		}
		if (firstElement(result) == null && result.getTextContent().length() > 0) {
			return new SoapPrimitive(result.getTextContent());
		}
		// Nested elements are dropped in this stub: the result is always an empty anyType object,
		// while ksoap2 reads child elements into properties.
		return new SoapObject(result.getNamespaceURI(), "anyType");
	}

	private static Element firstElement(Element parent) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) child;
			}
		}
		return null;
	}

	private static String childText(Element parent, String name) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (name.equals(child.getLocalName() == null ? child.getNodeName() : child.getLocalName())) {
				return child.getTextContent();
			}
		}
		return "";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
