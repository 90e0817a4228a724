package com.calravio.wbi.subscriptionsmanager;

import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Converts a Filter node into a readable expression string.
 */
public class LogicalExpressionConvertor
{

	Filter m_Filter = null;
	
	/**
	 * All parsing happens here, so later changes to the node do not change what toString returns.
	 */
	public LogicalExpressionConvertor(Node n)
	{
		m_Filter = new Filter(n);
	}
	
	public String toString()
	{
			return m_Filter.toString();
	}

	
	/******************************************************************
	*Instances of this class represent a Filter Node in the XML doc.
	*The Filter class is an containter for a comparison expression or a logical espression
	*/
	public class Filter
	{
		private Node m_FilterNode = null;
		private ComparisonExpression ce;
		private LogicalExpression le;
		
		public Filter(Node COrLENode)
		{
			m_FilterNode = COrLENode;
			parseXML();
		}
		
		/******************************************************************
		*Checks whether the Filter node contains a comparison expresson node,
		*or a logical expresson node
		*/
		private void parseXML()
		{
			NodeList nlAll = null;
			ce = null;
			le = null;
			
			String strPath = "./ComparisonExpression";
			try
			{
				// "./" selects only direct children of the filter node.
				nlAll = XPathAPI.selectNodeList(m_FilterNode, strPath);
			}
			catch (TransformerException e)
			{
				e.printStackTrace();
			}
			if (nlAll.getLength() > 0) //Comparison Exp found
			{
				ce = parseNodeToCE(nlAll.item(0));
				return;
			}
			else
			{
				strPath = "./LogicalExpression";
				try
				{
					nlAll = XPathAPI.selectNodeList(m_FilterNode, strPath);
				}
				catch (TransformerException e)
				{
					e.printStackTrace();
				}
				if (nlAll.getLength() > 0) //logical expression found
				{
					le = parseNodeToLE(nlAll.item(0));
					return;
				}
			}
		}
		
		/******************************************************************
		*Parses into a comparison expression node into a ComparisonExpression object
		*/
		private ComparisonExpression parseNodeToCE(Node ceNode)
		{
			NodeList oChildNodes = null;
			int iTotalChildNodes = 0;
			String strOperator = "";
			String strName = "";
			String strValue = "";
			
			oChildNodes = ceNode.getChildNodes();
			iTotalChildNodes = oChildNodes.getLength();
			for (int i=0; i < iTotalChildNodes; i++)
			{
				if (oChildNodes.item(i).getNodeName().equalsIgnoreCase("ComparisonOperator"))
					strOperator = oChildNodes.item(i).getFirstChild().getNodeValue();
				else if (oChildNodes.item(i).getNodeName().equalsIgnoreCase("attributeName"))
					strName = oChildNodes.item(i).getFirstChild().getNodeValue();
				else if (oChildNodes.item(i).getNodeName().equalsIgnoreCase("instanceValue"))
					strValue = oChildNodes.item(i).getFirstChild().getNodeValue();			
			}
			
		return new ComparisonExpression(strOperator,strName,strValue);			
		}
		
		/******************************************************************
		* Parse Logical Expression Node to a LogicalExpression Object
		*/
		private LogicalExpression parseNodeToLE(Node leNode)
		{
			LogicalExpression le = null;
			Node selectedNode = null;
			String strPath = "./logicalOperator";
			
			try
			{
				selectedNode = XPathAPI.selectSingleNode(leNode, strPath);
			}
			catch (TransformerException e)
			{
				e.printStackTrace();
			}
			le = new LogicalExpression(selectedNode.getFirstChild().getNodeValue());
			
			NodeList selectedNodeList = null;
			strPath = "./ComparisonExpression";
			
			try
			{
				selectedNodeList = XPathAPI.selectNodeList(leNode, strPath);
			}
			catch (TransformerException e)
			{
				e.printStackTrace();
			}
			
			for(int i=0; i<selectedNodeList.getLength(); i++)
				le.addComparisonExpression(parseNodeToCE(selectedNodeList.item(i)));
				
			selectedNodeList = null;
			strPath = "./LogicalExpression";
			
			try
			{
				selectedNodeList = XPathAPI.selectNodeList(leNode, strPath);
			}
			catch (TransformerException e)
			{
				e.printStackTrace();
			}
			
			for(int i=0; i<selectedNodeList.getLength(); i++)
				le.addLogicalExpression(parseNodeToLE(selectedNodeList.item(i)));	
			
			return le;
		}
		
		public String toString()
		{
			String strTemp = "";
			
			if (ce != null)
				strTemp = ce.toString();
			if (le != null)
				strTemp = le.toString();
			return strTemp;
		}
	}
	
