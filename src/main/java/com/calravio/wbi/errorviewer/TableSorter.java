package com.calravio.wbi.errorviewer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Table model that shows the rows of another model sorted on one column. A sorting status is -1
 * (descending), 0 (not sorted) or 1 (ascending); setting a column ascending or descending makes it
 * the only sorted column. Columns past the last one are never sorted and read as 0, and getValueAt
 * passes any column through, so callers can reach the wrapped model's row objects.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener
{
	private static final long serialVersionUID = 1L;

	private TableModel m_tableModel;
	private int m_sortingColumn = -1;
	private int m_sortingStatus = 0;
	/** View row to model row; null until needed after a change. */
	private Integer[] m_viewToModel;

	public TableSorter(TableModel tableModel)
	{
		setTableModel(tableModel);
	}

	public TableModel getTableModel()
	{
		return m_tableModel;
	}

	/**
	 * A model with as many columns as the last keeps the table's columns, with their order and
	 * widths.
	 */
	public void setTableModel(TableModel tableModel)
	{
		int columns = getColumnCount();
		if (m_tableModel != null)
			m_tableModel.removeTableModelListener(this);
		m_tableModel = tableModel;
		m_tableModel.addTableModelListener(this);
		m_viewToModel = null;
		if (columns == getColumnCount())
			fireTableDataChanged();
		else
			fireTableStructureChanged();
	}

	/**
	 * A click on a column header moves that column on: not sorted, ascending, descending.
	 */
	public void setTableHeader(final JTableHeader tableHeader)
	{
		tableHeader.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				int viewColumn = tableHeader.columnAtPoint(e.getPoint());
				if (viewColumn < 0)
					return;
				int column = tableHeader.getColumnModel().getColumn(viewColumn).getModelIndex();
				int status = getSortingStatus(column);
				setSortingStatus(column, status == 0 ? 1 : status == 1 ? -1 : 0);
			}
		});
	}

	public int getSortingStatus(int column)
	{
		return column == m_sortingColumn ? m_sortingStatus : 0;
	}

	public void setSortingStatus(int column, int status)
	{
		if (status != 0)
		{
			m_sortingColumn = column;
			m_sortingStatus = status;
		}
		else if (column == m_sortingColumn)
		{
			m_sortingColumn = -1;
			m_sortingStatus = 0;
		}
		else
		{
			return;
		}
		m_viewToModel = null;
		fireTableDataChanged();
	}

	public int modelIndex(int viewRow)
	{
		if (m_viewToModel == null)
		{
			m_viewToModel = new Integer[m_tableModel.getRowCount()];
			for (int i = 0; i < m_viewToModel.length; i++)
				m_viewToModel[i] = Integer.valueOf(i);
			if (m_sortingStatus != 0 && m_sortingColumn < m_tableModel.getColumnCount())
				Arrays.sort(m_viewToModel, new Comparator()
				{
					public int compare(Object row1, Object row2)
					{
						return m_sortingStatus * compareValues(m_tableModel.getValueAt(((Integer) row1).intValue(), m_sortingColumn),
							m_tableModel.getValueAt(((Integer) row2).intValue(), m_sortingColumn));
					}
				});
		}
		return m_viewToModel[viewRow].intValue();
	}

	private static int compareValues(Object o1, Object o2)
	{
		if (o1 == null || o2 == null)
			return o1 == o2 ? 0 : o1 == null ? -1 : 1;
		if (o1 instanceof Comparable && o1.getClass() == o2.getClass())
			return ((Comparable) o1).compareTo(o2);
		return o1.toString().compareTo(o2.toString());
	}

	public void tableChanged(TableModelEvent e)
	{
		m_viewToModel = null;
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
			fireTableStructureChanged();
		else
			fireTableDataChanged();
	}

	public int getRowCount()
	{
		return m_tableModel == null ? 0 : m_tableModel.getRowCount();
	}

	public int getColumnCount()
	{
		return m_tableModel == null ? 0 : m_tableModel.getColumnCount();
	}

	public String getColumnName(int column)
	{
		return m_tableModel.getColumnName(column);
	}

	public Class getColumnClass(int column)
	{
		return m_tableModel.getColumnClass(column);
	}

	public boolean isCellEditable(int row, int column)
	{
		return m_tableModel.isCellEditable(modelIndex(row), column);
	}

	public Object getValueAt(int row, int column)
	{
		return m_tableModel.getValueAt(modelIndex(row), column);
	}

	public void setValueAt(Object value, int row, int column)
	{
		m_tableModel.setValueAt(value, modelIndex(row), column);
	}
}
