/*
 * The whole tree is written when the writer is constructed, two more spaces of indent per level.
 * An element whose non-blank children are all text is written on one line from getTextContent, and
 * node types not named in the switch, such as processing instructions, are dropped.
 */
package com.eibus.xml.util;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Stand-in for the XML library's pretty printer: writes a DOM node as indented XML, one element a
 * line and text-only elements on one line. Whitespace-only text is left out, so writing a document
 * that was read from this output gives the same output again.
 */
public class NiceW3CDOMWriter
{
	private final StringBuilder m_out = new StringBuilder();

	public NiceW3CDOMWriter(Node node)
	{
		write(node, "");
	}

	public String toString()
	{
		return m_out.toString();
	}

	private void write(Node node, String indent)
	{
		switch (node.getNodeType())
		{
			case Node.DOCUMENT_NODE:
				for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
					write(child, indent);
				return;
			case Node.ELEMENT_NODE:
				writeElement(node, indent);
				return;
			case Node.COMMENT_NODE:
				m_out.append(indent).append("<!--").append(node.getNodeValue()).append("-->\n");
				return;
			case Node.TEXT_NODE:
			case Node.CDATA_SECTION_NODE:
				if (!isBlank(node))
					m_out.append(indent).append(escape(node.getNodeValue(), false)).append('\n');
				return;
			default:
				return;
		}
	}

	private void writeElement(Node element, String indent)
	{
		m_out.append(indent).append('<').append(element.getNodeName());
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
		{
			Node attribute = attributes.item(i);
			m_out.append(' ').append(attribute.getNodeName()).append("=\"").append(escape(attribute.getNodeValue(), true)).append('"');
		}
		boolean textOnly = true;
		boolean empty = true;
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
		{
			boolean text = child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE;
			if (text && isBlank(child))
				continue;
			empty = false;
			textOnly &= text;
		}
		if (empty)
		{
			m_out.append("/>\n");
		}
		else if (textOnly)
		{
			m_out.append('>').append(escape(element.getTextContent(), false)).append("</").append(element.getNodeName()).append(">\n");
		}
		else
		{
			m_out.append(">\n");
			for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
				write(child, indent + "  ");
			m_out.append(indent).append("</").append(element.getNodeName()).append(">\n");
		}
	}

	private static boolean isBlank(Node text)
	{
		return text.getNodeValue().trim().length() == 0;
	}

	private static String escape(String text, boolean attribute)
	{
		String s = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return attribute ? s.replace("\"", "&quot;") : s;
	}
}