	/******************************************************************
	*Instances of this class encapsulate a comparison expression
	*/
	public class ComparisonExpression
	{
		
		public String Operator = "";
		public String Name = "";
		public String Value = "";
		
		public ComparisonExpression(String operator,String name,String value)
		{
			Operator = operator;
			Name = name;
			Value = value;
		}
		
		/******************************************************************
		*Returns this comparison expresson instance as a string value
		*/
		public String toString()
		{
			if (Operator.trim().compareTo("") == 0)
				return "";	
			else
				return " ( " + Name + " " + getComparisonOperator(Operator) +" " + Value + " ) ";
		}

		/*****************************************************************
		 * Converts a BDE comparison operator to its symbol
		 */
		private String getComparisonOperator(String sBDEComparisonOperator)
		{
			sBDEComparisonOperator=sBDEComparisonOperator.trim();
			
			if(sBDEComparisonOperator.equalsIgnoreCase("le")) //$NON-NLS-1$
				return "<="; //$NON-NLS-1$
				else if (sBDEComparisonOperator.equalsIgnoreCase("lt")) //$NON-NLS-1$
					return "<"; //$NON-NLS-1$
				else if (sBDEComparisonOperator.equalsIgnoreCase("ge")) //$NON-NLS-1$
					return ">="; //$NON-NLS-1$
				else if (sBDEComparisonOperator.equalsIgnoreCase("gt")) //$NON-NLS-1$
					return ">"; //$NON-NLS-1$
				else if (sBDEComparisonOperator.equalsIgnoreCase("ne")) //$NON-NLS-1$
					return "<>"; //$NON-NLS-1$
				else if (sBDEComparisonOperator.equalsIgnoreCase("eq")) //$NON-NLS-1$
					return "=="; //$NON-NLS-1$
				else
					return "undefined"; //$NON-NLS-1$
		}	
	}// End Class ComparisonExpression
	
	/******************************************************************
	*Instances of this class encapsulate all the attributes of a logical expression
	*/
	public class LogicalExpression
	{
		private String Operator = "";
		private ArrayList ceList = new ArrayList();
		private ArrayList leList = new ArrayList();
		
		public LogicalExpression(String operator)
		{
			Operator = operator;
		}
		
		/******************************************************************
		*adds a comparison expression object to the list of comparison expression
		*/
		public void addComparisonExpression(ComparisonExpression ce)
		{
			ceList.add(ce);
		}
		
		/******************************************************************
		*adds a logical expresson object to the list of logical expressions
		*/
		public void addLogicalExpression(LogicalExpression le)
		{
			leList.add(le);
		}
		
		/******************************************************************
		*Returns this logical expresson instance as a string value
		*/
		public String toString()
		{
			int ceListSize = ceList.size();
			int leListSize = leList.size();
			String strTemp = "";
			
			// Overwrites Operator with the converted form. A second call stays the same, because
			// "AND" maps to "AND" again.
			Operator = getLogicalOperator(Operator);
			
			if (ceListSize == 0 && leListSize == 0) //a logical expression without any components
			{
				// A logical expression with no components prints as just its operator, e.g.
				// "(AND)".
				return "(" + Operator + ")";
			}
			
			if (ceListSize > 0)
			{
				// Each component is followed by the operator, and nested logical expressions are
				// wrapped in parentheses.
				for (Iterator cei = ceList.iterator();cei.hasNext();)
					strTemp = strTemp + ((ComparisonExpression)cei.next()).toString() + Operator ;
			}
			if (leListSize > 0)
			{
				for (Iterator lei = leList.iterator();lei.hasNext();)
					strTemp = strTemp + "("+ ((LogicalExpression)lei.next()).toString() + ")" + Operator ;
			}
		
			// Every component is followed by the operator. For example two comparisons joined by
			// "and" build " ( a == 1 ) AND ( b > 2 ) AND". Removing the last three characters
			// leaves " ( a == 1 ) AND ( b > 2 ) ".
			if ((ceListSize + leListSize) > 0) //Strip the trailing operator
				strTemp = strTemp.substring(0,strTemp.length()-Operator.length());
			
			return strTemp;
		}

		/********************************************************************
		 *  to convert from BDE logical operator to database operator
		 */
		private String getLogicalOperator(String logicalOp)
		{
			logicalOp=logicalOp.trim();
			
			if (logicalOp.equalsIgnoreCase("and")) //$NON-NLS-1$
				return "AND"; //$NON-NLS-1$
			else if (logicalOp.equalsIgnoreCase("or")) //$NON-NLS-1$
				return "OR"; //$NON-NLS-1$
			else
				return "undefined"; //$NON-NLS-1$
		}
	} //END Class LogicalExpression
    
  
}
