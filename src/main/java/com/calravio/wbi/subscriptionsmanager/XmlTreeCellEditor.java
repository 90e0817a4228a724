package com.calravio.wbi.subscriptionsmanager;

import java.awt.Component;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;

/**
 * XMLTreeCellEditor is a custom tree cell editor.
 * It delegates editing to a CellEditorPanel created for the edited tree node
 * 
 */
class XmlTreeCellEditor implements TreeCellEditor
{
	Vector m_vListeners = new Vector();
	private DefaultMutableTreeNode m_dmtnCurrentNode = null;
	/**
	 * Null until getTreeCellEditorComponent runs. cancelCellEditing, getCellEditorValue,
	 * shouldSelectCell and stopCellEditing all use it and throw NullPointerException if called
	 * before.
	 */
	CellEditorPanel m_ContainerPanel = null;
	
	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#addCellEditorListener(javax.swing.event.CellEditorListener)
	 */
	public void addCellEditorListener(CellEditorListener cel) {
		m_vListeners.add(cel);
	}	//addCellEditorListener

	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#cancelCellEditing()
	 */
	public void cancelCellEditing() {
		m_ContainerPanel.cancelCellEditing();
	}	//cancelCellEditing

	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue() {
		return m_ContainerPanel.getCellEditorValue();
	}	//getCellEditorValue

	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
	 */
	public boolean isCellEditable(EventObject arg0) {
		// Every event starts editing, whatever its kind.
		return true;
	}	//isCellEditable

	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#removeCellEditorListener(javax.swing.event.CellEditorListener)
	 */
	public void removeCellEditorListener(CellEditorListener cel) {
		m_vListeners.remove(cel);
	}	//removeCellEditorListener

	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#shouldSelectCell(java.util.EventObject)
	 */
	public boolean shouldSelectCell(EventObject anEvent) {
		
		return m_ContainerPanel.shouldSelectCell(anEvent);
	}	//shouldSelectCell

	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#stopCellEditing()
	 */
	public boolean stopCellEditing() {
		return m_ContainerPanel.stopCellEditing();
	}	//stopCellEditing

	/**
	 * @param tree
	 * @param renderer
	 */
	public XmlTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
		// Neither constructor stores the tree, renderer or editor arguments; the editor depends
		// only on the panels it creates.
		this(tree, renderer, null);
	}	//XmlTreeCellEditor
	
	
	/**
	 * @param tree
	 * @param renderer
	 * @param editor
	 */
	public XmlTreeCellEditor(JTree tree,
			DefaultTreeCellRenderer renderer, TreeCellEditor editor) {
	}	//XmlTreeCellEditor

	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeCellEditor#getTreeCellEditorComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int)
	 */
	public Component getTreeCellEditorComponent(JTree tree, Object value,
												boolean isSelected, boolean expanded, boolean leaf, int row) {
		// A new panel is built for each edit and replaces the previous one, so the delegated
		// methods always act on the latest edited cell.
		m_ContainerPanel =  new CellEditorPanel(value);
		// The panel tells the tree's listeners when its edit ends.
		for (int i = 0; i < m_vListeners.size(); i++)
			m_ContainerPanel.addCellEditorListener((CellEditorListener)m_vListeners.elementAt(i));
		return m_ContainerPanel;
	}	//getTreeCellEditorComponent

	/**
	 * @param treeSelectionEvent
	 */
	private void treeValueChanged(TreeSelectionEvent treeSelectionEvent) {
		// Records the last node of the selected path; the cast requires DefaultMutableTreeNode
		// nodes.
		m_dmtnCurrentNode = (DefaultMutableTreeNode)treeSelectionEvent.getPath().getLastPathComponent();
	}	//treeValueChanged

	/* (non-Javadoc)
	 * @see javax.swing.event.CellEditorListener#editingStopped(javax.swing.event.ChangeEvent)
	 */
	public void editingStopped(ChangeEvent arg0) {
		
	}	//editingStopped

	/* (non-Javadoc)
	 * @see javax.swing.event.CellEditorListener#editingCanceled(javax.swing.event.ChangeEvent)
	 */
	public void editingCanceled(ChangeEvent arg0) {
	}	//editingCanceled

}	//class XmlTreeCellEditor
