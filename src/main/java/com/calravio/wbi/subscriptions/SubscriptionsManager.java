package com.calravio.wbi.subscriptions;

import com.calravio.bde.BdeResultException;
import com.calravio.bde.BdeToolkit;
import com.calravio.bde.IBdeFilter;
import com.calravio.bde.IBdeSelection;
import com.calravio.bdeimpl.xml.ElementManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * All state is held in static fields with no synchronization, and main runs the whole activation
 * in one thread. The two maps are keyed by Subscription.getKey() when read from file, and by
 * getMergedKey() when produced by generateMergedSubscriptions.
 */
public class SubscriptionsManager
{
	//
	// Members
	//
	private static HashMap activeSubscriptions = new HashMap();
	/**
	 * This map is replaced by getPendingSubscriptions and then edited by both activation methods.
	 * Main writes it to the active file at the end.
	 */
	public static HashMap pendingSubscriptions = new HashMap();
	
	//
	// private Members
	//
	private static long lastModifiedActiveSubscriptions;
	/**
	 * Invariant: m_isUI is set only by setApplicationIsUI, which creates the list model whenever
	 * it sets true. Every "m_isUI==true" log call relies on that model being non-null.
	 */
	private static boolean m_isUI = false;
	private static DefaultListModel m_consoleOutputlistModel = null;
	
	//
	// Private Constructor
	//
	private SubscriptionsManager() { }
	
	/**
	 * The cached file stamp is not reset here, so a later getActiveSubscriptions keeps this map
	 * unless the file's modification time has changed.
	 */
	public static void setActiveSubscriptions(HashMap _activeSubscriptions) 
	{ 
		// Set the Active Subscriptions HashMap
		activeSubscriptions = _activeSubscriptions; 
	}
	
	//
	// Accessor Methods
	//
	public static Subscription getActiveSubscription(String xmlFilePath, String consumerBusComp, String consumerEntity,	String consumerAction,
			String producerIdentifier) throws Exception
	{
		//
		// Make sure the Active Subscriptions are loaded
		// 
		getActiveSubscriptions(xmlFilePath);
		
		// First build the key using the given parameters
		String key = consumerBusComp+consumerEntity+consumerAction+producerIdentifier;
		
		// The lookup key is plain concatenation with no separator, so "ab"+"c" and "a"+"bc" give
		// the same key. Unlike the producer-identifier lookup, this match is case-sensitive.
		if (!activeSubscriptions.containsKey(key))
		{
			return null;
		}
		else
		{
			// The subscription key found, return the Subscription object 
			return (Subscription)activeSubscriptions.get(key);
		}
	}
	
	/**
	 * Passing true creates the model, or clears one already in use; passing false leaves any
	 * existing model untouched.
	 */
	public static void setApplicationIsUI(boolean _m_isUI) 
	{ 
		// Remember if this is the UI or not
		m_isUI = _m_isUI; 
		
		// If application is the UI
		if (m_isUI==true)
		{
			// Create the results listbox model if not already created
			if (m_consoleOutputlistModel == null) 
				m_consoleOutputlistModel = new DefaultListModel();
				
			// Remove any existing items
			else
				m_consoleOutputlistModel.removeAllElements();
		}
	}

	/**
	 * This returns null until setApplicationIsUI(true) has been called.
	 */
	public static DefaultListModel getProcessingResultsAsListModel()
	{
		return m_consoleOutputlistModel;
	}
	
	// This method uses the producer identifier to identify the sbscription
	public static Subscription getActiveSubscriptionUsingProducerIdentifier(String xmlFilePath, String consumerBusComp, String consumerEntity,
			String consumerAction, String producerIdentifier) throws Exception
	{
		//
		// Make sure the Active Subscriptions are loaded
		// 
		getActiveSubscriptions(xmlFilePath);
		
		// Enumerate through the active subscriptions
		Subscription subscription;
		// This is a linear scan with case-insensitive comparison. If several entries match, the
		// first in HashMap iteration order is returned, and null is returned when none match.
		Iterator iterator = activeSubscriptions.keySet().iterator();
		while(iterator.hasNext())
		{
			// Get the subscription
			subscription = (Subscription)activeSubscriptions.get(iterator.next());
			
			// Is this the subscription we are looking for
			if (subscription.consumerBusComponent.equalsIgnoreCase(consumerBusComp) &&
				subscription.consumerDetails.eventEntity.equalsIgnoreCase(consumerEntity) &&
				subscription.consumerDetails.eventAction.equalsIgnoreCase(consumerAction) &&
				subscription.producerIdentifier.equalsIgnoreCase(producerIdentifier))
			{
				// The subscription found, return the Subscription object 
				return subscription;
			}
		}
		
		// Return null
		return null;
	}
	
