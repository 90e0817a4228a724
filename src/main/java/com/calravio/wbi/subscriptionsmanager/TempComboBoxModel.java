package com.calravio.wbi.subscriptionsmanager;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListModel;

/**
 * This is a model for one of the combo box in a XML cell editor.
 * It acts as a model for the bus components as a combo has to be displayed
 * in the cell editor
 * 
 */
public class TempComboBoxModel extends DefaultListModel implements ComboBoxModel{

	private static final long serialVersionUID = 1L;
	
	
	
	/**
	 * getSize and getElementAt read only this array, so items added through DefaultListModel
	 * methods are not shown.
	 */
	String[] m_busComponents = null;
	String selectedItem = null;
	
	/**
	 * @param busComponents
	 */
	public TempComboBoxModel(String[] busComponents) {
		super();
		m_busComponents = busComponents;
	}	//TempComboBoxModel

	/* (non-Javadoc)
	 * @see javax.swing.ComboBoxModel#getSelectedItem()
	 */
	public Object getSelectedItem() {
		return selectedItem;
	}	//getSelectedItem

	/* (non-Javadoc)
	 * @see javax.swing.ComboBoxModel#setSelectedItem(java.lang.Object)
	 */
	public void setSelectedItem(Object s) {
		// A non-String value fails the cast; null clears the selection.
		selectedItem = (String) s;
		// The -1, -1 range tells a JComboBox that the selection changed rather than the items.
		this.fireContentsChanged(this, -1, -1);
	}	//setSelectedItem

	/* (non-Javadoc)
	 * @see javax.swing.ListModel#getSize()
	 */
	public int getSize() {
		return m_busComponents.length;
	}	//getSize

	/* (non-Javadoc)
	 * @see javax.swing.ListModel#getElementAt(int)
	 */
	public Object getElementAt(int index) {
		return m_busComponents[index];
	}	//getElementAt

}	//class TempComboBoxModel
