/*
 * Shows an XML string as a read-only, single-selection Swing tree. refresh parses the text with
 * one DocumentBuilder built in the no-arg constructor, turns the root element and its descendants
 * into DefaultMutableTreeNode objects through createTreeNode, and installs them as the tree model.
 * Text that fails to parse is replaced by a fixed placeholder document. The last built root is
 * kept in treeRootNode, which expandTree starts from.
 */
package com.calravio.wbi.errorviewer;

import java.io.StringReader;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class TreeViewMessageReferenceInfo extends JTree
{
	private static final long serialVersionUID=1L;
	/**
	 * Root of the last tree built by buildTree; it is null until then, and expandTree(null) starts
	 * from it, so refresh must run first.
	 */
	private DefaultMutableTreeNode treeRootNode;
	private DocumentBuilderFactory dbf;
	/**
	 * Created once in the constructor and reused by every parseXml call, which sets its error
	 * handler again each time.
	 */
	private DocumentBuilder db;
	private Document doc;

    protected TreeCellEditor defaultTreeEditor;


	
	public TreeViewMessageReferenceInfo(String xml) throws ParserConfigurationException
	{
		this();
		refresh(xml);
	}
    public void expandTree(DefaultMutableTreeNode currentNode)
    {
        if (currentNode == null)
        {
            currentNode = this.treeRootNode;
        }

		// Only non-leaf children are expanded, each before its own subtree, so every branch under
		// currentNode opens; for root -> a -> b with b a leaf, only the path to a is expanded.
		Enumeration children = currentNode.children();
        while (children.hasMoreElements()) {
        	final DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) children.nextElement();
        	if (!childNode.isLeaf()) {
        		this.expandPath(new TreePath(childNode.getPath()));
        		expandTree(childNode);
        	}
        }
    }
    
    
    public void collapseTree() 
    {
    	// Row 0 is the root row while the root is shown, which JTree does by default, so
    	// collapsing it hides every node below it.
    	this.collapseRow(0);
   	}
    
	public TreeViewMessageReferenceInfo() throws ParserConfigurationException
	{
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		this.setShowsRootHandles(true);
		this.setEditable(false);
		dbf=DocumentBuilderFactory.newInstance();
		dbf.setValidating(false);
		// keep external entities and DTDs from being resolved
		try
		{
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch(ParserConfigurationException x)
		{
			// parser does not support these features
		}
		// With expansion off, entity references stay as their own nodes; createTreeNode drops them
		// because they are not elements and have no value.
		dbf.setExpandEntityReferences(false);
		db=dbf.newDocumentBuilder();		
	}
	
	public DefaultTreeModel buildTree(String xml)
	{
		Node nodeToRender = parseXml(xml);
        // A null root means the text could not be parsed, so the placeholder is shown instead.
        if(nodeToRender == null)
        {
        	nodeToRender = parseXml("<onEventRequest>empty</onEventRequest>");
        }
        if (nodeToRender != null)
        {
	        final DefaultMutableTreeNode rootTreeNode=createTreeNode(nodeToRender);
	        // Set here and not in refresh, so calling buildTree directly changes the root that
	        // expandTree uses while the displayed model stays the same.
	        this.treeRootNode = rootTreeNode;
	        return new DefaultTreeModel(rootTreeNode);
        }
        else
        {
			return null;
        }
	}
	public void refresh(String xml)
	{
		final DefaultTreeModel treeModel = buildTree(xml);
		// If even the placeholder fails, the current model stays on screen.
		if (treeModel != null)
			setModel(treeModel);
	}
	private DefaultMutableTreeNode  createTreeNode(Node node)
	{
		DefaultMutableTreeNode child = null;
		getNodeType(node);
		String nodeName=node.getNodeName();
		String nodeText=node.getNodeValue();
		
		// Text nodes are labelled with their own untrimmed value, and every other node with its
		// DOM name, such as the element tag or #comment.
		int type=node.getNodeType();
		if(type==Node.TEXT_NODE)
			child=new DefaultMutableTreeNode(nodeText);
		else
			child=new DefaultMutableTreeNode(nodeName);
		
		final NamedNodeMap attrMap=node.getAttributes();
		if(attrMap!=null)
		{
			for(int i=0;i<attrMap.getLength();i++)
			{
				final Node attr=attrMap.item(i);
				String label=attr.getNodeName().trim();
				String value=attr.getNodeValue().trim();
				// Attributes come first under their element, one child each; attributes whose
				// trimmed value is empty are left out.
				if(value!=null&&value.length()>0)
					child.add(new DefaultMutableTreeNode("[Attribute] --> "+label+"=\""+value+"\""));
			}
		}
		if(node.hasChildNodes())
		{
			NodeList children = node.getChildNodes();
			if (children == null)
				return child;

			final int numChildren=children.getLength();
			for(int i=0;i<numChildren;i++)
			{
				final Node newNode=children.item(i);
				if(newNode==null)
					continue;
				
				// Elements are built recursively; any other child whose value is not blank after
				// trimming, such as text, CDATA or a comment, becomes one node. For <a x="1"> hi
				// <b/></a>, node a gets '[Attribute] --> x="1"', ' hi ' and b, and whitespace-only
				// text between tags is dropped.
				if(newNode.getNodeType()==Node.ELEMENT_NODE)
				{
					final DefaultMutableTreeNode newChild=createTreeNode(newNode);
					child.add(newChild);
				}
		        
				final String nodeValue=newNode.getNodeValue();
		          if (nodeValue != null) {
		        	  String trimmedValue = nodeValue.trim();
		              if (!(trimmedValue.equals("\n")||trimmedValue.equals("\r\n")) && trimmedValue.length() > 0)
		            	  child.add(createTreeNode(newNode));
		          }
			}
		}
		return child;
	}
	/**
	 * Maps a DOM node type constant to a readable label, with ??? for any other value.
	 */
	private String getNodeType(Node node)
	{
		String sNodeType;
		switch(node.getNodeType())
		{
			case Node.ATTRIBUTE_NODE:
				sNodeType="Attribute";
				break;

			case Node.CDATA_SECTION_NODE:
				sNodeType="CData section";
				break;

			case Node.COMMENT_NODE:
				sNodeType="Comment";
				break;

			case Node.DOCUMENT_FRAGMENT_NODE:
				sNodeType="Document fragment";
				break;

			case Node.DOCUMENT_NODE:
				sNodeType="Document";
				break;

			case Node.DOCUMENT_TYPE_NODE:
				sNodeType="Document type";
				break;

			case Node.ELEMENT_NODE:
				sNodeType="Element";
				break;

			case Node.ENTITY_NODE:
				sNodeType="Entity";
				break;

			case Node.ENTITY_REFERENCE_NODE:
				sNodeType="Entity reference";
				break;

			case Node.NOTATION_NODE:
				sNodeType="Notation";
				break;

			case Node.PROCESSING_INSTRUCTION_NODE:
				sNodeType="Processing instruction";
				break;

			case Node.TEXT_NODE:
				sNodeType="Text";
				break;

			default:
				sNodeType="???";
				break;
		}

			return sNodeType;
	}

	private Node parseXml(String xml)
	{
		// xml must not be null, because the reader is made outside the try. The parser reads the
		// characters themselves, so no charset comes between.
		final StringReader reader=
			new StringReader(xml);
		try
		{
			// The empty handler silences parser messages; a document that is not well formed still
			// makes parse throw, and the catch below turns that into null.
			db.setErrorHandler(
				new ErrorHandler()
				{
					public void error(SAXParseException e)throws SAXException{}
					public void fatalError(SAXParseException e)throws SAXException{}
					public void warning(SAXParseException e)throws SAXException{}
				}
			);
			
			doc=db.parse(new InputSource(reader));
		}
		catch(Exception x)
		{
			return null;
		}
		return doc.getDocumentElement();
	}
}
