/*
 * Loads the sample pending file into row objects, writes them back and expects the very same text.
 * It then checks a non-ASCII edit, compact XML with an empty attribute, and a blanked producer
 * action. It also checks the readable text made from filter XML, and that the cell editor panel
 * writes its field and combo edits straight into the DOM node it was given.
 */
package com.calravio.wbi.subscriptionsmanager;

import static org.junit.Assert.*;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The pending file format, the readable filter text and the filter cell editor.
 */
public class SubscriptionFileTest
{
	static final String SAMPLE = "src/test/resources/PendingSubscriptions.xml";

	static Element element(String xml) throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	@Test
	public void pendingFileRoundTripKeepsEveryFieldAndItsLayout() throws Exception
	{
		// Each element of the data vector is one XmlDataObject for one subscription, in file
		// order.
		Vector rows = new DataModel(SAMPLE).getDataVector();
		XmlDataObject first = (XmlDataObject) rows.get(0);
		XmlDataObject third = (XmlDataObject) rows.get(2);
		assertEquals(Arrays.asList("OrderNumber", "Amount"), first.getConsumerSelection());
		// Item 1 rather than 0, because the indented file puts a whitespace text node before the
		// first element.
		assertEquals("ComparisonExpression", first.getConsumerFilter().getChildNodes().item(1).getNodeName());
		// A subscription without producer details reads back as null, not as an empty string.
		assertNull(first.getProducerEventEntity());
		assertEquals(Arrays.asList("Client", "Modify", "de", Arrays.asList("ClientId")),
			Arrays.asList(third.getProducerEventEntity(), third.getProducerEventAction(), third.getProducerLanguage(), third.getProducerSelection()));
		assertTrue(third.getConsumerSelection().isEmpty());

		File out = File.createTempFile("pending", ".xml", new File("target"));
		ParseObjectToXml writer = new ParseObjectToXml();
		writer.parse(rows);
		writer.writeXml(out.getPath());
		// Writing the unchanged rows has to reproduce the sample exactly, indentation included.
		assertEquals(new String(Files.readAllBytes(new File(SAMPLE).toPath())), new String(Files.readAllBytes(out.toPath())));

		// A non-ASCII language value must survive a write and a reread.
		first.setConsumerLanguage("d\u00e9");
		writer.parse(rows);
		writer.writeXml(out.getPath());
		assertEquals("d\u00e9", ((XmlDataObject) new DataModel(out.getPath()).getDataVector().get(0)).getConsumerLanguage());

		// compact XML, with an empty selection attribute; each parse returns a list of its own
		ParseXmlToObject parser = new ParseXmlToObject();
		// The empty selectionAttribute is skipped, leaving A as the only consumer attribute.
		Vector compact = parser.parse(element("<Subscriptions><Subscription><ConsumerDetails><Selection><selectionAttribute>A</selectionAttribute>"
			+ "<selectionAttribute/></Selection></ConsumerDetails><ProducerDetails><eventEntity>Client</eventEntity><Selection>"
			+ "<selectionAttribute>B</selectionAttribute></Selection></ProducerDetails></Subscription></Subscriptions>").getOwnerDocument());
		XmlDataObject row = (XmlDataObject) compact.get(0);
		assertEquals(Arrays.asList(Arrays.asList("A"), "Client", Arrays.asList("B")),
			Arrays.asList(row.getConsumerSelection(), row.getProducerEventEntity(), row.getProducerSelection()));
		// A second parse returns a new vector and leaves the first result holding its one row.
		assertNotSame(compact, parser.parse(element("<Subscriptions/>").getOwnerDocument()));
		assertEquals(1, compact.size());

		// Blanking the producer action is enough for the writer to leave out the whole
		// ProducerDetails element.
		third.setProducerEventAction("");
		writer.parse(new Vector(Arrays.asList(third)));
		writer.writeXml(out.getPath());
		String written = new String(Files.readAllBytes(out.toPath()));
		assertFalse(written, written.contains("ProducerDetails"));
		out.delete();
	}

	@Test
	public void filterTextReadsComparisonsAndNestedLogicalExpressions() throws Exception
	{
		// Each comparison is wrapped in spaced parentheses, with the operator word turned into its
		// symbol.
		assertEquals(" ( Amount > 100 ) ", new LogicalExpressionConvertor(element("<Filter><ComparisonExpression><comparisonOperator>gt"
			+ "</comparisonOperator><attributeName>Amount</attributeName><instanceValue>100</instanceValue></ComparisonExpression></Filter>"))
				.toString());
		String nested = "<Filter><LogicalExpression>" + comparison("eq", "a", "1") + "<logicalOperator>or</logicalOperator><LogicalExpression>"
			+ comparison("lt", "b", "2") + "<logicalOperator>and</logicalOperator>" + comparison("ne", "c", "3")
			+ "</LogicalExpression></LogicalExpression></Filter>";
		// Logical operators are upper-cased and placed straight before the next operand, a nested
		// logical expression gets its own parentheses, and eq becomes ==.
		assertEquals(" ( a == 1 ) OR( ( b < 2 ) AND ( c <> 3 ) )", new LogicalExpressionConvertor(element(nested)).toString());
		// A filter with no expression gives an empty string.
		assertEquals("", new LogicalExpressionConvertor(element("<Filter/>")).toString());
	}

	static String comparison(String operator, String name, String value)
	{
		return "<ComparisonExpression><comparisonOperator>" + operator + "</comparisonOperator><attributeName>" + name
			+ "</attributeName><instanceValue>" + value + "</instanceValue></ComparisonExpression>";
	}

	@Test
	public void cellEditorWritesEditsIntoTheNode() throws Exception
	{
		Node node = element(comparison("ge", "Amount", "10"));
		// The panel's parts are read by position: 1 is the name field and 2 the operator combo,
		// which shows the symbol for the stored word.
		CellEditorPanel panel = new CellEditorPanel(node);
		JComboBox operator = (JComboBox) panel.getComponent(2);
		assertEquals(">=", operator.getSelectedItem());
		JTextField name = (JTextField) panel.getComponent(1);
		name.setText("Price");
		// The name reaches the node through the focus-lost handler, which is fired by hand because
		// the field never had focus.
		for (java.awt.event.FocusListener l : name.getFocusListeners())
			l.focusLost(new java.awt.event.FocusEvent(name, java.awt.event.FocusEvent.FOCUS_LOST));
		// Choosing <> stores the word ne; the node's children stay in the order operator, name,
		// value.
		operator.setSelectedItem("<>");
		assertEquals(comparison("ne", "Price", "10"), comparison(node.getChildNodes().item(0).getTextContent(),
			node.getChildNodes().item(1).getTextContent(), node.getChildNodes().item(2).getTextContent()));
		// The editor hands back the same node it changed, not a copy.
		assertSame(node, panel.getCellEditorValue());

		Node operatorNode = element("<logicalOperator>and</logicalOperator>");
		((JComboBox) new CellEditorPanel(operatorNode).getComponent(1)).setSelectedItem("or");
		assertEquals("or", operatorNode.getTextContent());
	}
}
