/*
 * Tests the console's error viewer tab against the in-memory H2 error table. The window opens once
 * per class, and its panel, table and filter are shared by all tests. Before each test the table
 * is refilled with four known rows, and the filter, selection, recorded messages and answer are
 * reset. Each test acts through buttons, synthesized mouse events or private fields, waits for the
 * background refresh, and then checks the table, the database status column, the messages the
 * option panes recorded, or the publish log.
 */
package com.calravio.wbi.errorviewer;

import static com.calravio.wbi.Dialogs.*;
import static org.junit.Assert.*;

import com.calravio.wbi.integrationadministration.IntegrationAdministrationWindow;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The error viewer tab of the console, on the in-memory H2 error table of the test Central
 * Configuration.
 */
public class ErrorViewerTest
{
	/**
	 * Row 1's original event has exactly one ControlArea, so it is the only row that resubmit
	 * accepts.
	 */
	static final String EVENT = "<onEventRequest><ControlArea><eventAction>Create</eventAction></ControlArea>"
		+ "<DataArea><Order><OrderNumber>4711</OrderNumber></Order></DataArea></onEventRequest>";
	static MessageViewerPanel panel;
	static JTable table;
	static MessageFilter filter;
	/**
	 * The resubmit test deletes this file, then reads back the publish lines written to it.
	 */
	static File bdeLog = new File("target/test-bde.log");

	@BeforeClass
	public static void start() throws Exception
	{
		// The jar must exist before main runs; the components are then looked up once for all
		// tests.
		jarDirectory();
		onEdt(() -> IntegrationAdministrationWindow.main(new String[0]));
		panel = find(IntegrationAdministrationWindow.s_Window, MessageViewerPanel.class);
		table = find(panel, JTable.class);
		filter = MessageFilter.getInstance();
	}

	@Before
	public void rows() throws Exception
	{
		Connection c = MessageViewerPanel.getDbConnection();
		c.createStatement().executeUpdate("DELETE FROM ERRORTABLE");
		insert(1, "N", 1, "2026-12-01 10:15:00", "ERP_Orders", "Order 4711 rejected", "E100", "Error", "OrderService", "Order", "Order 4711", EVENT);
		insert(2, "N", 2, "2026-12-02 16:40:00", "CRM_Sales", "Address too long", "W200", "Warning", "O'Brien", "Customer", "Customer 12",
			"<onEventRequest><ControlArea/><ControlArea/><DataArea/></onEventRequest>");
		insert(3, "I", 3, "2026-12-03 08:00:00", "ERP_Orders", "Duplicate order", "E101", "Error", "OrderService", "Order", "Order 4712", "");
		insert(4, "R", 1, "2026-12-04 12:00:00", "ERP_Orders", "Late order", "E100", "Error", "OrderService", "Order", "Order 4713",
			"<onEventRequest><ControlArea/></onEventRequest>");
		// Reloads the filter's choices from the new rows, e.g. the codes All, E100, E101 and W200
		// checked in the filter test.
		filter.updateComboBoxes();
		clearAll();
		onEdt(() -> table.clearSelection());
		messages.clear();
		answer = JOptionPane.YES_OPTION;
	}