	public static HashMap getActiveSubscriptions(String activeXmlFilePath) throws Exception
	{
		File activeXmlFile;
		
		// Output the info message
		if (m_isUI==true) m_consoleOutputlistModel.addElement("Loading Active Subscriptions XML File...");
		
		// Get a reference to the File object
		activeXmlFile = new File(activeXmlFilePath);
		
		// Read the Active Subscriptions XML file if not already read
		if (activeXmlFile.lastModified() != lastModifiedActiveSubscriptions)
		{
			// Read the Active Subscriptions XML file
			activeSubscriptions = readSubscriptionsXMLFile(activeXmlFile);
			
			// Set the last modified tiem stamp
			lastModifiedActiveSubscriptions = activeXmlFile.lastModified();
		}
		
		// Output the info message
		if (m_isUI==true) m_consoleOutputlistModel.addElement("Active Subscriptions XML File Loaded ("+activeSubscriptions.size()+").");
		
		// Return the active subcriptions HashMap
		return activeSubscriptions;
	}
	
	/**
	 * Unlike the active file, this one is reread on every call, with no modification-time check.
	 */
	public static HashMap getPendingSubscriptions(String xmlFilePath) throws Exception
	{
		// Output the info message
		if (m_isUI==true) m_consoleOutputlistModel.addElement("Loading Pending Subscriptions XML File...");
		
		// Read the Pending Subscriptions XML file
		pendingSubscriptions = readSubscriptionsXMLFile(new File(xmlFilePath));
		
		// Output the info message
		if (m_isUI==true) m_consoleOutputlistModel.addElement("Pending Subscriptions XML File Loaded ("+pendingSubscriptions.size()+").");
		
		// Return the pending subcriptions HashMap
		return pendingSubscriptions;
	}

	//
	// Methods
	//
	public static void activatePendingMergedSubscriptions(HashMap _activeSubscriptions, HashMap _pendingSubscriptions) throws Exception
	{
		// Declare local work variables
		Subscription previousSubscription;
		Subscription currentSubscription;
		Vector keysToRemove;
		Iterator iterator;
		
		//
		// Enumerate through the Active Subscriptions and unsubscribe
		// from those subscription that do not have a new Pending Subscription
		//
		iterator = _activeSubscriptions.keySet().iterator();
		while(iterator.hasNext())
		{
			previousSubscription = (Subscription)_activeSubscriptions.get(iterator.next());
			
			// Now check is this pending subscription exists in the new pending subscriptions list
			if (!_pendingSubscriptions.containsKey(previousSubscription.getMergedKey()))
			{
				// Unsubscribe from the subscription matching this subscription if it exists
				try
				{
					unsubscribe(previousSubscription);
				}
				catch (Exception exp)
				{
					// The unsubscribe failed so cannot be sure if we are still subscribed - just how it is
					// so leave it to be on the safe side.

					// find the pending subscription in the active subscriptions so it can be active at next step
					// using the same xml file
					Subscription subscription;
					// This scans the static, unmerged active map, keyed by getKey, not the merged
					// map passed in. That way every single subscription that shares the merged key
					// is kept.
					Iterator iter = activeSubscriptions.keySet().iterator();
					while(iter.hasNext())
					{
						// Get the subscription
						subscription = (Subscription)activeSubscriptions.get(iter.next());
						
						// Is this the subscription we are looking for
						if (subscription.getMergedKey().equals(previousSubscription.getMergedKey()))
						{	
							// This writes to the static, unmerged pending map and not to the
							// merged map being iterated, so the outer loop is not disturbed. The
							// restored entries end up in the active file that main writes from
							// pendingSubscriptions.
							pendingSubscriptions.put(subscription.getKey(), subscription);
						}
					}					
				}
			}
		}
		
		//
		// Enumerate through the Pending Subscriptions and subsribe to those that are new
		//
		iterator = _pendingSubscriptions.keySet().iterator();
		while(iterator.hasNext())
		{
			currentSubscription = (Subscription)_pendingSubscriptions.get(iterator.next());
			
			// Check if the subscription exists in the previous pending and if so does it match the current
			if (!(_activeSubscriptions.containsKey(currentSubscription.getMergedKey()) && 
				    currentSubscription.equals(_activeSubscriptions.get(currentSubscription.getMergedKey()))))
			{
				// Subscripbe to the new subscription
				try
				{	
					//must use true for subscribe because this method is only called when the 
					//merge option is true
					subscribe(currentSubscription, true);
				}
				catch (Exception exp1) {
					/* we need to find all the pending subscriptions for this merged key so that
					   we can remove them from the pending list, and move all active ones to the
					   pending list so that the whole group can be activated at the process step. */
					
					// Find all the pending subscriptions for this merged key
					keysToRemove = new Vector();
					Subscription subscription;
					// Keys are collected first and removed in a second pass, because removing from
					// a HashMap while iterating its keySet would throw
					// ConcurrentModificationException.
					Iterator iter = pendingSubscriptions.keySet().iterator();
					while(iter.hasNext())
					{
						// Get the subscription
						subscription = (Subscription)pendingSubscriptions.get(iter.next());
						
						// Is this one for the merged key
						if (subscription.getMergedKey().equals(currentSubscription.getMergedKey()))
						{	
							keysToRemove.add(subscription.getKey());
						}
					}
					
					// Remove from pending all subscription for this merged key
					for (int n=0; n<keysToRemove.size(); n++) 
					{
						pendingSubscriptions.remove(keysToRemove.get(n));
					}
					
					// Add all active subscriptions for this merged key to the pending
					// so they will be activated at the process step
					iter = activeSubscriptions.keySet().iterator();
					while(iter.hasNext())
					{
						// Get the subscription
						subscription = (Subscription)activeSubscriptions.get(iter.next());
						
						// Is this one for the merged key
						if (subscription.getMergedKey().equals(currentSubscription.getMergedKey()))
						{	
							// Replacing the failed group's pending entries with its active entries
							// keeps the previous state in the file written at the end.
							pendingSubscriptions.put(subscription.getKey(), subscription);
						}
					}
				}
			}
		}
	}
	
