/*
 * Builds the in-place editor for one filter-tree node: the constructor casts the edited value to a
 * DOM Node and picks its controls by the node's name. ComparisonExpression nodes get an attribute
 * field, an operator combo and a value field, and logicalOperator nodes get an and/or combo;
 * LogicalExpression and Filter nodes only show a label. The listeners write each change straight
 * into the node's text children, so the DOM is already updated when editing stops, and
 * getCellEditorValue just hands back the same node. Operator changes, value focus loss and the
 * logical combo end editing through stopCellEditing, which tells the registered
 * CellEditorListeners.
 */
package com.calravio.wbi.subscriptionsmanager;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.CellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Cell editor for the filter tree nodes: shows a panel with controls that
 * write the edited values straight back into the DOM node.
 */
class CellEditorPanel extends JPanel implements CellEditor
{
 	/**
 	 * The object passed to the constructor, returned unchanged by getCellEditorValue.
 	 */
 	Object  m_oCurrentValue = null;
 	/**
 	 * The same object cast to Node; the listeners read and write through it after the constructor
 	 * returns.
 	 */
 	Node 	m_nCurrentNode	= null;
	/**
	 * Raw Vector of CellEditorListener, filled by addCellEditorListener and walked by
	 * stopCellEditing and cancelCellEditing.
	 */
	Vector	m_vListeners 	= new Vector(); 	// Keep listeners.
	