	static void insert(int id, String status, int priority, String time, String supplier, String details, String code, String type,
		String source, String entity, String header, String event) throws Exception
	{
		// The 19 placeholders follow the column list in order.
		PreparedStatement p = MessageViewerPanel.getDbConnection().prepareStatement("INSERT INTO ERRORTABLE (id, status, eventPriority,"
			+ " eventTimeStamp, eventTimestampSequenceNr, eventSupplier, detailsText, messageCode, messageType, messageText, messageSource,"
			+ " eventEntity, eventHeader, messageReferenceInfo, messageDetails, messageCorrectiveAction, messageAdditionalHelpUri,"
			+ " messageAdditionalHelpText, messageReferenceType) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		// The sequence number is "100" + id, e.g. "1001" for row 1, which the details dialog
		// shows.
		Object[] values = { id, status, priority, time, "100" + id, supplier, details, code, type, "Text " + id, source, entity, header, event,
			"Details " + id, "Action " + id, "http://localhost/help/" + code, "Help " + id, "BOD" };
		for (int i = 0; i < values.length; i++)
			p.setObject(i + 1, values[i]);
		p.executeUpdate();
	}

	static void clearAll()
	{
		// Clicks the button of the hidden filter dialog, reached through its private field, to
		// reset every filter control.
		onEdt(() -> button((JDialog) field(filter, "m_filterDialog"), "Clear All").doClick());
	}

	static void refresh()
	{
		onEdt(() -> new MessageViewerPanel.RefreshAction(panel).actionPerformed(null));
		settle();
	}

	static void settle()
	{
		// get() joins the worker thread, whose last step queues finished() on the event thread.
		// The empty task queued after that can run only once finished() has updated the table.
		panel.m_worker.get();
		onEdt(() -> {});
	}

	static List<Object> column(int modelColumn)
	{
		List<Object> values = new ArrayList<Object>();
		// Reads by model column index, so moving a column in the view does not change which values
		// come back.
		onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++)
				values.add(table.getModel().getValueAt(row, modelColumn));
		});
		return values;
	}

	static void select(int... ids)
	{
		onEdt(() -> {
			table.clearSelection();
			for (int row = 0; row < table.getRowCount(); row++)
				for (int id : ids)
					if (table.getModel().getValueAt(row, 0).equals(id))
						table.addRowSelectionInterval(row, row);
		});
	}

	static String status(int id) throws Exception
	{
		ResultSet rs = MessageViewerPanel.getDbConnection().createStatement().executeQuery("SELECT status FROM ERRORTABLE WHERE id = " + id);
		// Null means the row is gone, which the delete tests rely on.
		return rs.next() ? rs.getString(1) : null;
	}

	static void clickHeader(int viewColumn)
	{
		onEdt(() -> {
			JTableHeader header = table.getTableHeader();
			Rectangle r = header.getHeaderRect(viewColumn);
			// The click lands 2 pixels inside the header cell and reaches the sorter's header
			// listener, which moves that column's status from unsorted to ascending to descending
			// and back.
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
		});
	}

	@Test
	public void refreshListsRowsSortsOnHeaderClickAndKeepsTheLayout()
	{
		onEdt(() -> panel.m_btnRefresh.doClick());
		settle();
		// Before any sorting the rows come newest first.
		assertEquals(Arrays.asList(4, 3, 2, 1), column(0));

		clickHeader(3);
		assertEquals(Arrays.asList("E100", "E100", "E101", "W200"), column(3));
		clickHeader(3);
		assertEquals(Arrays.asList("W200", "E101", "E100", "E100"), column(3));
		// Two more clicks go from descending to unsorted and then back to ascending.
		clickHeader(3);
		clickHeader(3);
		onEdt(() -> {
			table.moveColumn(3, 0);
			table.getColumnModel().getColumn(0).setPreferredWidth(123);
		});
		// The moved column, its width and the ascending sort all survive the refresh, and the
		// progress dialog has been disposed.
		refresh();
		assertEquals(3, table.getColumnModel().getColumn(0).getModelIndex());
		assertEquals(123, table.getColumnModel().getColumn(0).getPreferredWidth());
		assertEquals(Arrays.asList("E100", "E100", "E101", "W200"), column(3));
		assertEquals(0, displayable("Processing request..."));
		// Restores the column order so that later header clicks hit the expected view columns.
		onEdt(() -> table.moveColumn(0, 3));

		// a query that fails when it runs keeps the rows and gives the Refresh button back
		onEdt(() -> filter.getFromDateFilter().addItem("2026-13-45"));
		refresh();
		assertEquals(1, messages.size());
		assertEquals(4, table.getRowCount());
		assertTrue(panel.m_btnRefresh.isEnabled());
		assertEquals(0, displayable("Processing request..."));
	}

	@Test
	public void filterDialogRefusesBadTimesClearsAndNarrowsTheList() throws Exception
	{
		// Compares the number of database sessions before and after, so the filtered refresh must
		// leave no extra session open.
		long sessions = sessions();
		// This handler runs on the event thread while the filter dialog, opened by the "..."
		// button, is showing. Each bad time makes Ok show a pane, which poll answers inside the
		// handler; the two bad times give the two recorded messages.
		onNext("Filter", d -> {
			JComboBox code = (JComboBox) field(filter, "m_comboboxCode");
			assertEquals(Arrays.asList("All", "E100", "E101", "W200"), items(code));
			JTextField from = (JTextField) field(filter, "m_fromTime");
			for (String bad : new String[] { "25:00", "12:3x" })
			{
				from.setText(bad);
				button(d, "Ok").doClick();
				assertTrue(d.isVisible());
			}
			code.setSelectedItem("E101");
			button(d, "Clear All").doClick();
			assertEquals("All", code.getSelectedItem());
			assertEquals("", from.getText());
			code.setSelectedItem("E100");
			filter.getFromDateFilter().addItem("2026-12-01");
			from.setText("09:00");
			filter.getToDateFilter().addItem("2026-12-03");
			// Code E100 matches rows 1 (12-01 10:15) and 4 (12-04). Only row 1 falls between 12-01
			// 09:00 and the end of 12-03.
			button(d, "Ok").doClick();
		});
		onEdt(() -> button(panel, "...").doClick());
		settle();
		assertEquals(2, messages.size());
		assertTrue(messages.get(0).startsWith("fromDate - Time not valid."));
		assertEquals(Arrays.asList(1), column(0));
		assertEquals("code = E100; fromDate = 2026-12-01; fromTime = 09:00; toDate = 2026-12-03; ",
			((JTextField) field(panel, "m_txtFilterText")).getText());
		assertEquals(sessions, sessions());
	}

	static long sessions() throws Exception
	{
		ResultSet rs = MessageViewerPanel.getDbConnection().createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
		rs.next();
		return rs.getLong(1);
	}

	static List<Object> items(JComboBox combo)
	{
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < combo.getItemCount(); i++)
			items.add(combo.getItemAt(i));
		return items;
	}

	/** Each filter field on its own, through the where clause that the refresh builds. */
	@Test
	public void eachFilterFieldNarrowsTheRows()
	{
		// Each case sets one control, refreshes and then clears all. Status index 2 leaves only
		// row 4, the only R row, and "O'Brien" checks that the quote gets through the query.
		assertFilter("m_comboboxStatus", 2, 4);
		assertFilter("m_comboboxPriority", "2", 2);
		assertFilter("m_comboboxMessageType", "Warning", 2);
		assertFilter("m_comboboxSource", "O'Brien", 2);
		assertFilter("m_comboboxSupplier", "CRM_Sales", 2);
		assertFilter("m_comboboxEventEntity", "Customer", 2);
		assertFilter("m_txtMessageDetails", "4711", 1);
		assertFilter("m_txtOriginalEvent", "4712", 3);
		// A from date alone starts at 00:00:00, so rows 4 and 3 remain.
		assertDates("2026-12-03", "", null, "", 4, 3);
		// A to time of 12:00 on 12-02 cuts out row 2 at 16:40.
		assertDates(null, "", "2026-12-02", "12:00", 1);
		// The lower bound is inclusive, so row 2 at exactly 16:40 is kept, and a to date with no
		// time runs to 23:59:59 on 12-04.
		assertDates("2026-12-02", "16:40", "2026-12-04", "", 4, 3, 2);
	}

	void assertFilter(String field, Object value, Integer... ids)
	{
		onEdt(() -> {
			Object control = field(filter, field);
			// An Integer value selects by index; any other value selects a matching item or sets a
			// text field.
			if (value instanceof Integer)
				((JComboBox) control).setSelectedIndex((Integer) value);
			else if (control instanceof JComboBox)
				((JComboBox) control).setSelectedItem(value);
			else
				((JTextField) control).setText((String) value);
		});
		refresh();
		assertEquals(field, Arrays.asList(ids), column(0));
		clearAll();
	}

	void assertDates(String from, String fromTime, String to, String toTime, Integer... ids)
	{
		onEdt(() -> {
			// A null date leaves that date combo empty, while both time fields are always set,
			// possibly to "".
			if (from != null)
				filter.getFromDateFilter().addItem(from);
			if (to != null)
				filter.getToDateFilter().addItem(to);
			((JTextField) field(filter, "m_fromTime")).setText(fromTime);
			((JTextField) field(filter, "m_toTime")).setText(toTime);
		});
		refresh();
		assertEquals(Arrays.asList(ids), column(0));
		clearAll();
	}

	@Test
	public void whereClauseAndDateTimeRules()
	{
		String where = filter.equalQuery("messageCode", "O'X", "");
		// The first condition opens the clause and doubles the single quote.
		assertEquals(" WHERE messageCode = 'O''X'", where);
		// Each later condition is added with AND, and the priority is not quoted.
		assertEquals(" WHERE messageCode = 'O''X' AND eventPriority = 2", filter.equalQuery("eventPriority", "2", where));
		// "9:5" is padded to 09:05:00. With no time, a from date starts the day and a to date ends
		// it, and the kind is matched regardless of case.
		assertEquals("2026-12-01 09:05:00", filter.combineDateTimeFilter("2026-12-01", "9:5", "fromDate"));
		assertEquals("2026-12-01 12:30:00", filter.combineDateTimeFilter("2026-12-01", "12:30", "toDate"));
		assertEquals("2026-12-01 00:00:00", filter.combineDateTimeFilter("2026-12-01", "", "FROMDATE"));
		assertEquals("2026-12-01 23:59:59", filter.combineDateTimeFilter("2026-12-01", "", "toDate"));
	}

	@Test
	public void doubleClickShowsTheDetailsAndTheOriginalEventTree()
	{
		refresh();
		List<String> seen = new ArrayList<String>();
		// The handler records the title and the text of every field, then the tree row counts. Row
		// 1's event gives 8 rows when expanded (onEventRequest, ControlArea, eventAction, Create,
		// DataArea, Order, OrderNumber, 4711) and 1 when collapsed.
		onNext("MessageDetails", d -> {
			seen.add(d.getTitle());
			collect(d, seen);
			TreeViewMessageReferenceInfo tree = find(d, TreeViewMessageReferenceInfo.class);
			button(d, "Expand All").doClick();
			seen.add("expanded " + tree.getRowCount());
			button(d, "Collapse All").doClick();
			seen.add("collapsed " + tree.getRowCount());
			d.dispose();
		});
		select(1);
		onEdt(() -> {
			Rectangle r = table.getCellRect(table.getSelectedRow(), 1, true);
			// A synthesized click with a count of 2 on the selected row opens the modal details
			// dialog; dispose in the handler lets dispatchEvent return.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
		});
		assertEquals("MessageDetails for MessageId - 1", seen.get(0));
		assertTrue(seen.toString(), seen.containsAll(Arrays.asList("1001", "http://localhost/help/E100", "BOD", "Help 1", "Details 1", "Action 1")));
		assertEquals(Arrays.asList("expanded 8", "collapsed 1"), seen.subList(seen.size() - 2, seen.size()));
	}

	static void collect(java.awt.Container c, List<String> seen)
	{
		for (java.awt.Component child : c.getComponents())
		{
			if (child instanceof JTextField || child instanceof JTextArea)
				seen.add(((javax.swing.text.JTextComponent) child).getText());
			if (child instanceof java.awt.Container)
				collect((java.awt.Container) child, seen);
		}
	}

	@Test
	public void resubmitPublishesTheOriginalEventAndRefusesWhatItCannotSend() throws Exception
	{
		bdeLog.delete();
		refresh();
		select(1);
		onEdt(() -> button(panel, "Resubmit").doClick());
		settle();
		assertEquals("R", status(1));
		String log = new String(Files.readAllBytes(bdeLog.toPath()));
		assertTrue(log, log.startsWith("PublishEvent on WBI_Broker") && log.contains("<OrderNumber>4711</OrderNumber>"));

		// A second pass over all four rows: row 1 is now R, row 2 has two ControlAreas, row 3 has
		// no event and row 4 was already R. Each is refused, so exactly one publish line remains.
		for (int id : new int[] { 1, 2, 3, 4 })
		{
			refresh();
			select(id);
			onEdt(() -> button(panel, "Resubmit").doClick());
			settle();
		}
		assertEquals(Arrays.asList("One or more error's were already resubmitted.",
			"There is no or more than one ControlArea(s) in the Original Event. Resubmit did not succeed",
			"Could not retrieve resubmit data, or there is no Original event in the database", "One or more error's were already resubmitted."),
			messages);
		assertEquals("N", status(2));
		assertEquals("I", status(3));
		assertEquals(1, Files.readAllLines(bdeLog.toPath()).stream().filter(l -> l.startsWith("PublishEvent")).count());
	}

	@Test
	public void ignoreSetsRowsIgnoredAndReportsThoseAlreadyHandled() throws Exception
	{
		ignore(1, 2);
		assertEquals(Arrays.asList("I", "I"), Arrays.asList(status(1), status(2)));
		assertEquals(0, messages.size());
		ignore(3);
		ignore(4);
		assertEquals("I", status(4));
		// Row 4 is set back to R so that the last call mixes an ignored row with a resubmitted
		// one, which gives the combined message.
		MessageViewerPanel.getDbConnection().createStatement().executeUpdate("UPDATE ERRORTABLE SET status = 'R' WHERE id = 4");
		ignore(3, 4);
		assertEquals(Arrays.asList("One ore more error(s) were already ignored.", "Resubmitted errors can't be set to status ignored.",
			"Resubmitted and already Ignored errors can't be Ignored again."), messages);
	}

	static void ignore(int... ids)
	{
		refresh();
		select(ids);
		onEdt(() -> button(panel, "Ignore").doClick());
		settle();
	}

	@Test
	public void deleteRemovesTheRowsAfterYes() throws Exception
	{
		refresh();
		select(2, 3);
		// With the answer NO, nothing is deleted, though the question is still recorded.
		answer = JOptionPane.NO_OPTION;
		onEdt(() -> button(panel, "Delete").doClick());
		assertEquals(4, table.getRowCount());
		answer = JOptionPane.YES_OPTION;
		onEdt(() -> button(panel, "Delete").doClick());
		// Compared as sets, so the test does not depend on row order after the delete.
		assertEquals(new java.util.HashSet<Object>(Arrays.asList(4, 1)), new java.util.HashSet<Object>(column(0)));
		assertEquals(Arrays.asList("Do you really want to delete these errors/warnings?", "Do you really want to delete these errors/warnings?"),
			messages);
		assertNull(status(2));
		assertNull(status(3));
	}

	@Test
	public void configurationRefusesEmptyFieldsAndSavesBesideTheJar() throws Exception
	{
		File saved = new File(jarDirectory(), "errorviewer.properties");
		List<Object> busComponents = new ArrayList<Object>();
		// Save is refused for the "not selected" bus component and for an empty table name. The
		// third save writes OTHERTABLE to the properties file beside the jar.
		onNext("Error / Message viewer", d -> {
			ConfigurationDialog dialog = (ConfigurationDialog) d;
			busComponents.addAll(items(dialog.m_cmbBusComponent));
			dialog.m_cmbBusComponent.setSelectedItem("not selected");
			button(d, "Save").doClick();
			dialog.m_cmbBusComponent.setSelectedItem("WBI_Broker");
			dialog.m_txtWbiTableName.setText("");
			button(d, "Save").doClick();
			dialog.m_txtWbiTableName.setText("OTHERTABLE");
			button(d, "Save").doClick();
		});
		try
		{
			onEdt(() -> button(panel.getMenuBar().getMenu(1), "Errorviewer configuration").doClick());
			assertEquals(Arrays.asList("not selected", "WBI_Broker", "ERP_Orders", "CRM_Sales"), busComponents);
			assertTrue(Files.readAllLines(saved.toPath()).contains("wbi.tablename=OTHERTABLE"));
			refresh();
			// The next refresh queries OTHERTABLE, which H2 reports as not found.
			assertEquals(Arrays.asList("The WBI Buscmponent must be filled", "The table name must be filled"), messages.subList(0, 2));
			assertTrue(messages.get(2), messages.get(2).startsWith("Table \"OTHERTABLE\" not found"));
		}
		finally
		{
			saved.delete();
			// Removing the file and resetting the singleton brings back the default configuration
			// for later tests.
			ConfigurationReader.resetInstance();
		}
	}

	@Test
	public void configurationReaderRefusesIncompleteSettings() throws Exception
	{
		File saved = new File(jarDirectory(), "errorviewer.properties");
		String[][] cases = { { "", "T", "Error: There is no WBI buscomponent configured" }, { "WBI_Broker", " ", "Error: There is no tableName configured" },
			{ "NOPE", "T", "The bus component 'NOPE' is not configured in the Central Configuration" },
			{ "ERP_Orders", "T", "Could not read 'Jdbc Driver Name' from Central Configuration Console" } };
		try
		{
			for (String[] c : cases)
			{
				// Each case writes a two-line properties file and resets the singleton, so
				// getInstance reads it again.
				Files.write(saved.toPath(), Arrays.asList("wbi.buscomponent=" + c[0], "wbi.tablename=" + c[1]));
				ConfigurationReader.resetInstance();
				try
				{
					ConfigurationReader.getInstance();
					// fail throws an Error, which catch (Exception) does not catch, so a case that
					// raises no exception fails the test.
					fail(c[2]);
				}
				catch (Exception e)
				{
					assertTrue(e.getMessage(), e.getMessage().startsWith(c[2]));
				}
			}
		}
		finally
		{
			saved.delete();
			ConfigurationReader.resetInstance();
		}
	}

	@Test
	public void dataModelReadsClobsAndRemovesRowsFromTheTable() throws Exception
	{
		ConfigurationReader.getInstance();
		ResultSet rs = MessageViewerPanel.getDbConnection().createStatement().executeQuery("SELECT * FROM ERRORTABLE ORDER BY id");
		DataModel model = new DataModel(rs);
		assertEquals(4, model.getRowCount());
		// Column 5 is the message text and column 10 the entity.
		assertEquals("Text 2", model.getValueAt(1, 5));
		assertEquals("Customer", model.getValueAt(1, 10));
		MessageViewerPanel.getDbConnection().createStatement().executeUpdate("UPDATE ERRORTABLE SET messageText = NULL, detailsText = NULL, eventEntity = NULL WHERE id = 3");
		model = new DataModel(MessageViewerPanel.getDbConnection().createStatement().executeQuery("SELECT * FROM ERRORTABLE ORDER BY id"));
		// Null CLOB and text columns come back as null.
		assertEquals(Arrays.asList(null, null, null), Arrays.asList(model.getValueAt(2, 5), model.getValueAt(2, 6), model.getValueAt(2, 10)));
		assertEquals(2, ((TempDataObject) model.getValueAt(1, 11)).getId());
		assertEquals("NoName", model.getColumnName(11));
		// Removing a model row also deletes it from the database, so row 3 moves up to index 1 and
		// status(2) becomes null.
		model.removeRow(1);
		assertEquals(3, model.getRowCount());
		assertEquals(3, model.getValueAt(1, 0));
		assertNull(status(2));
	}

	@Test
	public void originalEventTreeShowsElementsAttributesAndTextOrAPlaceholder() throws Exception
	{
		TreeViewMessageReferenceInfo tree = new TreeViewMessageReferenceInfo("<a x=\"1\" y=\" \">\n  <b>M\u00fcller</b>\n</a>");
		tree.expandTree(null);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < tree.getRowCount(); i++)
			rows.add(tree.getPathForRow(i).getLastPathComponent().toString());
		// The whitespace-only attribute y and the whitespace text nodes are left out; the
		// non-ASCII text is kept.
		assertEquals(Arrays.asList("a", "[Attribute] --> x=\"1\"", "b", "M\u00fcller"), rows);
		// Malformed XML gives a tree with root onEventRequest and a single child "empty".
		tree.refresh("<a><b></a>");
		assertEquals("onEventRequest", tree.getModel().getRoot().toString());
		assertEquals("empty", tree.getModel().getChild(tree.getModel().getRoot(), 0).toString());
	}
}