	private static void activatePendingSubscriptions() throws Exception
	{
		Subscription activeSubscription;
		Subscription pendingSubscription;
		Vector vecRemovePending = new Vector();
		HashMap restoredActive = new HashMap();
		
		// Enumerate through the active subscriptions and unsubscribe
		// from those producer bus component + entity that do not have
		// a pending subscription
		Iterator iterator = activeSubscriptions.keySet().iterator();
		while(iterator.hasNext())
		{
			activeSubscription = (Subscription)activeSubscriptions.get(iterator.next());
			
			// Now check is this pending subscription exists in the new pending subscriptions list
			if (contains(pendingSubscriptions,activeSubscription.producerBusComponent, activeSubscription.producerDetails.eventEntity)==false)
			{
				// Unsubscribe from the subscription matching this subscription if it exists
				try
				{
					unsubscribe(activeSubscription);
				}
				catch (Exception exp)
				{
					/* if fails we can't be sure whether it was a broker issue or not. so we
					   assume the subscription still exists and put in pending so it will be
					   active in the process */
					
					// ADD active subscription into pending
					pendingSubscriptions.put(activeSubscription.getKey(), activeSubscription);
				}
			}
		}
		
		Iterator iter1 = pendingSubscriptions.keySet().iterator();
		while(iter1.hasNext())
		{
			pendingSubscription = (Subscription)pendingSubscriptions.get(iter1.next());
			
			// Check if the subscription exists in the previous pending and if so does it match the current
			if (!(contains(activeSubscriptions, pendingSubscription.producerBusComponent,pendingSubscription.producerDetails.eventEntity) && 
					pendingSubscription.equals(getFirstInstance(activeSubscriptions, pendingSubscription.producerBusComponent,pendingSubscription.producerDetails.eventEntity))))
			{
				// Subscripbe to the new subscription
				try
				{	
					//must use false for subscribe because this method is only called when the 
					//merge option is false
					subscribe(pendingSubscription, false);
				}
				catch (Exception exp)
				{
					// Add the pendingSubscription to the list for removal
					vecRemovePending.add(pendingSubscription.getKey());
					
					/* if fails we have to assume the subscription still exists because it could have been a broker issue
					   or a merge key which also has subscription for another language. */					
					
					// Find all the active subscriptions for this merged key and add them to
					// the pending, after the removal below, so that the whole group can be
					// reactivated during the process step.
					Subscription subscription;
					Iterator iter = activeSubscriptions.keySet().iterator();
					while(iter.hasNext())
					{
						// Get the subscription
						subscription = (Subscription)activeSubscriptions.get(iter.next());
												
						// Is this one for the merged key
						if (subscription.getMergedKey().equals(pendingSubscription.getMergedKey()))
						{	
							restoredActive.put(subscription.getKey(), subscription);
						}
					}
				}
			}
		}
		
		// Now remove the pending subscriptions that have a problem
		Iterator iterRem = vecRemovePending.iterator();
		while (iterRem.hasNext())
		{
			pendingSubscriptions.remove(iterRem.next());
		}
		pendingSubscriptions.putAll(restoredActive);
	}
	
