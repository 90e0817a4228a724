package com.calravio.wbi.subscriptionsmanager;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Filter editor: a tree whose nodes are the DOM elements of a copy of a Filter element. The root
 * shows the filter's readable text, a comparison its attribute, operator and value, and a logical
 * operator its text. XmlTreeCellEditor edits a node in place; getUpdatedXMLElement returns the
 * edited copy.
 */
public class XmlTreeEditor extends JTree
{
	private static final long serialVersionUID = 1L;
	private Element m_filter;

	public XmlTreeEditor()
	{
		super((TreeModel) null);
		setEditable(true);
		setInvokesStopCellEditing(true);
		setCellEditor(new XmlTreeCellEditor(this, (DefaultTreeCellRenderer) getCellRenderer()));
	}

	public void initTree(Element filter)
	{
		m_filter = filter == null ? null : (Element) filter.cloneNode(true);
		setModel(new FilterTreeModel());
	}

	public void initTree(String xml) throws ParserConfigurationException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try
		{
			initTree(factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement());
		}
		catch (SAXException | IOException e)
		{
			throw new ParserConfigurationException(e.getMessage());
		}
	}

	public void setFilterEnabled(boolean enabled)
	{
		stopEditing();
		setEnabled(enabled);
		setEditable(enabled);
	}

	public Element getUpdatedXMLElement()
	{
		stopEditing();
		return m_filter;
	}

	public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		if (!(value instanceof Element))
			return "";
		Element element = (Element) value;
		if (element == m_filter)
			return "Filter " + new LogicalExpressionConvertor(element);
		if (element.getNodeName().equals("ComparisonExpression"))
			return text(element, "attributeName") + " " + text(element, "comparisonOperator") + " " + text(element, "instanceValue");
		return leaf ? element.getTextContent().trim().replaceAll("\\s+", " ") : element.getNodeName();
	}

	private static String text(Element element, String name)
	{
		Node child = element.getElementsByTagName(name).item(0);
		return child == null ? "" : child.getTextContent().trim();
	}

	/**
	 * The element children of a node; a comparison is edited as a whole and shows none. Whitespace
	 * text is left out.
	 */
	private static List children(Object parent)
	{
		List children = new ArrayList();
		if (!((Node) parent).getNodeName().equals("ComparisonExpression"))
			for (Node child = ((Node) parent).getFirstChild(); child != null; child = child.getNextSibling())
				if (child.getNodeType() == Node.ELEMENT_NODE)
					children.add(child);
		return children;
	}

	private class FilterTreeModel implements TreeModel
	{
		private final Vector m_listeners = new Vector();

		public Object getRoot()
		{
			return m_filter;
		}

		public Object getChild(Object parent, int index)
		{
			return children(parent).get(index);
		}

		public int getChildCount(Object parent)
		{
			return children(parent).size();
		}

		public boolean isLeaf(Object node)
		{
			return node != m_filter && children(node).isEmpty();
		}

		public int getIndexOfChild(Object parent, Object child)
		{
			return children(parent).indexOf(child);
		}

		/**
		 * The cell editor has already written the edit into the node; the node and the nodes above
		 * it are redrawn, since the root's text shows the whole filter.
		 */
		public void valueForPathChanged(TreePath path, Object newValue)
		{
			for (TreePath p = path; p != null; p = p.getParentPath())
			{
				TreePath parent = p.getParentPath();
				TreeModelEvent event = parent == null ? new TreeModelEvent(this, p) : new TreeModelEvent(this, parent,
					new int[] { getIndexOfChild(parent.getLastPathComponent(), p.getLastPathComponent()) },
					new Object[] { p.getLastPathComponent() });
				for (int i = 0; i < m_listeners.size(); i++)
					((TreeModelListener) m_listeners.get(i)).treeNodesChanged(event);
			}
		}

		public void addTreeModelListener(TreeModelListener listener)
		{
			m_listeners.add(listener);
		}

		public void removeTreeModelListener(TreeModelListener listener)
		{
			m_listeners.remove(listener);
		}
	}
}
