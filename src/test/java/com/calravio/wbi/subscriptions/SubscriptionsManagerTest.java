/*
 * Runs the subscriptions command line in a child JVM and checks three results: its console output,
 * the subscribe calls recorded in target/test-bde.log, and the active file it rewrites, with and
 * without merging and with reactivation. Other tests call the lookups on a written active file
 * directly, write a UTF-8 active file and read it back, and convert tagged business-object text.
 * They also check how two subscriptions merge and how each filter expression reads from XML,
 * writes back and translates into filter text. Every test starts with no active file and no log.
 */
package com.calravio.wbi.subscriptions;

import static org.junit.Assert.*;

import com.calravio.bde.BdeToolkit;
import com.calravio.bde.IBdeFilter;
import com.calravio.wbi.errorviewer.AsboToXml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The SubscriptionsManager command line (run as its own program, since main ends the JVM), its
 * public calls, and the subscription and filter rules it rests on.
 */
public class SubscriptionsManagerTest
{
	static final String SAMPLE = "src/test/resources/PendingSubscriptions.xml";
	/**
	 * Deleted before each test, so counts in it cover only that test's runs.
	 */
	static final File LOG = new File("target/test-bde.log");
	File active;

	@Before
	public void files() throws Exception
	{
		// createTempFile only reserves a unique name under target; deleting the file lets each run
		// start with no active subscriptions.
		active = File.createTempFile("active", ".xml", new File("target"));
		active.delete();
		LOG.delete();
	}