	private static void reactivateSubscriptions(HashMap _activeSubscriptions,boolean merge) throws Exception
	{
		// Each entry is only subscribed again, with no unsubscribe. The first failure propagates
		// and stops the remaining entries, and main then skips the file update.
		Iterator iterator = _activeSubscriptions.keySet().iterator();
		while(iterator.hasNext())
		{ subscribe((Subscription)_activeSubscriptions.get(iterator.next()),merge); }
	}
	
	private static boolean contains(HashMap subMap, String producerBusComp, String producerEntity) {
		Iterator iter = subMap.keySet().iterator();
		while (iter.hasNext()){
			// The comparison is case-insensitive on producer bus component and entity, and the
			// action is ignored. An empty map returns false.
			Subscription sub = (Subscription) subMap.get(iter.next());
			if (sub.producerBusComponent.equalsIgnoreCase(producerBusComp) && sub.producerDetails.eventEntity.equalsIgnoreCase(producerEntity))
				return true;
		}
		return false;
	}
	
	private static Subscription getFirstInstance(HashMap subMap, String producerBusComp, String producerEntity) {
		Iterator iter = subMap.keySet().iterator();
		while (iter.hasNext()){
			Subscription sub = (Subscription) subMap.get(iter.next());
			if (sub.producerBusComponent.equalsIgnoreCase(producerBusComp) && sub.producerDetails.eventEntity.equalsIgnoreCase(producerEntity))
				return sub;
		}
		return null;
	}
	
	private static void unsubscribe(Subscription subscription) throws Exception
	{
		// 
		// Local Variables
		//
		ElementManager em = null;

		// Output to the console
		if (m_isUI==true)
			m_consoleOutputlistModel.addElement("UnSubscribe for Producer: "+subscription.producerBusComponent+"  Entity: "+subscription.producerDetails.eventEntity+"  Action: "+subscription.producerDetails.eventAction+"...");
		else
			System.out.println("UnSubscribe for Producer: "+subscription.producerBusComponent+"  Entity: "+subscription.producerDetails.eventEntity+"  Action: "+subscription.producerDetails.eventAction+"...");
		
		//
		// Un Subscribe to the producer for the event
		//
		try 
		{
			// Initial the BDE API
			em = new ElementManager();
			// If initialize throws, em is still assigned, so the catch block can close it before
			// rethrowing.
			em.initialize(subscription.producerBusComponent);
			
			// Create the BDE Selection and fileter objects
            IBdeSelection bdeSel = null;
            IBdeFilter bdeFilter = null;
            
            // Create the control area contents
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = dbf.newDocumentBuilder();
            Document caDoc = docBuilder.newDocument();
            
            // The ControlArea element is never appended to caDoc; it is passed to executeMethod as
            // a detached element.
            Element controlAreaNode = caDoc.createElement("ControlArea");
    		
            Element evtActionNode = (Element)controlAreaNode.appendChild(caDoc.createElement("eventAction"));
    	    // The whole eventAction string is sent as one node here, whereas subscribe splits it
    	    // on '|'. Selection and filter are passed as null.
    	    evtActionNode.appendChild(caDoc.createTextNode(subscription.producerDetails.eventAction));
    	        	    
    	    // Now Unsubscribe to this event (CALL THROUGH THE PRODUCTER'S API)
    	    em.executeMethod(subscription.producerDetails.eventEntity, "UnSubscribeEvent", bdeSel, bdeFilter, controlAreaNode);
    	    
			// Output to the console
			if (m_isUI==true)
				m_consoleOutputlistModel.addElement("UnSubscribe for Producer: "+subscription.producerBusComponent+"  Entity: "+subscription.producerDetails.eventEntity+"  Action: "+subscription.producerDetails.eventAction+" was successful.");
			else
				System.out.println("UnSubscribe for Producer: "+subscription.producerBusComponent+"  Entity: "+subscription.producerDetails.eventEntity+"  Action: "+subscription.producerDetails.eventAction+" was successful.");
		}
		catch (Exception exp)
		{
			// Output to the console
			if (m_isUI==true)
			{
				m_consoleOutputlistModel.addElement("WARNING! UnSubscribe for Producer: "+subscription.producerBusComponent+"  Entity: "+subscription.producerDetails.eventEntity+"  Action: "+subscription.producerDetails.eventAction+" failed with the following error:");
				m_consoleOutputlistModel.addElement(exp.toString());
			}
			else
			{
				System.out.println("WARNING! UnSubscribe for Producer: "+subscription.producerBusComponent+"  Entity: "+subscription.producerDetails.eventEntity+"  Action: "+subscription.producerDetails.eventAction+" failed with the following error:");
				System.out.println(exp.toString());  
			}
			
			// Disconnect
			em.close();

			// Throw the exception
			throw exp;
		}
		
		// Disconnect
		em.close();
	}
	
