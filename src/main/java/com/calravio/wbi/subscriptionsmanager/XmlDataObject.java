/*
 * Holds one subscription's values as a plain bean. ParseXmlToObject fills it through the setters
 * while reading a document, and ParseObjectToXml reads it through the getters when building
 * output. Every field starts as null except the two selection Vectors, which start empty, and
 * ParseObjectToXml writes a null value as an empty element.
 */
package com.calravio.wbi.subscriptionsmanager;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 * This class has all the details of the data to be written an read from the XML
 * file Has getters and setters for various elements Contains vectors for holding
 * the selection attributes
 * 
 *
 */
public class XmlDataObject {

	// Data Elements
	String consumerBusComponent;
	String consumerIdentifier;
	String producerBusComponent;
	String producerIdentifier;
	String brokerBusComponent;
	String brokerIdentifier;
	/**
	 * ParseObjectToXml writes no element from consumerDetails or producerDetails; it builds the
	 * ConsumerDetails and ProducerDetails elements from the event, language, selection and filter
	 * fields.
	 */
	String consumerDetails;
	String producerDetails;
	String consumerEventEntity;
	String consumerEventAction;
	/**
	 * Starts empty rather than null, so when nothing was set ParseObjectToXml's selection loop
	 * finds no entries and writes an empty Selection element.
	 */
	Vector consumerSelection = new Vector();
	/**
	 * Holds the Filter node itself, still owned by the document it came from; ParseObjectToXml
	 * copies it with importNode instead of moving it.
	 */
	Node consumerFilter;
	String consumerLanguage;
	/**
	 * The producer entity and action together decide output: ParseObjectToXml writes
	 * ProducerDetails only when both are non-empty strings.
	 */
	String producerEventEntity;
	String producerEventAction;
	Vector producerSelection = new Vector();
	Node producerFilter;
	String producerLanguage;

	public XmlDataObject() {
		super();
	}

	public String getBrokerBusComponent() {
		return brokerBusComponent;
	}

	public void setBrokerBusComponent(String brokerBusComponent) {
		this.brokerBusComponent = brokerBusComponent;
	}

	public String getBrokerIdentifier() {
		return brokerIdentifier;
	}

	public void setBrokerIdentifier(String brokerIdentifier) {
		this.brokerIdentifier = brokerIdentifier;
	}

	public String getConsumerBusComponent() {
		return consumerBusComponent;
	}

	public void setConsumerBusComponent(String consumerBusComponent) {
		this.consumerBusComponent = consumerBusComponent;
	}

	public String getConsumerDetails() {
		return consumerDetails;
	}

	public void setConsumerDetails(String consumerDetails) {
		this.consumerDetails = consumerDetails;
	}

	public String getConsumerIdentifier() {
		return consumerIdentifier;
	}

	public void setConsumerIdentifier(String consumerIdentifier) {
		this.consumerIdentifier = consumerIdentifier;
	}

	public String getProducerBusComponent() {
		return producerBusComponent;
	}

	public void setProducerBusComponent(String producerBusComponent) {
		this.producerBusComponent = producerBusComponent;
	}

	public String getProducerDetails() {
		return producerDetails;
	}

	public void setProducerDetails(String producerDetails) {
		this.producerDetails = producerDetails;
	}


	public String getProducerIdentifier() {
		return producerIdentifier;
	}

	public void setProducerIdentifier(String producerIdentifier) {
		this.producerIdentifier = producerIdentifier;
	}

	public String getConsumerEventAction() {
		return consumerEventAction;
	}

	public void setConsumerEventAction(String consumerEventAction) {
		this.consumerEventAction = consumerEventAction;
	}

	public String getConsumerEventEntity() {
		return consumerEventEntity;
	}

	public void setConsumerEventEntity(String consumerEventEntity) {
		this.consumerEventEntity = consumerEventEntity;
	}

	public Node getConsumerFilter() {
		return consumerFilter;
	}

	public void setConsumerFilter(Node consumerFilter) {
		this.consumerFilter = consumerFilter;
	}
	

	public Vector getConsumerSelection() {
		return consumerSelection;
	}

	/**
	 * Keeps the caller's Vector by reference, so later changes to it, or to the Vector that
	 * getConsumerSelection returns, show up here. Null is replaced by a new empty Vector, so this
	 * setter never leaves the field null.
	 */
	public void setConsumerSelection(Vector consumerSelection) {
		if (consumerSelection != null)
			this.consumerSelection = consumerSelection;
		else
			this.consumerSelection = new Vector();
	}

	public String getProducerEventAction() {
		return producerEventAction;
	}

	public void setProducerEventAction(String producerEventAction) {
		this.producerEventAction = producerEventAction;
	}

	public String getProducerEventEntity() {
		return producerEventEntity;
	}

	public void setProducerEventEntity(String producerEventEntity) {
		this.producerEventEntity = producerEventEntity;
	}

	public Node getProducerFilter() {
		return producerFilter;
	}

	public void setProducerFilter(Node producerFilter) {
		this.producerFilter = producerFilter;
	}


	public Vector getProducerSelection() {
		return producerSelection;
	}

	/**
	 * Same rule as setConsumerSelection: the given Vector is shared, and null becomes a new empty
	 * Vector.
	 */
	public void setProducerSelection(Vector producerSelection) {
		if (producerSelection != null)
			this.producerSelection = producerSelection;
		else
			this.producerSelection = new Vector();
	}

	public String getConsumerLanguage() {
		return consumerLanguage;
	}

	public void setConsumerLanguage(String consumerLanguage) {
		this.consumerLanguage = consumerLanguage;
	}

	public String getProducerLanguage() {
		return producerLanguage;
	}

	public void setProducerLanguage(String producerLanguage) {
		this.producerLanguage = producerLanguage;
	}

}	//class XmlDataObject
