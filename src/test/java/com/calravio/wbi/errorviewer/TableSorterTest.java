/*
 * Checks that the sorter shows a table model's rows ordered by one column at a time, in either
 * direction, and keeps its view in step when rows are removed from the model underneath it.
 */
package com.calravio.wbi.errorviewer;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class TableSorterTest
{
	/**
	 * Reads column 0 of each view row in view order, so the assertions see the sorted order rather
	 * than the model order.
	 */
	static List<Object> view(TableSorter sorter)
	{
		List<Object> values = new ArrayList<Object>();
		for (int row = 0; row < sorter.getRowCount(); row++)
			values.add(sorter.getValueAt(row, 0));
		return values;
	}

	@Test
	public void sortsOneColumnBothWaysAndMapsViewRowsToModelRows()
	{
		DefaultTableModel model = new DefaultTableModel(new Object[][] { { 2, "b" }, { 10, "a" }, { 1, "c" } }, new Object[] { "n", "s" });
		TableSorter sorter = new TableSorter(model);
		assertEquals(Arrays.asList(2, 10, 1), view(sorter));
		// Status 1 sorts ascending by number, so 2, 10, 1 become 1, 2, 10 (as text, 10 would sort
		// before 2), and view row 0 maps to model row 2, which holds 1.
		sorter.setSortingStatus(0, 1);
		assertEquals(Arrays.asList(1, 2, 10), view(sorter));
		assertEquals(2, sorter.modelIndex(0));
		// Sorting column 1 descending (c, b, a) resets column 0 to 0, so only one column sorts at
		// a time; the numbers happen to stay 1, 2, 10.
		sorter.setSortingStatus(1, -1);
		assertEquals(0, sorter.getSortingStatus(0));
		assertEquals(Arrays.asList(1, 2, 10), view(sorter));
		sorter.setSortingStatus(0, 0);
		assertEquals(-1, sorter.getSortingStatus(1));
		sorter.setSortingStatus(1, 0);
		assertEquals(Arrays.asList(2, 10, 1), view(sorter));
		// An out-of-range column reads as unsorted and accepts a status without throwing.
		assertEquals(0, sorter.getSortingStatus(11));
		sorter.setSortingStatus(11, 0);
		sorter.setSortingStatus(0, -1);
		// Removing model row 0 (the 2) under the descending sort leaves 10 then 1 in the view.
		model.removeRow(0);
		assertEquals(Arrays.asList(10, 1), view(sorter));
	}
}