	private static void subscribe(Subscription subscription,boolean merge) throws Exception
	{
		// 
		// Local Variables
		//
		ElementManager em = null;

		// Output to the console
		if (m_isUI==true)
			m_consoleOutputlistModel.addElement("Subscribe for Producer: "+subscription.producerBusComponent+"  Entity: "+subscription.producerDetails.eventEntity+"  Action: "+subscription.producerDetails.eventAction+"...");
		else
			System.out.println("Subscribe for Producer: "+subscription.producerBusComponent+"  Entity: "+subscription.producerDetails.eventEntity+"  Action: "+subscription.producerDetails.eventAction+"...");
		
		//
		// Subscripbe to the producer for the event
		//
		try 
		{
			// Initial the BDE API
			em = new ElementManager();
			em.initialize(subscription.producerBusComponent);
			
			// Create the BDE Selection and fileter objects
            IBdeSelection bdeSel = null;
            IBdeFilter bdeFilter = null;
            
            // Do we need to create and populate a BdeSelection object?
            if (subscription.producerDetails.selectionAttributes.size() > 0)
            {
    		    // Create a BdeSelection object containing the Selection Attributes
    		    bdeSel = BdeToolkit.getDefaultToolkit().createBdeSelection();
    			
    		    // Enumerate through the Selection Attributes adding them to the selection
    		    for (Iterator iterator = subscription.producerDetails.selectionAttributes.iterator(); iterator.hasNext();)
    			{
    				// Add the attribute to the selection
    			    bdeSel.addSelection((String)iterator.next());
    			}
            }
            
            // Do we need to create and populate a BdeFilter object?
            if (subscription.producerDetails.filterExpression != null)
            {    
    		    // Get a new filter object
                bdeFilter = BdeToolkit.getDefaultToolkit().createBdeFilter();
                
                // Translate the filter expression into an XML string
                bdeFilter.setExpression(subscription.producerDetails.filterExpression.translate(bdeFilter));
            }
    		            
            // Create the control area contents
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = dbf.newDocumentBuilder();
            Document caDoc = docBuilder.newDocument();
            
            Element controlAreaNode = caDoc.createElement("ControlArea");
            
            // Add one eventAction node for each '|' separated event action
    		StringTokenizer st = new StringTokenizer(subscription.producerDetails.eventAction, "||");
    		// StringTokenizer treats "||" as a set of delimiter characters, not as a two-character
    		// separator, so a single '|' splits too and empty tokens are skipped. "Add|Change" and
    		// "Add||Change" both give two eventAction nodes, and an empty eventAction gives none.
    		while(st.hasMoreTokens())
    		{
    			Element evtActionNode = (Element)controlAreaNode.appendChild(caDoc.createElement("eventAction"));
    		    evtActionNode.appendChild(caDoc.createTextNode(st.nextToken()));
    		}
    		
    		Element consumerNode = (Element)controlAreaNode.appendChild(caDoc.createElement("eventConsumer"));
    		//if merge use broker info
    		if (merge)
    		{
    		    consumerNode.appendChild(caDoc.createTextNode(subscription.brokerIdentifier));
    		}
    		// otherwise use consumer info
    		else
    		{
    		    consumerNode.appendChild(caDoc.createTextNode(subscription.consumerIdentifier));
    		}
    		
    		
    		Element destinationNode = (Element)controlAreaNode.appendChild(caDoc.createElement("destination"));
    		//if merge use broker info
    		if (merge)
    		{
    		    destinationNode.appendChild(caDoc.createTextNode(subscription.brokerBusComponent));
    		}
    		// otherwise use consumer info
    		else
    		{
    		    destinationNode.appendChild(caDoc.createTextNode(subscription.consumerBusComponent));
    		}
    		
    		Element languageNode = (Element)controlAreaNode.appendChild(caDoc.createElement("language"));
    	    languageNode.appendChild(caDoc.createTextNode(subscription.producerDetails.language));
    	        	    
    	    // Now subscribe to this event (CALL THROUGH THE PRODUCTER'S API)
    	    em.executeMethod(subscription.producerDetails.eventEntity, "SubscribeEvent", bdeSel, bdeFilter, controlAreaNode);
    	    
			// Output to the console
			if (m_isUI==true)
				m_consoleOutputlistModel.addElement("Subscribe for Producer: "+subscription.producerBusComponent+"  Entity: "+subscription.producerDetails.eventEntity+"  Action: "+subscription.producerDetails.eventAction+" was successful.");
			else
				System.out.println("Subscribe for Producer: "+subscription.producerBusComponent+"  Entity: "+subscription.producerDetails.eventEntity+"  Action: "+subscription.producerDetails.eventAction+" was successful.");
		}
		catch (BdeResultException exp)
		{
			// Output to the console
			if (m_isUI==true)
			{
				m_consoleOutputlistModel.addElement("WARNING!! Subscribe for Producer: "+subscription.producerBusComponent+"  Entity: "+subscription.producerDetails.eventEntity+"  Action: "+subscription.producerDetails.eventAction+" failed with the following error: ");
				m_consoleOutputlistModel.addElement(exp.toString());
				m_consoleOutputlistModel.addElement(exp.getBdeMessage().getMessageSource());
			}
			else
			{
				System.out.println("WARNING!! Subscribe for Producer: "+subscription.producerBusComponent+"  Entity: "+subscription.producerDetails.eventEntity+"  Action: "+subscription.producerDetails.eventAction+" failed with the following error: ");
				System.out.println(exp.toString()); 
				System.out.println(exp.getBdeMessage().getMessageSource()); 
			}
			
			// Disconnect
			em.close();

			// Throw the exception
			throw exp;
		}
		catch (Exception exp)
		{
			// Output to the console
			if (m_isUI==true)
			{
				m_consoleOutputlistModel.addElement("WARNING!! Subscribe for Producer: "+subscription.producerBusComponent+"  Entity: "+subscription.producerDetails.eventEntity+"  Action: "+subscription.producerDetails.eventAction+" failed with the following error: ");
				m_consoleOutputlistModel.addElement(exp.toString());
			}
			else
			{
				System.out.println("WARNING!! Subscribe for Producer: "+subscription.producerBusComponent+"  Entity: "+subscription.producerDetails.eventEntity+"  Action: "+subscription.producerDetails.eventAction+" failed with the following error: ");
				System.out.println(exp.toString());  
			}
			
			// Disconnect
			em.close();

			// Throw the exception
			throw exp;
		}
		
		// Disconnect
		em.close();
	}

