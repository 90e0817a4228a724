package com.calravio.wbi.subscriptionsmanager;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parsers the XML document and stores the values in the Object XmlDataObject
 */
public class ParseXmlToObject {

	/**
	 * The subscriptions of the last parse. Each parse starts a new Vector, so a list returned
	 * earlier is never changed.
	 */
	Vector m_SubscriptionVector;

	/**
	 * Constructor for the class
	 *
	 */
	public ParseXmlToObject() {
		super();
		
	}	//ParseXmlToObject
	
	/**
	 * This method takes a DOM document, and traverses
	 * to obtain and set all the relvant tags to be written out to the file
	 * 
	 * @param m_DocumentIn
	 * 			document holding the subscriptions
	 * @return
	 * 			a vector with all the details of the tags to publish
	 */
	public Vector parse(Document m_DocumentIn){
		
		m_SubscriptionVector = new Vector();
		//all the tags under root element
		NodeList m_NodeList = m_DocumentIn.getDocumentElement().getElementsByTagName("Subscription");

		//run through all the tag elements
		for (int i = 0; i < m_NodeList.getLength(); i++) {
			
			// One object per Subscription element. getElementsByTagName matches that name exactly,
			// at any depth, in document order. The object is added even when none of its children
			// are recognised.
			XmlDataObject m_DataObject = new XmlDataObject();
			
			//this list will be the subtags under the .<subscription> watever is listed <> <> is grouped in this NodeList
			NodeList m_SubscriptionList = m_NodeList.item(i).getChildNodes(); 
			
			//run through the subscription list and set the values in the object
			for (int j = 0; j < m_SubscriptionList.getLength(); j++) {
				
				// Child names are compared ignoring case; other nodes, such as whitespace text,
				// are skipped. If an element repeats, the last one wins.
				if (m_SubscriptionList.item(j).getNodeName().equalsIgnoreCase("ConsumerBusComponent")) {
					if(m_SubscriptionList.item(j).hasChildNodes()){
						// Only the first child node is read; an empty element leaves the field
						// null.
						m_DataObject.setConsumerBusComponent(m_SubscriptionList.item(j).getFirstChild().getNodeValue());
					}
					
				} else if (m_SubscriptionList.item(j).getNodeName().equalsIgnoreCase("ConsumerIdentifier")) {
						if(m_SubscriptionList.item(j).hasChildNodes()){
							m_DataObject.setConsumerIdentifier(m_SubscriptionList.item(j).getFirstChild().getNodeValue());
						}
					
				} else if (m_SubscriptionList.item(j).getNodeName().equalsIgnoreCase("ProducerBusComponent")) {
					if(m_SubscriptionList.item(j).hasChildNodes()){
						m_DataObject.setProducerBusComponent(m_SubscriptionList.item(j).getFirstChild().getNodeValue());
					}
					
				}else if (m_SubscriptionList.item(j).getNodeName().equalsIgnoreCase("ProducerIdentifier")) {
					if(m_SubscriptionList.item(j).hasChildNodes()){
						m_DataObject.setProducerIdentifier(m_SubscriptionList.item(j).getFirstChild().getNodeValue());
					}
					
				}else if (m_SubscriptionList.item(j).getNodeName().equalsIgnoreCase("BrokerBusComponent")) {
					if(m_SubscriptionList.item(j).hasChildNodes()){
						m_DataObject.setBrokerBusComponent(m_SubscriptionList.item(j).getFirstChild().getNodeValue());
					}
					
				}else if (m_SubscriptionList.item(j).getNodeName().equalsIgnoreCase("BrokerIdentifier")) {
					if(m_SubscriptionList.item(j).hasChildNodes()){
						m_DataObject.setBrokerIdentifier(m_SubscriptionList.item(j).getFirstChild().getNodeValue());
					}
					
				} else if (m_SubscriptionList.item(j).getNodeName().equalsIgnoreCase("ConsumerDetails")) {
					//ConsumerDetails information
					NodeList m_ConsumerList = m_SubscriptionList.item(j).getChildNodes();
					for (int k=0; k < m_ConsumerList.getLength(); k++) {
						
						// Matched ignoring case, while language below must match exactly.
						if (m_ConsumerList.item(k).getNodeName().equalsIgnoreCase("eventEntity")) {
							if(m_ConsumerList.item(k).hasChildNodes()){
								m_DataObject.setConsumerEventEntity(m_ConsumerList.item(k).getFirstChild().getNodeValue());
							}
							
						}else if(m_ConsumerList.item(k).getNodeName().equalsIgnoreCase("eventAction")){
							if(m_ConsumerList.item(k).hasChildNodes()){
								m_DataObject.setConsumerEventAction(m_ConsumerList.item(k).getFirstChild().getNodeValue());
							}
							
						}else if(m_ConsumerList.item(k).getNodeName().equals("language")){
							if(m_ConsumerList.item(k).hasChildNodes()){
								m_DataObject.setConsumerLanguage(m_ConsumerList.item(k).getFirstChild().getNodeValue());
							}
						}else if(m_ConsumerList.item(k).getNodeName().equalsIgnoreCase("Selection")){
							NodeList m_List = m_ConsumerList.item(k).getChildNodes();
							Vector vAttributList = new Vector();
							
							boolean changeSelection=false;
							// Only element children count, and an empty one is skipped, since
							// getFirstChild() is null for it.
							for (int l=0; l < m_List.getLength(); l++) {
								Node m_Node = m_List.item(l);
								
								if(m_Node.getNodeType() == Node.ELEMENT_NODE && m_Node.hasChildNodes()){
									vAttributList.add(m_Node.getFirstChild().getNodeValue());
									changeSelection=true;
								}
								
							}
							// With no element found the setter is not called and the object keeps
							// its default empty Vector.
							if(changeSelection){
								m_DataObject.setConsumerSelection(vAttributList);							
							}
						}else if (m_ConsumerList.item(k).getNodeName().equalsIgnoreCase("Filter")) {
							if(m_ConsumerList.item(k).hasChildNodes()){
								// Both branches store the Filter element itself, empty or not, so
								// the filter is set whenever a Filter element is present.
								m_DataObject.setConsumerFilter(m_ConsumerList.item(k));
							}else{
								m_DataObject.setConsumerFilter(m_ConsumerList.item(k));
							}
						}
						
					}
				} else if (m_SubscriptionList.item(j).getNodeName().equalsIgnoreCase("ProducerDetails")) {
					//ProducerDetails information
					NodeList m_ProducerList = m_SubscriptionList.item(j).getChildNodes();
					
					for (int k=0; k < m_ProducerList.getLength(); k++) {
						
						if (m_ProducerList.item(k).getNodeName().equalsIgnoreCase("eventEntity")) {
							if(m_ProducerList.item(k).hasChildNodes()){
								m_DataObject.setProducerEventEntity(m_ProducerList.item(k).getFirstChild().getNodeValue());
							}
							
						}else if(m_ProducerList.item(k).getNodeName().equalsIgnoreCase("eventAction")){
							if(m_ProducerList.item(k).hasChildNodes()){
								m_DataObject.setProducerEventAction(m_ProducerList.item(k).getFirstChild().getNodeValue());
							}
							
						}else if(m_ProducerList.item(k).getNodeName().equals("language")){
							if(m_ProducerList.item(k).hasChildNodes()){
								m_DataObject.setProducerLanguage(m_ProducerList.item(k).getFirstChild().getNodeValue());
							}
							
						}else if(m_ProducerList.item(k).getNodeName().equalsIgnoreCase("Selection")){
							NodeList m_List = m_ProducerList.item(k).getChildNodes();
							Vector vAttributList = new Vector();
							
							boolean changeSelection=false;
							for (int l=0; l < m_List.getLength(); l++) {
								Node m_Node = m_List.item(l);
								
								if(m_Node.getNodeType() == Node.ELEMENT_NODE && m_Node.hasChildNodes()){
									vAttributList.add(m_Node.getFirstChild().getNodeValue());
									changeSelection=true;
								}
								
							}
							if(changeSelection){
								m_DataObject.setProducerSelection(vAttributList);							
							}
							
						}else if (m_ProducerList.item(k).getNodeName().equalsIgnoreCase("Filter")) {
							
							if(m_ProducerList.item(k).hasChildNodes()){
								m_DataObject.setProducerFilter(m_ProducerList.item(k));
							}else{
								m_DataObject.setProducerFilter(m_ProducerList.item(k));
							}
							
						}
						
					}
				}
				
			}
			m_SubscriptionVector.addElement(m_DataObject);	
		}
		// Returns this parse's own Vector.
		return m_SubscriptionVector;
		
	}	//parse
	
}	//class ParseXmlToObject
