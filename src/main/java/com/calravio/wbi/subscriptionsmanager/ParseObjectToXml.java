/*
 * Turns a Vector of XmlDataObject subscriptions into a DOM tree and writes that tree to a file as
 * text. parse must run before writeXml. Each parse call builds a new Document and keeps only its
 * root element in rootElement, and writeXml serializes whatever root the latest parse left there.
 * Each subscription becomes one Subscription element whose children come from the object's getters
 * in a fixed order, and a null value gives an empty element. Filter nodes are copied in from their
 * own documents, and producer details appear only when both producer event entity and action carry
 * text.
 */
package com.calravio.wbi.subscriptionsmanager;

import com.eibus.xml.util.NiceW3CDOMWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class is needed to parse data stores in XmlDataObjects into an xml file
 */
public class ParseObjectToXml {
	/**
	 * Root of the latest parse result, shared between parse and writeXml; each parse replaces it,
	 * and it stays null until the first one.
	 */
	Element rootElement;

	/**
	 * Empty Constructor
	 */
	public ParseObjectToXml() {
	}

	/**
	 * This method will take the data from the objects and build the XML
	 * document that writeXml writes out
	 * 
	 * @param m_SubscriptionObjectVector
	 * @throws ParserConfigurationException
	 */
	public void parse(Vector m_SubscriptionObjectVector) throws ParserConfigurationException {
		
		// A fresh builder and Document on every call keeps nodes from an earlier parse out of this
		// one; a ParserConfigurationException from the factory goes to the caller.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document m_DocumentOut = builder.newDocument();
		XmlDataObject m_DataObject;

		// The root is created by m_DocumentOut but never appended to it; writeXml serializes from
		// this element rather than from the Document.
		rootElement = m_DocumentOut.createElement("Subscriptions");

		Comment m_cComment = m_DocumentOut
				.createComment("This xml file is meant as input for the WBI Subscription manager");

		// Append the comment to the rootElement
		rootElement.appendChild(m_cComment);

		// run through all objects in the Vector, and insert in xml
		for (int i = 0; i < m_SubscriptionObjectVector.size(); i++) {

			// Each entry must be an XmlDataObject or this cast throws ClassCastException. A null
			// Vector already fails at size(), and an empty Vector leaves the root holding only the
			// comment.
			m_DataObject = (XmlDataObject) m_SubscriptionObjectVector.elementAt(i);

			// Append the Subscription element to the rootElement
			Element m_SubscriptionElement = m_DocumentOut.createElement("Subscription");
			// Subscription is attached before it is filled; DOM keeps the reference, so children
			// added afterwards still land inside it.
			rootElement.appendChild(m_SubscriptionElement);

			// entries below are to be appended to the "Subscription" element
			Element m_BusElement = m_DocumentOut.createElement("ConsumerBusComponent");

			// A null value still produces the element, only empty, so every Subscription starts
			// with the same six elements in this order: ConsumerBusComponent, ConsumerIdentifier,
			// ProducerBusComponent, ProducerIdentifier, BrokerBusComponent, BrokerIdentifier.
			if (m_DataObject.getConsumerBusComponent() != null) {
				m_BusElement.appendChild(m_DocumentOut.createTextNode("" + m_DataObject.getConsumerBusComponent()));
			}
			
			m_SubscriptionElement.appendChild(m_BusElement);

			Element m_BusIdentElement = m_DocumentOut.createElement("ConsumerIdentifier");

			if (m_DataObject.getConsumerIdentifier() != null) {
				m_BusIdentElement.appendChild(m_DocumentOut.createTextNode(""
						+ m_DataObject.getConsumerIdentifier()));
			}
			
			m_SubscriptionElement.appendChild(m_BusIdentElement);

			Element m_ProdBusElement = m_DocumentOut.createElement("ProducerBusComponent");

			if (m_DataObject.getProducerBusComponent() != null) {
				m_ProdBusElement.appendChild(m_DocumentOut.createTextNode(""
						+ m_DataObject.getProducerBusComponent()));
			}
			m_SubscriptionElement.appendChild(m_ProdBusElement);

			Element m_ProdBusIdentElement = m_DocumentOut.createElement("ProducerIdentifier");

			if (m_DataObject.getProducerIdentifier() != null) {
				m_ProdBusIdentElement.appendChild(m_DocumentOut.createTextNode(""
						+ m_DataObject.getProducerIdentifier()));
			}
			
			m_SubscriptionElement.appendChild(m_ProdBusIdentElement);

			Element m_BusBrokerElement = m_DocumentOut.createElement("BrokerBusComponent");

			if (m_DataObject.getBrokerBusComponent() != null) {
				m_BusBrokerElement.appendChild(m_DocumentOut.createTextNode(""
						+ m_DataObject.getBrokerBusComponent()));
			}
			
			m_SubscriptionElement.appendChild(m_BusBrokerElement);

			Element m_BusBrokerIdentElement = m_DocumentOut.createElement("BrokerIdentifier");

			if (m_DataObject.getBrokerIdentifier() != null) {
				m_BusBrokerIdentElement.appendChild(m_DocumentOut.createTextNode(""
						+ m_DataObject.getBrokerIdentifier()));
			}
			
			m_SubscriptionElement.appendChild(m_BusBrokerIdentElement);

			// ConsumerDetails is always written, unlike ProducerDetails, and holds eventEntity,
			// eventAction, language, Selection and a filter node in that order.
			Element m_ConsumerDetailsElement = m_DocumentOut.createElement("ConsumerDetails");
			
			m_SubscriptionElement.appendChild(m_ConsumerDetailsElement);

			// Event entity for consumer
			Element m_ConsumerEventEntityElement = m_DocumentOut.createElement("eventEntity");

			if (m_DataObject.getConsumerEventEntity() != null) {
				m_ConsumerEventEntityElement.appendChild(m_DocumentOut.createTextNode(""
						+ m_DataObject.getConsumerEventEntity()));
			}
			
			m_ConsumerDetailsElement.appendChild(m_ConsumerEventEntityElement);

			// Event action for Consumer
			Element m_ConsumerEventActionElement = m_DocumentOut.createElement("eventAction");

			if (m_DataObject.getConsumerEventAction() != null) {
				m_ConsumerEventActionElement.appendChild(m_DocumentOut.createTextNode(""
						+ m_DataObject.getConsumerEventAction()));
			}
			
			m_ConsumerDetailsElement.appendChild(m_ConsumerEventActionElement);
			
			//Append the LANGUAGE XML Element to the Consumer Details
			Element m_consumerLanguageElement = m_DocumentOut.createElement("language");

			if (m_DataObject.getConsumerLanguage() != null) {
				m_consumerLanguageElement.appendChild(m_DocumentOut.createTextNode(""
						+ m_DataObject.getConsumerLanguage()));
			}
			
			m_ConsumerDetailsElement.appendChild(m_consumerLanguageElement);

			// Event attibute for Consumer
			Element m_ConsumerEventAttributeElement = m_DocumentOut
					.createElement("Selection");

			m_ConsumerDetailsElement
					.appendChild(m_ConsumerEventAttributeElement);

			// One selectionAttribute per Vector entry, in Vector order; a null entry gives an
			// empty element, and any other entry must be a String for the cast. A selection of
			// "a", null, "b" gives three selectionAttribute elements with texts a, nothing, b.
			if (m_DataObject.getConsumerSelection() != null) {
				Vector m_vSelection = m_DataObject.getConsumerSelection();

				for (int j = 0; j < m_vSelection.size(); j++) {
					Element m_ConsumerSelectionAttributeElement = m_DocumentOut
							.createElement("selectionAttribute");

					if (m_vSelection.elementAt(j) != null) {
						m_ConsumerSelectionAttributeElement
								.appendChild(m_DocumentOut.createTextNode((String) m_vSelection
										.elementAt(j)));
					}
					
					m_ConsumerEventAttributeElement.appendChild(m_ConsumerSelectionAttributeElement);
				}
			}

			// Consumer Filter element
			if (m_DataObject.getConsumerFilter() != null) {
				Node n = m_DataObject.getConsumerFilter();
				// importNode with deep set to true copies the filter and its whole subtree into
				// m_DocumentOut, because DOM rejects appending a node owned by another document;
				// the stored node stays in its source document.
				Node n1 = m_DocumentOut.importNode(n, true);

				m_ConsumerDetailsElement.appendChild(n1);

			} else {
				// Without a stored filter an empty Filter element is written, so ConsumerDetails
				// always ends with a filter node.
				Element m_ConsumerFilterElement = m_DocumentOut.createElement("Filter");
				m_ConsumerDetailsElement.appendChild(m_ConsumerFilterElement);
			}

			// Condition to check if Producer details are present
			if (m_DataObject.getProducerEventEntity() == null
					|| m_DataObject.getProducerEventEntity().equalsIgnoreCase("")
					|| m_DataObject.getProducerEventAction() == null
					|| m_DataObject.getProducerEventAction().equalsIgnoreCase("")) {

			} else {
				// Reached only when producer event entity and action are both non-null and
				// non-empty. If either is missing, the Subscription gets no ProducerDetails, and
				// producer language, selection and filter are not written. For example, entity "X"
				// with action "" skips this whole block.
				Element m_ProducerDetailsElement = m_DocumentOut.createElement("ProducerDetails");
				m_SubscriptionElement.appendChild(m_ProducerDetailsElement);

				// Event entity for producer
				Element m_ProducerEventEntityElement = m_DocumentOut
						.createElement("eventEntity");

				if (m_DataObject.getProducerEventEntity() != null) {
					m_ProducerEventEntityElement.appendChild(m_DocumentOut.createTextNode(""
							+ m_DataObject.getProducerEventEntity()));
				}
				
				m_ProducerDetailsElement.appendChild(m_ProducerEventEntityElement);

				// Event action for producer
				Element m_ProducerEventActionElement = m_DocumentOut
						.createElement("eventAction");

				if (m_DataObject.getProducerEventAction() != null) {
					m_ProducerEventActionElement.appendChild(m_DocumentOut.createTextNode(""
							+ m_DataObject.getProducerEventAction()));
				}
				
				m_ProducerDetailsElement.appendChild(m_ProducerEventActionElement);
				
				//Append the LANGUAGE XML Element to the Producer Details
				Element m_producerLanguageElement = m_DocumentOut.createElement("language");

				if (m_DataObject.getProducerLanguage() != null) {
					m_producerLanguageElement.appendChild(m_DocumentOut.createTextNode(""
							+ m_DataObject.getProducerLanguage()));
				}
				
				m_ProducerDetailsElement.appendChild(m_producerLanguageElement);
				
				// Event attibute for producer
				Element m_ProducerEventAttributeElement = m_DocumentOut
						.createElement("Selection");

				m_ProducerDetailsElement
						.appendChild(m_ProducerEventAttributeElement);

				// Same rules as the consumer selection: one element per entry, null entries empty,
				// other entries cast to String.
				if (m_DataObject.getProducerSelection() != null) {
					Vector m_vSelection = m_DataObject.getProducerSelection();

					for (int j = 0; j < m_vSelection.size(); j++) {
						Element m_ProducerSelectionAttributeElement = m_DocumentOut
								.createElement("selectionAttribute");

						if (m_vSelection.elementAt(j) != null) {
							m_ProducerSelectionAttributeElement
									.appendChild(m_DocumentOut.createTextNode((String) m_vSelection
											.elementAt(j)));
						}
						
						m_ProducerEventAttributeElement.appendChild(m_ProducerSelectionAttributeElement);
					}
				}

				// Producer Filter element
				if (m_DataObject.getProducerFilter() != null) {
					Node n = m_DataObject.getProducerFilter();
					// Deep-copied into the output document the same way as the consumer filter.
					Node n1 = m_DocumentOut.importNode(n, true);

					m_ProducerDetailsElement.appendChild(n1);

				} else {
					Element m_ProducerFilterElement = m_DocumentOut.createElement("Filter");
					m_ProducerDetailsElement.appendChild(m_ProducerFilterElement);
				}

			}

		}
	}

	/**
	 * Writes the latest parse result to pathOut, replacing any existing file, in UTF-8, which the
	 * readers assume for a file without a declaration. An IOException goes to
	 * HandleExceptions.insertException with false and is not rethrown, so the caller is not told
	 * the write failed.
	 */
	public void writeXml(String pathOut) {
		File fileOut = new File(pathOut);

		// FileWriter truncates an existing file as soon as it opens it, and try-with-resources
		// closes it on success and on IOException alike.
		try (FileWriter fwOut = new FileWriter(fileOut, StandardCharsets.UTF_8)) {

			// The whole tree under rootElement, the comment and every Subscription, is turned into
			// one String first and then written in a single call.
			NiceW3CDOMWriter writer = new NiceW3CDOMWriter(rootElement);
			fwOut.write(writer.toString());

		} catch (IOException e) {
			HandleExceptions.insertException(e, false);
		}
	}
}
