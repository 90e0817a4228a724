package com.calravio.wbi.subscriptionsmanager;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import org.w3c.dom.Document;

/**
 * Table model over a Vector of XmlDataObject rows, used with the JTable.
 */
public class DataModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;
	/**
	 * Each element must be an XmlDataObject, because getValueAt casts to it.
	 */
	Vector m_dataVec;
	
	String m_columnNames[] = {"Consumer","Producer","Broker", "Event Entity","Event Action"};
	
	/**
	 * Loads the rows from the given XML file.
	 *
	 * @param sFileName
	 */
	public DataModel(String sFileName) throws Exception
	{
		Document dom = new ReadXmlFile().ReadXmlFromFile(sFileName);
		m_dataVec = new ParseXmlToObject().parse(dom);
	}


	/**
	 * Default constructor
	 *
	 */
	public DataModel()
	{
		m_dataVec = new Vector();
	}
	
	
	/**
	 * Mechanism of getting data from external object
	 *
	 * @return
	 */
	public Vector getDataVector()
	{
		return m_dataVec;
	}

	
	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount()
	{
		return m_columnNames.length;
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
	{
		return m_dataVec.size();
	}

	/**
	 * Need to determine from supplied int n the column header text 
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int nCol)
	{			
			// An index past the last column gives "NoName". A negative index still throws.
			if (nCol < m_columnNames.length)
				return m_columnNames[nCol];
			else
				return "NoName";

	}


	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col)
	{
		XmlDataObject obj = (XmlDataObject) m_dataVec.elementAt(row);
		switch (col)
		{
			case 0: //consumer
				// A null from the getter would throw here. Column 3 is returned unwrapped, so it
				// may be null.
				return new String(obj.getConsumerBusComponent());
			case 1: //producer
				return new String(obj.getProducerBusComponent());
			case 2: //broker name
				return new String(obj.getBrokerBusComponent());
				
			case 3: //consumer event entity	
				return obj.getConsumerEventEntity();
			case 4: //Consumer event action
				return new String(obj.getConsumerEventAction());		

			// Entire object returned
			case 5: 
				return obj;		
			
			default:
				break;
		}
		
		return "empty";
	}


	/**
	 * Cells are read-only, so this does nothing.
	 *
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object value, int row, int col)
	{
	}
		
	/**
	 * Specifies if cell at (row, column) can be edited
	 * 
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int row, int column)
	{
		// Cell editing is disabled.
		return false;
	}
	
	/**
	 * Removes the row and notifies the table.
	 */
	public void removeRow(int arg0)
	{
		// An out-of-range index throws before any listener is notified.
		m_dataVec.removeElementAt(arg0);
		fireTableRowsDeleted(arg0,arg0);
	}
}
