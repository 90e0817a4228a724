/*
 * Exercises the subscription tab of one console window, started once for the whole class: opening
 * files, creating and modifying rows in the create/modify dialog, deleting, saving and closing,
 * and activating and deactivating against an active file in jarDir. Each test works on its own
 * copy of the sample pending file in a temp folder under target. Each starts with the change flag
 * cleared, the recorded messages emptied, Yes as the answer and no log. Dialog handlers are
 * registered before the action that opens the dialog, and what they collect is asserted once that
 * action returns.
 */
package com.calravio.wbi.subscriptionsmanager;

import static com.calravio.wbi.Dialogs.*;
import static org.junit.Assert.*;

import com.calravio.wbi.integrationadministration.IntegrationAdministrationWindow;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The subscription manager tab of the console, on copies of the sample pending file.
 */
public class SubscriptionPanelTest
{
	/**
	 * Shared by all tests because the window is built once; files() resets the panel's state
	 * before each test.
	 */
	static SubscriptionPanel panel;
	static JTable table;
	static File jarDir;
	File dir;
	File pending;

	@BeforeClass
	public static void start() throws Exception
	{
		// The activation test writes ActiveSubscriptions.xml into this folder, and the
		// deactivation file is looked for there.
		jarDir = jarDirectory();
		onEdt(() -> IntegrationAdministrationWindow.main(new String[0]));
		panel = find(IntegrationAdministrationWindow.s_Window, SubscriptionPanel.class);
		table = find(panel, JTable.class);
	}

	@Before
	public void files() throws Exception
	{
		dir = Files.createTempDirectory(Paths.get("target"), "subs").toFile();
		pending = new File(dir, "PendingSubscriptions.xml");
		Files.copy(Paths.get("src/test/resources/PendingSubscriptions.xml"), pending.toPath());
		// Clearing the change flag stops an earlier test's unsaved edits from setting off save
		// prompts.
		panel.m_isDataChanged = false;
		messages.clear();
		answer = JOptionPane.YES_OPTION;
		new File("target/test-bde.log").delete();
	}

	static void menu(String text)
	{
		// Clicks the first item with this text found in any menu of the panel's bar; if no menu
		// has it, the test fails.
		onEdt(() -> {
			for (int i = 0; i < panel.getMenuBar().getMenuCount(); i++)
				if (button(panel.getMenuBar().getMenu(i), text) != null)
				{
					button(panel.getMenuBar().getMenu(i), text).doClick();
					return;
				}
			fail(text);
		});
	}

	void open(File file)
	{
		// The file is chosen before the menu item is clicked, so the Open chooser returns it.
		choose("Open", file);
		menu("Open...");
	}

	static SubscriptionsDialog owner(JDialog shown)
	{
		// Finds the SubscriptionsDialog whose create/modify dialog is the one shown, so the
		// handler can reach its fields.
		for (Window w : Window.getWindows())
			if (w instanceof SubscriptionsDialog && ((SubscriptionsDialog) w).m_createModifyDialog == shown)
				return (SubscriptionsDialog) w;
		return null;
	}