	static String run(String... args) throws Exception
	{
		// The child JVM gets the same class path and ccf.directory property, and its stderr is
		// merged into stdout, so a failed exit shows everything as the assertion message.
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
			"-Dccf.directory=" + System.getProperty("ccf.directory"), "-cp", System.getProperty("java.class.path"), SubscriptionsManager.class.getName()));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// All output is read before waitFor, so the child cannot block on a full pipe; any nonzero
		// exit code fails the test.
		String out = new String(process.getInputStream().readAllBytes());
		assertEquals(out, 0, process.waitFor());
		return out;
	}

	static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()));
	}

	static int count(String text, String part)
	{
		// Limit -1 keeps trailing empty pieces, so an occurrence at the very end still counts:
		// "a,b," split on "," gives 3 pieces, meaning 2 occurrences.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	/** An active file with the legacy subscription under another action, and one of a bus component that is gone. */
	void previouslyActive() throws Exception
	{
		// The greedy leading .* makes the capture the last subscription whose consumer bus
		// component is ERP_Orders; (?s) lets the dots span lines.
		String legacy = read(new File(SAMPLE)).replaceAll("(?s).*(<Subscription>\\s*<ConsumerBusComponent>ERP_Orders.*?</Subscription>).*", "$1");
		// Two active entries come from it: one with Modify turned into Remove, and one whose
		// producer LEGACY_Host becomes GONE_Host.
		Files.write(active.toPath(), ("<Subscriptions>" + legacy.replace("Modify", "Remove") + legacy.replace("LEGACY_Host", "GONE_Host")
			+ "</Subscriptions>").getBytes());
	}

	@Test
	public void withoutArgumentsPrintsTheUsage() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try
		{
			// A single argument makes main print the syntax instead of running; stdout is restored
			// in finally even if main throws.
			SubscriptionsManager.main(new String[] { SAMPLE });
		}
		finally
		{
			System.setOut(out);
		}
		assertTrue(printed.toString().startsWith("Syntax: SubscriptionsManager [ActiveSubscriptionsXMLFile] [PendingSubscriptionsXMLFile]"));
	}

	@Test
	public void mergedActivationSubscribesGroupsAndKeepsWhatCouldNotChange() throws Exception
	{
		previouslyActive();
		String out = run(active.getPath(), SAMPLE);
		// The pending Create and Update for the same producer and entity are subscribed once, with
		// the actions joined by ||.
		assertTrue(out, out.contains("Subscribe for Producer: ERP_Orders  Entity: Order  Action: Create||Update was successful."));
		assertTrue(out, out.contains("WARNING!! Subscribe for Producer: LEGACY_Host  Entity: Client  Action: Modify failed"));
		assertTrue(out, out.contains("WARNING! UnSubscribe for Producer: GONE_Host  Entity: Client  Action: Modify failed"));
		String log = read(LOG);
		// Exactly one subscribe call carries the union of both selections and the OR of both
		// filters, with both event actions listed in the control area.
		assertEquals(log, 1, count(log, "SubscribeEvent on ERP_Orders, entity Order\n  selection: [OrderNumber, Amount, Customer]\n"
			+ "  filter: (Amount > '100' OR (Region = 'EU' AND Amount <= '5000'))\n<ControlArea>\n  <eventAction>Create</eventAction>\n"
			+ "  <eventAction>Update</eventAction>\n  <eventConsumer>broker-orders</eventConsumer>\n  <destination>WBI_Broker</destination>"));
		String written = read(active);
		// The failed LEGACY_Host subscribe adds no entry, so the only LEGACY_Host producer left is
		// the kept Remove copy; the GONE_Host entry stays because its unsubscribe failed.
		assertEquals(4, count(written, "<Subscription>"));
		assertEquals(1, count(written, "<eventAction>Remove</eventAction>"));
		assertEquals(1, count(written, "<ProducerBusComponent>LEGACY_Host"));
		assertEquals(1, count(written, "GONE_Host"));
	}

	@Test
	public void noMergeActivatesEachPendingSubscriptionAsItIs() throws Exception
	{
		previouslyActive();
		// The option is accepted with a backslash as well as with a slash.
		String out = run(active.getPath(), SAMPLE, "\\NOMERGE");
		assertTrue(out, out.contains("Subscribe for Producer: ERP_Orders  Entity: Order  Action: Update was successful."));
		String log = read(LOG);
		// Without merging, each ERP_Orders pending subscription is subscribed on its own, with its
		// own selection, filter, consumer and destination.
		assertEquals(log, 2, count(log, "SubscribeEvent on ERP_Orders"));
		assertTrue(log, log.contains("  selection: [Amount, Customer]\n  filter: (Region = 'EU' AND Amount <= '5000')\n<ControlArea>\n"
			+ "  <eventAction>Update</eventAction>\n  <eventConsumer>crm-orders</eventConsumer>\n  <destination>CRM_Sales</destination>"));
		String written = read(active);
		assertEquals(4, count(written, "<Subscription>"));
		assertEquals(1, count(written, "<eventAction>Remove</eventAction>"));
		assertEquals(1, count(written, "GONE_Host"));
	}

	@Test
	public void reactivateSubscribesTheActiveSubscriptionsFirst() throws Exception
	{
		String sample = read(new File(SAMPLE));
		File pending = new File(active.getPath() + ".pending");
		// The pending copy keeps everything before the sample's final <Subscription> tag and
		// closes the root again, dropping the last subscription.
		Files.write(pending.toPath(), sample.substring(0, sample.lastIndexOf("<Subscription>")).concat("</Subscriptions>").getBytes());
		// A plain first run fills the active file; the log is then cleared so that only the
		// reactivating run is counted.
		run(active.getPath(), pending.getPath());
		LOG.delete();
		String out = run(active.getPath(), pending.getPath(), "/REACTIVATE");
		// Exactly one subscribe succeeds between the two progress headings, so the active merged
		// entries are resubscribed before the pending ones are handled.
		assertEquals(out, 1, count(out.substring(out.indexOf("Reactivating Active Merged Subscriptions..."),
			out.indexOf("Activating Pending Merged Subscriptions...")), "was successful."));
		assertEquals(1, count(read(LOG), "<eventConsumer>broker-orders</eventConsumer>"));
		LOG.delete();
		out = run(active.getPath(), pending.getPath(), "/NOMERGE", "\\REACTIVATE");
		assertEquals(out, 2, count(out.substring(out.indexOf("Reactivating Active Subscriptions..."),
			out.indexOf("Activating Pending Subscriptions...")), "was successful."));
		pending.delete();
	}

	@Test
	public void publicCallsFindActiveSubscriptionsAndTurnTaggedTextIntoXml() throws Exception
	{
		// A no-merge run gives the active file one entry per pending subscription for the lookups
		// that follow.
		run(active.getPath(), SAMPLE, "/NOMERGE");
		// This lookup is matched against upper-cased names, which is why the mixed-case call below
		// finds nothing even though a Create entry exists.
		Subscription byKey = SubscriptionsManager.getActiveSubscription(active.getPath(), "CRM_SALES", "ORDER", "UPDATE", "ERP_ORDERS");
		assertEquals(Arrays.asList("Amount", "Customer"), byKey.consumerDetails.selectionAttributes);
		// This lookup accepts lower-case names and finds the producer by the identifier form
		// ERP-ORDERS, not by its bus component name.
		Subscription byIdentifier = SubscriptionsManager.getActiveSubscriptionUsingProducerIdentifier(active.getPath(), "crm_sales", "order",
			"create", "ERP-ORDERS");
		assertEquals("Create", byIdentifier.consumerDetails.eventAction);
		assertNull(SubscriptionsManager.getActiveSubscription(active.getPath(), "CRM_Sales", "Order", "Create", "ERP_Orders"));

		// the active file is UTF-8, as its header says, whatever the platform's charset
		Subscription street = subscription("Create", "<selectionAttribute>Stra\u00dfe</selectionAttribute>", "");
		// The map is keyed by getKey, the same key the reader uses, so the entry can be looked up
		// again after the file is read back.
		HashMap streets = new HashMap();
		streets.put(street.getKey(), street);
		SubscriptionsManager.setActiveSubscriptions(streets);
		File written = new File(active.getPath() + ".utf8");
		// This writes whatever map setActiveSubscriptions stored, so the set call has to come
		// first.
		SubscriptionsManager.updateActiveXMLFile(written.getPath());
		assertEquals(street, SubscriptionsManager.getActiveSubscriptions(written.getPath()).get(street.getKey()));
		written.delete();

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try
		{
			// The constructor prints the converted XML: each StartBO name becomes an element
			// nested in the open one, while the values and the StartChild and EndChild markers
			// leave no element of their own.
			new AsboToXml("<StartBO Order>4711<StartChild Line>1<StartBO Item>x<EndChild><EndChild><EndBO>");
		}
		finally
		{
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().endsWith("<RootElement>\n  <Order>\n    <Item/>\n  </Order>\n</RootElement>\n\n"));
	}

	/**
	 * Builds a subscription from consumer details only; selection and filter are raw inner XML,
	 * and an empty string gives none.
	 */
	static Subscription subscription(String action, String selection, String filter) throws Exception
	{
		String xml = "<Subscription><ConsumerBusComponent>C</ConsumerBusComponent><ProducerBusComponent>P</ProducerBusComponent>"
			+ "<ConsumerDetails><eventEntity>Order</eventEntity><eventAction>" + action + "</eventAction><Selection>" + selection
			+ "</Selection><Filter>" + filter + "</Filter></ConsumerDetails></Subscription>";
		return new Subscription(element(xml));
	}

	static Element element(String xml) throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	/**
	 * A comparison of attribute a with value 1; only the operator varies, which is enough to tell
	 * filters apart.
	 */
	static String comparison(String operator)
	{
		return "<ComparisonExpression><attributeName>a</attributeName><comparisonOperator>" + operator
			+ "</comparisonOperator><instanceValue>1</instanceValue></ComparisonExpression>";
	}

	@Test
	public void mergeJoinsActionsSelectionsAndFilters() throws Exception
	{
		Subscription one = subscription("Update||Create", "<selectionAttribute>x</selectionAttribute><selectionAttribute>y</selectionAttribute>",
			comparison("gt"));
		Subscription two = subscription("Create|Delete", "<selectionAttribute>z</selectionAttribute><selectionAttribute>x</selectionAttribute>",
			comparison("lt"));
		// Actions split on | as well as ||, lose duplicates and come out sorted; the selections
		// are joined without duplicates as x, y, z, and the two differing filters are joined under
		// OR.
		Subscription merged = one.merge(two);
		assertEquals("Create||Delete||Update", merged.producerDetails.eventAction);
		assertEquals(Arrays.asList("x", "y", "z"), merged.consumerDetails.selectionAttributes);
		assertEquals(LogicalExpression.OR_EXP, ((LogicalExpression) merged.producerDetails.filterExpression).operator);
		// Without its first character the merged key is just the upper-cased entity, with no
		// action or producer, while getKey joins consumer, entity, the action as written and
		// producer, all upper-cased.
		assertEquals("ORDER", one.getMergedKey().substring(1));
		assertEquals("CORDERUPDATE||CREATEP", one.getKey());

		// An equal filter is kept as the very same object rather than wrapped in an OR.
		assertSame(one.producerDetails.filterExpression, one.merge(subscription("A", "", comparison("gt"))).producerDetails.filterExpression);
		// A side with no filter and no selection makes the merged result drop both its filter and
		// its selection.
		Subscription unfiltered = one.merge(subscription("A", "", ""));
		assertNull(unfiltered.producerDetails.filterExpression);
		assertTrue(unfiltered.producerDetails.selectionAttributes.isEmpty());

		// what toXML writes reads back the same: every action, and values holding & or <
		Subscription special = one.merge(subscription("Create", "<selectionAttribute>a&amp;b</selectionAttribute>",
			comparison("lt").replace(">1<", ">&lt;1 &amp; 2<")));
		assertEquals(special, new Subscription(element(special.toXML())));
	}

	@Test
	public void filterExpressionsParseWriteAndTranslateEachOperator() throws Exception
	{
		// Each pair is an accepted operator spelling and the symbol it translates to, in any case,
		// as words or symbols; &lt;= reaches the parser as <=.
		String[][] operators = { { "gt", ">" }, { "GE", ">=" }, { "lt", "<" }, { "&lt;=", "<=" }, { "ne", "<>" }, { "!=", "<>" }, { "eq", "=" },
			{ "=", "=" } };
		for (String[] operator : operators)
		{
			ComparisonExpression value = new ComparisonExpression(element(comparison(operator[0])));
			assertEquals(value, new ComparisonExpression(element(value.toXML())));
			// A fresh filter for each expression, so each toString shows only that one
			// translation.
			IBdeFilter filter = BdeToolkit.getDefaultToolkit().createBdeFilter();
			assertEquals("a " + operator[1] + " '1'", value.translate(filter).toString());
			AttributeComparisonExpression attributes = new AttributeComparisonExpression(element("<AttributeComparisonExpression>"
				+ "<leftAttributeName>a</leftAttributeName><attributeComparisonOperator>" + operator[0]
				+ "</attributeComparisonOperator><rightAttributeName>b</rightAttributeName></AttributeComparisonExpression>"));
			assertEquals(attributes, new AttributeComparisonExpression(element(attributes.toXML())));
			assertEquals("a " + operator[1] + " b", attributes.translate(filter).toString());
			// A value comparison never equals an attribute comparison, even with the same name and
			// operator.
			assertFalse(value.equals(attributes));
		}
		for (String operator : new String[] { "and", "OR" })
		{
			// With three operands under one operator, the translation nests the last two: a > '1'
			// OP (a < '1' OP a = '1').
			LogicalExpression logical = new LogicalExpression(element("<LogicalExpression>" + comparison("gt") + "<logicalOperator>" + operator
				+ "</logicalOperator>" + comparison("lt") + comparison("eq") + "</LogicalExpression>"));
			assertEquals(logical, new LogicalExpression(element(logical.toXML())));
			String op = operator.toUpperCase();
			assertEquals("(a > '1' " + op + " (a < '1' " + op + " a = '1'))",
				logical.translate(BdeToolkit.getDefaultToolkit().createBdeFilter()).toString());
		}
	}
}