	private static HashMap readSubscriptionsXMLFile(File subscriptionsXMLFile) throws Exception
	{
		// Local variables
		String key;
		Subscription subscription;
		HashMap subscriptions = new HashMap();
		
		// Parse the document without resolving external entities
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// External general and parameter entities and the external DTD are switched off before any
		// parse.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
	    Document aDoc         = builder.parse(subscriptionsXMLFile);
		
		// Get root element of the output Doc and its list of children
		Element rootElt    = aDoc.getDocumentElement();
		// getElementsByTagName matches Subscription elements at any depth, in document order. A
		// later element with the same getKey() replaces an earlier one, and a file with none
		// yields an empty map.
		NodeList nodeList = rootElt.getElementsByTagName ("Subscription");
	    for (int subIdx = 0; subIdx < nodeList.getLength(); subIdx++) 
	    {
	    	// Construct the subscription
	    	subscription = new Subscription(nodeList.item(subIdx));
			
			// Add the subscription to the hash map - keyed by the subscription key
			key = subscription.getKey();
			
			subscriptions.put(key,subscription);
	    }
		
		// Return the HashMap
		return subscriptions;
	}
	
	public static void updateActiveXMLFile(String activeXMLFilePath) throws Exception
	{
		File xmlFile;
		FileOutputStream fos;
		Subscription subscription;
		
		// Output the info message
		if (m_isUI==true) m_consoleOutputlistModel.addElement("Updating Active Subscriptions XML File...");
		
		// Get a reference to the File object
		xmlFile = new File(activeXMLFilePath);
		
		// Open fos
		fos = new FileOutputStream(xmlFile);
		
		// Open the XML file and write the header information
		String newLine = "\r\n";
		byte[] responseBuffer = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + newLine + "<Subscriptions>"+newLine).getBytes("UTF-8");
		fos.write(responseBuffer, 0, responseBuffer.length);
		