	public CellEditorPanel(Object oCurrentValue)
	{
		super(new FlowLayout());
		m_oCurrentValue = oCurrentValue;

		try
		{		
			// A value that is not a Node throws ClassCastException here, and the catch below shows
			// it as a warning and leaves an empty panel.
			m_nCurrentNode = (Node)oCurrentValue;
			
			if (m_nCurrentNode.getNodeName().equalsIgnoreCase("ComparisonExpression"))
			{
				// Create UI elements
				JLabel labelExp       		 = new JLabel();
	
				JTextField txtAttributeName  = new JTextField();
				JComboBox  cmbCompOperators  = new JComboBox();
				JTextField txtInstanceValue  = new JTextField();

				labelExp.setPreferredSize(new Dimension(64,18));
				txtAttributeName.setPreferredSize(new Dimension(72,18));
				cmbCompOperators.setPreferredSize(new Dimension(48,18));
				txtInstanceValue.setPreferredSize(new Dimension(72,18));
				
				labelExp.setText("Expression:");

				
				// The six symbols match the ones getComparisonOperator returns, so setSelectedItem
				// below can find the stored operator. An "undefined" result is not in the list.
				cmbCompOperators.addItem("<=");
				cmbCompOperators.addItem("<");							
				cmbCompOperators.addItem(">=");
				cmbCompOperators.addItem(">");
				cmbCompOperators.addItem("<>");
				cmbCompOperators.addItem("==");

				// Add UI elements
				add(labelExp);
				add(txtAttributeName);
				add(cmbCompOperators);
				add(txtInstanceValue);
				
				// Listeners
				// ---------
				txtAttributeName.addFocusListener(new FocusListener() {
					public void focusGained(FocusEvent fe)
					{
						
						return;
					}
		
					public void focusLost(FocusEvent fe)
					{
						NodeList nl_ChildNodes   = null;
						Node 	 nd_AttrNameChild = null;						
						
						// Searches by element name rather than by position, so this works whether
						// or not whitespace text nodes sit between the elements.
						nl_ChildNodes = m_nCurrentNode.getChildNodes();
						
						for (int i=0;i<nl_ChildNodes.getLength();i++)
						{
							if (nl_ChildNodes.item(i).getNodeName().equalsIgnoreCase("attributeName"))
							{
								// Writes into the element's first child, its text node. An empty
								// element has no child, so item(0) is null and the call throws;
								// this runs after the constructor, so its catch does not cover it.
								nd_AttrNameChild = nl_ChildNodes.item(i).getChildNodes().item(0);
								// Unlike the instance-value field, losing focus here does not call
								// stopCellEditing, so editing stays open after an attribute-name
								// edit.
								nd_AttrNameChild.setNodeValue(((JTextField)fe.getSource()).getText());
							}
						}
						return;					
					}
				});
				
				cmbCompOperators.addActionListener(new ActionListener() {					
					public void actionPerformed(ActionEvent evt)
					{
						String strTempCompOperator = "";
						// "comboBoxChanged" is the action command JComboBox gives its action
						// events by default.
						if (evt.getActionCommand().equalsIgnoreCase("comboBoxChanged"))
						{
							strTempCompOperator = (String)((JComboBox)evt.getSource()).getSelectedItem();
							
							NodeList nl_ChildNodes   = null;
							Node 	 nd_CompOpChild = null;			
				
															
							nl_ChildNodes = m_nCurrentNode.getChildNodes();
							
							for (int i=0;i<nl_ChildNodes.getLength();i++)
							{
								if (nl_ChildNodes.item(i).getNodeName().equalsIgnoreCase("ComparisonOperator"))
								{
									nd_CompOpChild = nl_ChildNodes.item(i).getChildNodes().item(0);

									// Store the operator in its BDE form
									nd_CompOpChild.setNodeValue(getBDEComparisonOperator(strTempCompOperator));
								}
							}

							// The DOM is already changed at this point, so listeners only need to
							// be told that editing is over.
							stopCellEditing();
						}						
					}
				});
	
				txtInstanceValue.addFocusListener(new FocusListener() {
					public void focusGained(FocusEvent fe)
					{
						return;
					}
		
					public void focusLost(FocusEvent fe)
					{
						NodeList nl_ChildNodes     = null;
						Node 	 nd_InstValueChild = null;			
			
																		
						nl_ChildNodes = m_nCurrentNode.getChildNodes();
						
						for (int i=0;i<nl_ChildNodes.getLength();i++)
						{
							if (nl_ChildNodes.item(i).getNodeName().equalsIgnoreCase("instanceValue"))
							{
								nd_InstValueChild = nl_ChildNodes.item(i).getChildNodes().item(0);
								nd_InstValueChild.setNodeValue(((JTextField)fe.getSource()).getText());
							}
						}
						
						// Ends editing once the typed value has been written into the
						// instanceValue text node.
						stopCellEditing();
						return;
					}
				});
				
				// Assigned values; seven children means whitespace text nodes sit between the elements
				if (m_nCurrentNode.getChildNodes().getLength()==7)
				{
					// With seven children the layout is whitespace, ComparisonOperator,
					// whitespace, attributeName, whitespace, instanceValue, whitespace, so the
					// elements sit at 1, 3 and 5. Without whitespace they sit at 0, 1 and 2, as
					// the else branch reads them.
					txtAttributeName.setText(m_nCurrentNode.getChildNodes().item(3).getChildNodes().item(0).getNodeValue());
									
					// The combo listener is already attached, so this selection can fire it: the
					// operator is written back in BDE form and stopCellEditing runs, which reaches
					// nobody if no listener has been added yet.
					cmbCompOperators.setSelectedItem(getComparisonOperator(m_nCurrentNode.getChildNodes().item(1).getChildNodes().item(0).getNodeValue()));
					txtInstanceValue.setText(m_nCurrentNode.getChildNodes().item(5).getChildNodes().item(0).getNodeValue());
				}
				else
				{
					txtAttributeName.setText(m_nCurrentNode.getChildNodes().item(1).getChildNodes().item(0).getNodeValue());
	
					cmbCompOperators.setSelectedItem(getComparisonOperator(m_nCurrentNode.getChildNodes().item(0).getChildNodes().item(0).getNodeValue()));
					txtInstanceValue.setText(m_nCurrentNode.getChildNodes().item(2).getChildNodes().item(0).getNodeValue());
				}
			}
			else if (m_nCurrentNode.getNodeName().equalsIgnoreCase("logicalOperator"))
			{
				// Create UI elements
				JLabel labelOperator = new JLabel();
				JComboBox comboBoxOperator = new JComboBox();

				labelOperator.setText("Operator:  ");
				labelOperator.setPreferredSize(new Dimension(64,18));													
				
				comboBoxOperator.addItem("and");
				comboBoxOperator.addItem("or");
				comboBoxOperator.setPreferredSize(new Dimension(48,18));
				
				// Add UI elements
				add(labelOperator);
				add(comboBoxOperator);
				
				// Listeners
				comboBoxOperator.addActionListener(new ActionListener() {					
					public void actionPerformed(ActionEvent evt)
					{
						String strTempoperator = "";
						if(evt.getActionCommand().equalsIgnoreCase("comboBoxChanged"))
						{
							strTempoperator = (String)((JComboBox)evt.getSource()).getSelectedItem();

							// Item 0 is the operator's text node. The chosen word is stored as it
							// is shown, "and" or "or", with no conversion.
							m_nCurrentNode.getChildNodes().item(0).setNodeValue(strTempoperator);
							
							stopCellEditing();
						}						
					}
				});
				
				// Assigned values
				comboBoxOperator.setSelectedItem(m_nCurrentNode.getChildNodes().item(0).getNodeValue());
			}
			else if (m_nCurrentNode.getNodeName().equalsIgnoreCase("LogicalExpression"))
			{
				JLabel labelOLExpText = new JLabel();
				labelOLExpText.setText("Logical Expression");
							
				// Add UI elements
				add(labelOLExpText);
			}
			else if (m_nCurrentNode.getNodeName().equalsIgnoreCase("Filter"))
			{
				JLabel labelOLExpText = new JLabel();
				labelOLExpText.setText("Filter");
							
				// Add UI elements
				add(labelOLExpText);
			}
		}
		catch (Exception e)
		{
			// Shows a warning dialog and does not exit, so the tree keeps this panel with whatever
			// controls were added before the failure.
			HandleExceptions.insertException(e, false);
		}
	}
	
