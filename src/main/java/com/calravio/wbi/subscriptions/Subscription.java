/*
 * Holds one subscription read from a DOM element: six routing strings for the consumer, producer
 * and broker, plus two SubscriptionDetails objects. The parsing constructor fills the fields from
 * child elements. getKey and getMergedKey build upper-cased strings from those fields, and merge
 * combines two subscriptions. toXML writes the element back in the form the constructor reads,
 * with values escaped. Those methods read consumerDetails or producerDetails, so a ConsumerDetails
 * element must have been parsed first.
 */
package com.calravio.wbi.subscriptions;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Subscription {
	
	/**
	 * Routing fields start as empty strings, so an element that lacks any of them still gives a
	 * usable value for concatenation, equals and toXML.
	 */
	public String consumerBusComponent = "";
	public String consumerIdentifier = "";
	public String producerBusComponent = "";
	public String producerIdentifier = "";
	public String brokerBusComponent = "";
	public String brokerIdentifier = "";
	public SubscriptionDetails consumerDetails;
	public SubscriptionDetails producerDetails;

	/**
	 * Used only by merge, which sets every field itself.
	 */
	private Subscription () {
		
	}
	
	/**
	 * Reads only direct child elements that have a first child, so whitespace text nodes and empty
	 * elements are skipped and their fields keep their defaults. A repeated element overwrites the
	 * earlier value.
	 */
	Subscription (Node element) {
		
		NodeList bc = element.getChildNodes();
		
		int nbc = bc.getLength();
		
		for (int i=0; i<nbc; i++) {
			Node n = bc.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE
					&& n.getFirstChild() != null) {

				if (n.getNodeName().equals("ConsumerBusComponent")) {
					consumerBusComponent = n.getFirstChild().getNodeValue();
				}
				if (n.getNodeName().equals("ConsumerIdentifier")) {
					consumerIdentifier = n.getFirstChild().getNodeValue();
				}
				if (n.getNodeName().equals("ProducerBusComponent")) {
					producerBusComponent = n.getFirstChild().getNodeValue();
				}
				if (n.getNodeName().equals("ProducerIdentifier")) {
					producerIdentifier = n.getFirstChild().getNodeValue();
				}
				if (n.getNodeName().equals("BrokerBusComponent")) {
					brokerBusComponent = n.getFirstChild().getNodeValue();
				}
				if (n.getNodeName().equals("BrokerIdentifier")) {
					brokerIdentifier = n.getFirstChild().getNodeValue();
				}
				if (n.getNodeName().equals("ConsumerDetails")) {
					// producer details default to the consumer details until ProducerDetails is seen
					consumerDetails = new SubscriptionDetails(n);
					producerDetails = new SubscriptionDetails(n);
				}
				if (n.getNodeName().equals("ProducerDetails")) {
					// ProducerDetails only takes effect when it comes after ConsumerDetails, since
					// a later ConsumerDetails resets producerDetails to the consumer's values.
					producerDetails = new SubscriptionDetails(n);					
				}
			}
		}
		
	}
	
	/**
	 * Joins consumer component, entity, action and producer component with no separator, then
	 * upper-cases, so keys match regardless of case; e.g. "crm", "Order", "Create", "erp" gives
	 * "CRMORDERCREATEERP".
	 */
	String getKey() {
		
		return (consumerBusComponent + consumerDetails.eventEntity + 
				consumerDetails.eventAction + producerBusComponent).toUpperCase();
		
	}
	
	/**
	 * Coarser than getKey because it ignores the consumer and the action; e.g. producer "erp" with
	 * entity "Order" gives "ERPORDER" for every consumer.
	 */
	String getMergedKey() {
		
		return (producerBusComponent + producerDetails.eventEntity).toUpperCase();
		
	}
	
	/**
	 * Routing fields come from this subscription and those of S are dropped; only the two details
	 * objects are combined, each through SubscriptionDetails.merge with this side first.
	 */
	Subscription merge (Subscription S) {
		
		Subscription s = new Subscription();
		s.consumerBusComponent = consumerBusComponent;
		s.consumerIdentifier = consumerIdentifier;
		s.producerBusComponent = producerBusComponent;
		s.producerIdentifier = producerIdentifier;
		s.brokerBusComponent = brokerBusComponent;
		s.brokerIdentifier = brokerIdentifier;
		s.consumerDetails = consumerDetails.merge(S.consumerDetails);
		s.producerDetails = producerDetails.merge(S.producerDetails);
		
		return s;
		
	}
	
	/**
	 * Compares every routing string and both details objects; x must be a Subscription because it
	 * is cast without a check.
	 */
	public boolean equals(Object x) {
		
		return consumerBusComponent.equals(((Subscription) x).consumerBusComponent) &&
				consumerIdentifier.equals(((Subscription) x).consumerIdentifier) &&
				producerBusComponent.equals(((Subscription) x).producerBusComponent) &&
				producerIdentifier.equals(((Subscription) x).producerIdentifier) &&
				brokerBusComponent.equals(((Subscription) x).brokerBusComponent) &&
				brokerIdentifier.equals(((Subscription) x).brokerIdentifier) &&
				consumerDetails.equals(((Subscription) x).consumerDetails) &&
				producerDetails.equals(((Subscription) x).producerDetails);

	}
	
	/**
	 * The text with &, < and > written as the entities that the parser reads back.
	 */
	static String escape(String text) {
		// & is replaced first so the entities added for < and > are not escaped a second time;
		// String.valueOf turns a null into the text "null".
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Uses CRLF line endings; the indentation nests the output of SubscriptionDetails.toXML inside
	 * the details elements. Values are escaped.
	 */
	String toXML() {
		
		// SubscriptionDetails.toXML ends without a line break, so one is added after each details
		// block.
		String newLine = "\r\n";
		
		return
		(
			"   <Subscription>" + newLine + 
			"      <ConsumerBusComponent>" +  escape(consumerBusComponent) + "</ConsumerBusComponent>" + newLine +
			"      <ConsumerIdentifier>" +  escape(consumerIdentifier) + "</ConsumerIdentifier>" + newLine +
			"      <ProducerBusComponent>" +  escape(producerBusComponent) + "</ProducerBusComponent>" + newLine +
			"      <ProducerIdentifier>" +  escape(producerIdentifier) + "</ProducerIdentifier>" + newLine +
			"      <BrokerBusComponent>" +  escape(brokerBusComponent) + "</BrokerBusComponent>" + newLine +
			"      <BrokerIdentifier>" +  escape(brokerIdentifier) + "</BrokerIdentifier>" + newLine +
			"      <ConsumerDetails>" + newLine +
			consumerDetails.toXML() + newLine +
			"      </ConsumerDetails>" + newLine +
			"      <ProducerDetails>" + newLine +
			producerDetails.toXML() + newLine +
			"      </ProducerDetails>" + newLine +
			"   </Subscription>"
		);
		
	}

}