		// Enumerate through the active subscriptions from the HashMap
		Iterator iterator = activeSubscriptions.keySet().iterator();
		while(iterator.hasNext())
		{
			// Get the subscription object from the hash map
			subscription = (Subscription)activeSubscriptions.get(iterator.next());
			
			// Now write the subscription's XML to the file
			responseBuffer = (subscription.toXML()+newLine).getBytes("UTF-8");
			fos.write(responseBuffer, 0, responseBuffer.length);
		}
		
		// Now write the footer to the XML file
		responseBuffer = "</Subscriptions>".getBytes("UTF-8");
		fos.write(responseBuffer, 0, responseBuffer.length);
		
		// Close and clean up
		fos.close();
		fos = null;
			
		// Output the info message
		if (m_isUI==true) m_consoleOutputlistModel.addElement("Active Subscriptions XML File Updated.");
	}
	
	public static HashMap generateMergedSubscriptions(HashMap sourceSubscriptions) throws Exception
	{

		// Local variables
		Subscription currentSubscription;
		Subscription subscriptionInMergeList;
		
		// Instantiate the new merged hashmap to be returned
		HashMap merged = new HashMap();
		
		// Enumerate through the passed in subscriptions merging them into the merged return HashMap
		Iterator iterator = sourceSubscriptions.keySet().iterator();

		// Output the info message
		if (m_isUI==true) m_consoleOutputlistModel.addElement("Generating Merged Subscriptions...");

		// Entries sharing a merged key are folded with Subscription.merge. For example, three
		// sources with merged keys A, A and B give two entries: merge(first A, second A) under A,
		// and B unchanged.
		while(iterator.hasNext())
		{
			// Get the current subscription
			currentSubscription = (Subscription)sourceSubscriptions.get(iterator.next());
			
			// Does the merge list contain a subscription with the merged key
			if (merged.containsKey(currentSubscription.getMergedKey()))
			{
				// Get the subscription from the merge list
				subscriptionInMergeList = (Subscription)merged.get(currentSubscription.getMergedKey());
				
				// Get the sunscription in the merge list to merge the current subscription
				subscriptionInMergeList = subscriptionInMergeList.merge(currentSubscription);
				
				// Need to replace the merged subscription back into the list
				merged.put(subscriptionInMergeList.getMergedKey(),subscriptionInMergeList);
			}
			else
			{
				// Add the current subscription to the merge list using the merged key
				merged.put(currentSubscription.getMergedKey(), currentSubscription);
			}
		}
		
		// Output the info message
		if (m_isUI==true) m_consoleOutputlistModel.addElement("Merged Subscriptions Generated ("+sourceSubscriptions.size()+").");

		// Return the merged hash map
		return merged;
	}
	
	//
	// main() method
	//
	public static void main(String[] args)
	{
		// Check to see if we have both arguments
		if (args.length < 2)
		{
			// With fewer than two arguments the usage text is printed and main returns without
			// calling System.exit.
			System.out.println("Syntax: SubscriptionsManager [ActiveSubscriptionsXMLFile] [PendingSubscriptionsXMLFile] [\\NOMERGE] [\\REACTIVATE]");
			System.out.println("");
			System.out.println("        ActiveSubscriptionsXMLFile specifies the name of the xml file containing active subscriptions.");
			System.out.println("        PendingSubscriptionsXMLFile specifies the name of the xml file containing pending subscriptions.");
			System.out.println("");	
			System.out.println("        NOTE: The optional \\NOMERGE parameter indicates that NO MERGE should be done and EACH pending subscription should be activated AS IS.");
			System.out.println("              The optional \\REACTIVATE parameter indicates that all the current active subscriptions should first be reactivated.");
			System.out.println("              The reactivate option is used when the backend server somehow loses its list of subscriptions.");
			return;
		}
		
		try 
		{			
			// Load the Active Subscriptions xml file to build the activeSubscriptions HashMap
			System.out.println("Loading Active Subscriptions XML File...");
			activeSubscriptions = getActiveSubscriptions(args[0]);
			System.out.println("Active Subscriptions XML File Loaded ("+activeSubscriptions.size()+").");
			
			// Read the Pending Subscriptions XML file to build the pendingSubscriptions HashMap
			System.out.println("Loading Pending Subscriptions XML File...");
			pendingSubscriptions = getPendingSubscriptions(args[1]);
			System.out.println("Pending Subscriptions XML File Loaded ("+pendingSubscriptions.size()+").");
			
			// Now we will merge the pending subscriptions into the active unless instructed not to (i.e. \NOMERGE)
			if ((args.length > 2 && args[2].equalsIgnoreCase("\\NOMERGE")) ||
			    (args.length > 2 && args[2].equalsIgnoreCase("/NOMERGE")) || 
			    (args.length > 3 && args[3].equalsIgnoreCase("\\NOMERGE")) ||
		        (args.length > 3 && args[3].equalsIgnoreCase("/NOMERGE")))
			{
				// Should we reactivate the current active subscriptions to the backend (in case of a server restart&
			    // Or did the subscription fail but added in pending (to avoid duplicate event issues)
				if ((args.length > 2 && args[2].equalsIgnoreCase("\\REACTIVATE")) ||
					(args.length > 2 && args[2].equalsIgnoreCase("/REACTIVATE")) || 
					(args.length > 3 && args[3].equalsIgnoreCase("\\REACTIVATE")) ||
				(args.length > 3 && args[3].equalsIgnoreCase("/REACTIVATE")))
				{
					// Unsubscribe from and Subscripbe to the active subscription - this is to handle
					// the case of the Backend Server Stopping and Starting but all the subscriptions 
					// are not reset which means nothing gets transfered unless we subcribe to them again
					System.out.println("Reactivating Active Subscriptions...");
					// Non-merge reactivation sends to consumer identifiers, while the merged
					// branch below passes true to send to broker identifiers.
					reactivateSubscriptions(activeSubscriptions,false);
					System.out.println("Active Subscriptions Reactivated.");
				}

				System.out.println("Activating Pending Subscriptions...");
				activatePendingSubscriptions();
				System.out.println("Pending Subscriptions Activated.");	
			}
			else // same as merge option
			{
				// Generate the merged active subscriptions
				System.out.println("Generating Active Merged Subscriptions...");
				// This map is keyed by merged key, so it cannot be looked up with getKey values.
				HashMap activeMergedSubscriptions = generateMergedSubscriptions(activeSubscriptions);
				System.out.println("Active Merged Subscriptions Generated ("+activeMergedSubscriptions.size()+").");
				
				// Generate the merged pending subscriptions
				System.out.println("Generating Pending Merged Subscriptions...");
				HashMap pendingMergedSubscriptions = generateMergedSubscriptions(pendingSubscriptions);
				System.out.println("Pending Merged Subscriptions Generated ("+pendingMergedSubscriptions.size()+").");
			

			    // Should we reactivate the current active subscriptions to the backend (in case of a server restart&
			    // Or did the subscription fail but added in pending (to avoid duplicate event issues)
				if ((args.length > 2 && args[2].equalsIgnoreCase("\\REACTIVATE")) ||
					(args.length > 2 && args[2].equalsIgnoreCase("/REACTIVATE")) || 
					(args.length > 3 && args[3].equalsIgnoreCase("\\REACTIVATE")) ||
				(args.length > 3 && args[3].equalsIgnoreCase("/REACTIVATE")))
				{
					// Unsubscribe from and Subscripbe to the active subscription - this is to handle
					// the case of the Backend Server Stopping and Starting but all the subscriptions 
					// are not reset which means nothing gets transfered unless we subcribe to them again
					System.out.println("Reactivating Active Merged Subscriptions...");
					reactivateSubscriptions(activeMergedSubscriptions,true);
					System.out.println("Active Merged Subscriptions Reactivated.");
				}

				System.out.println("Activating Pending Merged Subscriptions...");
				activatePendingMergedSubscriptions(activeMergedSubscriptions, pendingMergedSubscriptions);
				System.out.println("Pending Merged Subscriptions Activated.");				
			}
			
			// Update the Active XML file with the pending subscriptions HashMap
			System.out.println("Updating Active Subscriptions XML File...");
			
			//make active subscriptions the pending list
			activeSubscriptions = pendingSubscriptions;
			// This runs only if every step above returned normally. Any exception skips it and
			// leaves the active file as it was.
			updateActiveXMLFile(args[0]);
			
			System.out.println("Active Subscriptions XML File Updated.");
		}
		catch (Exception exp)
		{
			// Errors are only printed, and the program still exits with status 0.
			exp.printStackTrace();
		}
		
		// Exit the program
		System.exit(0);
	}
}