	static List<String> column(int column)
	{
		List<String> values = new ArrayList<String>();
		onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++)
				values.add((String) table.getValueAt(row, column));
		});
		return values;
	}

	static void type(JComboBox combo, String text)
	{
		// Types into an editable combo through its editor, replacing whatever text is already
		// there.
		JTextComponent editor = (JTextComponent) combo.getEditor().getEditorComponent();
		editor.selectAll();
		editor.replaceSelection(text);
	}

	static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void openLoadsAPendingFileAndRefusesAnotherFile() throws Exception
	{
		open(pending);
		// Column 4 holds each row's consumer event action, in file order.
		assertEquals(Arrays.asList("Create", "Update", "Change"), column(4));
		assertEquals("Admin Console - " + pending, IntegrationAdministrationWindow.s_Window.getTitle());
		File notXml = new File(dir, "notes.txt");
		Files.write(notXml.toPath(), "not xml".getBytes());
		// A file that is not XML leaves the table empty and records one error message.
		open(notXml);
		assertEquals(0, table.getRowCount());
		assertEquals(Arrays.asList("The opened file is not a valid PendingSubscription file"), messages);
	}

	@Test
	public void newSubscriptionIsRefusedUntilCompleteAndUniqueThenSaved() throws Exception
	{
		open(pending);
		List<Object> items = new ArrayList<Object>();
		onNext("Create/ Modify", d -> {
			SubscriptionsDialog s = owner(d);
			// The consumer combo lists a "not selected" entry first and then the known bus
			// components; saving with it stops at the first check.
			for (int i = 0; i < s.m_cmbConsumerBuscomponent.getItemCount(); i++)
				items.add(s.m_cmbConsumerBuscomponent.getItemAt(i));
			s.m_btnModifyWindowSaveButton.doClick();
			// Typing c selects CRM_Sales, and the next save then stops at the missing consumer
			// identifier.
			type(s.m_cmbConsumerBuscomponent, "c");
			items.add(s.m_cmbConsumerBuscomponent.getSelectedItem());
			s.m_btnModifyWindowSaveButton.doClick();
			s.m_txtConsumerIdentifier.setText("crm");
			s.m_txtConsumerEventEntity.setText("Order");
			s.m_txtConsumerEventAction.setText("Create");
			s.m_txtConsumerLanguage.setText("en");
			type(s.m_cmbBrokerBuscomponent, "w");
			s.m_txtBrokerIdentifier.setText("broker");
			type(s.m_cmbProducerBuscomponent, "E");
			s.m_txtProducerIdentifier.setText("erp");
			// These fields match a subscription already in the file, so the save is refused as a
			// duplicate; changing the action to Delete makes the row unique.
			s.m_btnModifyWindowSaveButton.doClick();
			s.m_txtConsumerEventAction.setText("Delete");

			// The second A is refused; updating index 0 from A to C and then deleting that
			// selected entry leaves only B.
			for (String attribute : new String[] { "A", "A", "B" })
			{
				s.m_txtAddConsumerSelection.setText(attribute);
				s.m_btnConsumerSelectionAdd.doClick();
			}
			s.m_lstConsumerSelection.setSelectedIndex(0);
			s.m_txtAddConsumerSelection.setText("C");
			s.m_btnConsumerSelectionUpdate.doClick();
			s.m_btnConsumerSelectionDelete.doClick();
			items.add(s.m_consumerListModel.toString());

			// Once the producer optional box is toggled, saving asks for a producer event entity
			// before it accepts the row.
			s.m_chkProducerOptional.doClick();
			s.m_btnModifyWindowSaveButton.doClick();
			s.m_txtProducerEventEntity.setText("Client");
			s.m_txtProducerEventAction.setText("Modify");
			s.m_txtProducerLanguage.setText("nl");
			s.m_txtAddProducerSelection.setText("X");
			s.m_btnProducerSelectionAdd.doClick();
			s.m_btnModifyWindowSaveButton.doClick();
		});
		// The items and messages are asserted only after the click on New has returned and the
		// dialog handler has run.
		onEdt(() -> button(panel, "New").doClick());
		assertEquals(Arrays.asList("not selected", "WBI_Broker", "ERP_Orders", "CRM_Sales", "CRM_Sales", "[B]"), items);
		assertEquals(Arrays.asList("Consumer buscomponent not filled", "Consumer identifier not filled",
			"The Consumer / Broker / Producer buscomponent and Event Entity /Action combination already exists \nFile not saved",
			"Attribute already exists in selection", "Producer event entity not filled"), messages);
		assertEquals(Arrays.asList("Create", "Update", "Change", "Delete"), column(4));
		assertTrue(panel.m_isDataChanged);

		// Save writes the new row into the opened file and clears the change flag.
		menu("Save");
		String saved = read(pending);
		assertTrue(saved, saved.contains("<eventAction>Delete</eventAction>\n      <language>en</language>\n      <Selection>\n"
			+ "        <selectionAttribute>B</selectionAttribute>\n      </Selection>\n      <Filter/>\n    </ConsumerDetails>\n"
			+ "    <ProducerDetails>\n      <eventEntity>Client</eventEntity>\n      <eventAction>Modify</eventAction>\n"
			+ "      <language>nl</language>\n      <Selection>\n        <selectionAttribute>X</selectionAttribute>"));
		assertFalse(panel.m_isDataChanged);
	}

	@Test
	public void modifyEditsTheFilterTreeAndTheLanguage() throws Exception
	{
		open(pending);
		List<Object> seen = new ArrayList<Object>();
		onNext("Create/ Modify", d -> {
			SubscriptionsDialog s = owner(d);
			// The language field is visible, and both filter trees sit inside scroll panes.
			seen.add(s.m_txtConsumerLanguage.isShowing());
			seen.add(s.m_treeConsumerFilter.getParent() instanceof JViewport && s.m_treeProducerFilter.getParent() instanceof JViewport);
			XmlTreeEditor tree = s.m_treeConsumerFilter;
			Object root = tree.getModel().getRoot();
			// The root's label shows the whole filter as readable text.
			seen.add(tree.convertValueToText(root, false, false, false, 0, false));
			Object logical = tree.getModel().getChild(root, 0);
			TreePath path = new TreePath(new Object[] { root, logical });

			// Child 2 of the logical node is the Amount comparison; choosing > in its combo ends
			// the edit.
			tree.startEditingAtPath(path.pathByAddingChild(tree.getModel().getChild(logical, 2)));
			JComboBox operator = find(tree, JComboBox.class);
			seen.add(operator.getSelectedItem());
			operator.setSelectedItem(">");
			seen.add(tree.isEditing());

			tree.startEditingAtPath(path.pathByAddingChild(tree.getModel().getChild(logical, 0)));
			// Component 3 is the comparison editor's value field; it writes the node when it loses
			// focus, fired here by hand.
			JTextField value = (JTextField) find(tree, CellEditorPanel.class).getComponent(3);
			value.setText("US");
			for (java.awt.event.FocusListener l : value.getFocusListeners())
				l.focusLost(new FocusEvent(value, FocusEvent.FOCUS_LOST));

			tree.startEditingAtPath(path.pathByAddingChild(tree.getModel().getChild(logical, 1)));
			// Child 1 is the logical operator node, switched from and to or.
			find(tree, JComboBox.class).setSelectedItem("or");
			seen.add(tree.convertValueToText(root, false, false, false, 0, false));
			s.m_txtConsumerLanguage.setText("fr");
			s.m_btnModifyWindowSaveButton.doClick();
		});
		onEdt(() -> {
			table.setRowSelectionInterval(1, 1);
			button(panel, "Modify").doClick();
		});
		assertEquals(Arrays.asList(true, true, "Filter  ( Region == EU ) AND ( Amount <= 5000 ) ", "<=", false,
			"Filter  ( Region == US ) OR ( Amount > 5000 ) "), seen);
		menu("Save");
		String saved = read(pending);
		assertTrue(saved, saved.contains("<language>fr</language>"));
		// The saved XML keeps the word forms eq and gt along with the new value US.
		assertTrue(saved, saved.contains("<comparisonOperator>eq</comparisonOperator>\n            <attributeName>Region</attributeName>\n"
			+ "            <instanceValue>US</instanceValue>\n          </ComparisonExpression>\n          <logicalOperator>or</logicalOperator>\n"
			+ "          <ComparisonExpression>\n            <comparisonOperator>gt</comparisonOperator>"));

		// selection edits that end with Cancel leave the row's selection as it was
		XmlDataObject row = (XmlDataObject) table.getModel().getValueAt(1, 5);
		// A copy of the selection from before the edit, to compare with after Cancel.
		List<Object> selection = new ArrayList<Object>(row.getConsumerSelection());
		onNext("Create/ Modify", d -> {
			SubscriptionsDialog s = owner(d);
			s.m_txtAddConsumerSelection.setText("Z");
			s.m_btnConsumerSelectionAdd.doClick();
			s.m_btnModifyWindowCancelButton.doClick();
		});
		onEdt(() -> {
			// The row is selected again so that Modify opens row 1 once more.
			table.clearSelection();
			table.setRowSelectionInterval(1, 1);
			button(panel, "Modify").doClick();
		});
		assertEquals(selection, row.getConsumerSelection());
	}

	@Test
	public void deleteSaveAtLocationAndCloseAskFirst() throws Exception
	{
		open(pending);
		onEdt(() -> table.setRowSelectionInterval(0, 0));
		// The same confirmation is asked both times: No keeps the row and Yes deletes it.
		answer = JOptionPane.NO_OPTION;
		onEdt(() -> button(panel, "Delete").doClick());
		assertEquals(3, table.getRowCount());
		answer = JOptionPane.YES_OPTION;
		onEdt(() -> button(panel, "Delete").doClick());
		assertEquals(Arrays.asList("Update", "Change"), column(4));

		// Choosing the folder that already holds the pending file makes Save at location ask
		// before overwriting; Yes overwrites it, and the panel's url becomes that file.
		choose("Save As", dir);
		menu("Save at location");
		assertEquals(2, read(pending).split("<Subscription>").length - 1);
		assertEquals(Arrays.asList("Do you really want to delete this subscription?", "Do you really want to delete this subscription?",
			"File already exists, do you want to overwrite the file?"), messages);
		assertEquals(pending.getPath(), panel.m_url);

		onEdt(() -> {
			table.setRowSelectionInterval(0, 0);
			button(panel, "Delete").doClick();
		});
		// Cancel on the save question stops Close from clearing the table.
		answer = JOptionPane.CANCEL_OPTION;
		menu("Close");
		assertEquals(1, table.getRowCount());
		// Open asks too: Cancel keeps the unsaved rows, No opens the chosen file
		choose("Open", pending);
		menu("Open...");
		assertEquals(1, table.getRowCount());
		answer = JOptionPane.NO_OPTION;
		menu("Open...");
		assertEquals(2, table.getRowCount());
		// Close empties the table and resets the window title; the file on disk still holds its
		// two subscriptions.
		menu("Close");
		assertEquals(0, table.getRowCount());
		assertEquals("Admin Console", IntegrationAdministrationWindow.s_Window.getTitle());
		assertEquals(2, read(pending).split("<Subscription>").length - 1);

		// a folder highlighted in the activation's folder chooser, then Cancel: nothing is activated
		onNext("Save", d -> {
			JFileChooser chooser = find(d, JFileChooser.class);
			chooser.setSelectedFile(dir);
			chooser.cancelSelection();
		});
		// With the chooser cancelled, activation stops before anything happens: no url is set and
		// no "no data" message is recorded.
		menu("Activate Subscriptions");
		assertNull(panel.m_url);
		assertFalse(messages.contains("There is no data to save"));
	}

	static List<Object> results(String title)
	{
		// Copies the list of the next dialog with this title and closes it with Ok; the returned
		// list fills only once that dialog appears.
		List<Object> results = new ArrayList<Object>();
		onNext(title, d -> {
			JList list = find(d, JList.class);
			for (int i = 0; i < list.getModel().getSize(); i++)
				results.add(list.getModel().getElementAt(i));
			button(d, "Ok").doClick();
		});
		return results;
	}

	@Test
	public void activateMergesSubscribesAndKeepsTheFailedGroupsPreviousSubscriptions() throws Exception
	{
		File active = new File(jarDir, "ActiveSubscriptions.xml");
		// The active file holds the legacy subscription twice: once under action Remove, and once
		// with both consumer and producer renamed to CRM_Sales.
		String legacy = read(pending).replaceAll("(?s).*(<Subscription>\\s*<ConsumerBusComponent>ERP_Orders.*?</Subscription>).*", "$1");
		Files.write(active.toPath(), ("<Subscriptions>" + legacy.replace("Modify", "Remove") + legacy.replace("ERP_Orders", "CRM_Sales")
			.replace("LEGACY_Host", "CRM_Sales") + "</Subscriptions>").getBytes());
		open(pending);
		List<Object> results = results("Activation/De-Activation");
		menu("Activate Subscriptions");
		// The results come in after the menu click has returned, so the test waits until the
		// dialog's list has been copied.
		await(() -> !results.isEmpty());
		assertTrue(results.toString(), results.contains("Subscribe for Producer: ERP_Orders  Entity: Order  Action: Create||Update was successful."));
		// The CRM_Sales copy is unsubscribed with success, while subscribing the pending
		// LEGACY_Host entry fails.
		assertTrue(results.toString(), results.contains("UnSubscribe for Producer: CRM_Sales  Entity: Client  Action: Modify was successful."));
		assertTrue(results.contains("WARNING!! Subscribe for Producer: LEGACY_Host  Entity: Client  Action: Modify failed with the following error: "));
		String log = read(new File("target/test-bde.log"));
		assertTrue(log, log.contains("SubscribeEvent on ERP_Orders, entity Order\n  selection: [OrderNumber, Amount, Customer]\n"
			+ "  filter: (Amount > '100' OR (Region = 'EU' AND Amount <= '5000'))"));
		String written = read(active);
		// Three entries remain, with Remove kept and no Modify entry: the failed subscribe adds
		// nothing, and the unsubscribed copy is gone.
		assertEquals(3, written.split("<Subscription>").length - 1);
		assertTrue(written, written.contains("<eventAction>Remove</eventAction>") && !written.contains("<eventAction>Modify</eventAction>"));

		List<Object> deactivation = results("Activation/De-Activation");
		menu("Deactivate all Subscriptions");
		// Deactivation counts as finished once DeactivateSubcriptions.xml no longer exists in
		// jarDir.
		await(() -> !new File(jarDir, "DeactivateSubcriptions.xml").exists());
		assertTrue(deactivation.toString(), deactivation.contains("UnSubscribe for Producer: ERP_Orders  Entity: Order  Action: Create||Update was successful."));
		// the unsubscribe from the unknown bus component fails, so that subscription stays active
		written = read(active);
		assertEquals(written, 1, written.split("<Subscription>").length - 1);
		assertTrue(written, written.contains("<ProducerBusComponent>LEGACY_Host</ProducerBusComponent>"));
		// No window titled Activation or De-Activation is still displayable once both runs are
		// done.
		assertEquals(0, displayable("Activation") + displayable("De-Activation"));
		// The active file is deleted so that other runs start without one.
		active.delete();
	}
}