	/**
	 * @see javax.swing.CellEditor#addCellEditorListener(javax.swing.event.CellEditorListener)
	 */
	public void addCellEditorListener(CellEditorListener anCellEditorListener)
	{
		m_vListeners.addElement(anCellEditorListener);
	}

	/**
	 * Notifies the listeners that editing has stopped.
	 *
	 * @see javax.swing.CellEditor#cancelCellEditing()
	 */
	public void cancelCellEditing()
	{
		// Sends editingStopped, as stopCellEditing does, so a cancel does not undo edits already
		// written into the DOM.
		if (m_vListeners.size() > 0)
		{
			ChangeEvent ce=new ChangeEvent(this);
			// Walking from the last index down means a listener that removes itself during the
			// call does not shift the listeners still to be notified.
			for (int i=m_vListeners.size()-1; i>=0; i--)
			{
				((CellEditorListener)m_vListeners.elementAt(i)).editingStopped(ce);
			}

		}
	}
 	
	/**
	 *
	 * The current value is the DOM node.
	 *
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue()
	{
		// Edits go straight into the node, so the edited value is the node itself and not a copy.
		return m_oCurrentValue;
	}

	/**
	 * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
	 */
	public boolean isCellEditable(EventObject anEvent)
	{
		// Editing is allowed for every event, whatever the node type.
		return true;
	}

	/**
	 * @see javax.swing.CellEditor#removeCellEditorListener(javax.swing.event.CellEditorListener)
	 */
	public void removeCellEditorListener(CellEditorListener anCellEditorListener)
	{
		m_vListeners.remove(anCellEditorListener);
	}

	/**
	 * @see javax.swing.CellEditor#shouldSelectCell(java.util.EventObject)
	 */
	public boolean shouldSelectCell(EventObject anEvent)
	{
		return true;
	}

	/**
	 * @see javax.swing.CellEditor#stopCellEditing()
	 * Fires the editing stopped event
	 */
	public boolean stopCellEditing()
	{
		
		if (m_vListeners.size() > 0)
		{
			ChangeEvent ce=new ChangeEvent(this);
			for (int i=m_vListeners.size()-1; i>=0; i--)
			{
				((CellEditorListener)m_vListeners.elementAt(i)).editingStopped(ce);
			}
		}
		
		// Always reports success, since there is no validation that could refuse to stop.
		return true;		
	}
		
	/**
	 * Converts a BDE comparison operator (le, lt, ge, gt, ne, eq) to its symbol.
	 * 
	 * @param sBDEComparisonOperator
	 * @return the symbol, or "undefined"
	 */
	private String getComparisonOperator(String sBDEComparisonOperator)
	{
	// Trims and compares without regard to case, e.g. " GE " gives ">=". Anything else gives
	// "undefined", and a null argument throws NullPointerException.
	sBDEComparisonOperator=sBDEComparisonOperator.trim();
	
	if(sBDEComparisonOperator.equalsIgnoreCase("le"))
		return "<=";
		else if (sBDEComparisonOperator.equalsIgnoreCase("lt"))
			return "<";
		else if (sBDEComparisonOperator.equalsIgnoreCase("ge"))
			return ">=";
		else if (sBDEComparisonOperator.equalsIgnoreCase("gt"))
			return ">";
		else if (sBDEComparisonOperator.equalsIgnoreCase("ne"))
			return "<>";
		else if (sBDEComparisonOperator.equalsIgnoreCase("eq"))
			return "==";
		else
			return "undefined";
	}
	
	/**
	 * Converts a comparison operator symbol to its BDE form.
	 * @param sComparisonOperator
	 * @return the BDE operator, or "undefined"
	 */
	private String getBDEComparisonOperator(String sComparisonOperator)
	{
	// The exact inverse of getComparisonOperator for the six symbols in the operator combo.
	sComparisonOperator = sComparisonOperator.trim();
	
	if(sComparisonOperator.equalsIgnoreCase("<="))
		return "le";
		else if (sComparisonOperator.equalsIgnoreCase("<"))
			return "lt";
		else if (sComparisonOperator.equalsIgnoreCase(">="))
			return "ge";
		else if (sComparisonOperator.equalsIgnoreCase(">"))
			return "gt";
		else if (sComparisonOperator.equalsIgnoreCase("<>"))
			return "ne";
		else if (sComparisonOperator.equalsIgnoreCase("=="))
			return "eq";
		else
			return "undefined";
	}


	public class TextFieldListener implements ActionListener{
		public void actionPerformed (ActionEvent evt){
		}
	}	
	
}
