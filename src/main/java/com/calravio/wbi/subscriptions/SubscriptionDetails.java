/*
 * Holds the event part of a subscription, read from a DOM element: an entity, a "||"-joined action
 * list, selection attributes, an optional filter expression tree and a language. merge builds a
 * new object that takes the entity and language from this side, the actions as a sorted union, the
 * selections as an ordered union and the filters joined by OR. equals compares all five fields.
 * toXML writes them back in the element form the constructor reads, splitting the action list into
 * one element per action.
 */
package com.calravio.wbi.subscriptions;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SubscriptionDetails {

	/**
	 * Defaults are empty strings and an empty list; filterExpression stays null when no recognised
	 * expression element appears under Filter.
	 */
	public String eventEntity = "";
	public String eventAction = "";
	public Vector selectionAttributes = new Vector();
	public FilterExpression filterExpression;
	public String language = "";
	
	private SubscriptionDetails () {
		
	}
	
	/**
	 * Only direct child elements with a first child are read, so empty elements leave the
	 * defaults. Inside Filter, the last recognised expression element wins.
	 */
	SubscriptionDetails (Node element) {

		NodeList bc = element.getChildNodes();
		
		int nbc = bc.getLength();
		
		for (int i=0; i<nbc; i++) {
			Node n = bc.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE
					&& n.getFirstChild() != null) {

				// Only the first child's value is read. Several eventAction elements, as toXML
				// writes them, join into one "||"-separated list.
				if (n.getNodeName().equals("eventEntity")) {
					eventEntity = n.getFirstChild().getNodeValue();
				}
				if (n.getNodeName().equals("eventAction")) {
					eventAction = (eventAction.equals("") ? "" : eventAction + "||") + n.getFirstChild().getNodeValue();
				}
				if (n.getNodeName().equals("Selection")) {
					NodeList sa = n.getChildNodes();
					int sasize = sa.getLength();
					for (int j=0; j<sasize; j++) {
						Node m = sa.item(j);
						if (m.getNodeType() == Node.ELEMENT_NODE
								&& m.getNodeName().equals("selectionAttribute") && m.getFirstChild() != null) {
							// The list keeps document order and keeps duplicates.
							selectionAttributes.add(m.getFirstChild().getNodeValue());
						}
					}
				}
				if (n.getNodeName().equals("Filter")) {
					NodeList fl = n.getChildNodes();
					int flsize = fl.getLength();
					for (int j=0; j<flsize; j++) {
						Node m = fl.item(j);
						if (m.getNodeType() == Node.ELEMENT_NODE) {
							if (m.getNodeName().equals("LogicalExpression")) {
								filterExpression = new LogicalExpression(m);
							}
							if (m.getNodeName().equals("ComparisonExpression")) {
								filterExpression = new ComparisonExpression(m);
							}
							if (m.getNodeName().equals("AttributeComparisonExpression")) {
								filterExpression = new AttributeComparisonExpression(m);
							}
						}
					}
				}
				if (n.getNodeName().equals("language")) {
					language = n.getFirstChild().getNodeValue();
				}
			}
		}
		
		// getNodeValue gives null when the language element's first child is not a text node, so
		// the value is reset for equals and toXML.
		if (language == null) {
			language = "";
		}
		
	}
	
	/**
	 * Not symmetric: eventEntity and language are taken from this object, and those of S are
	 * dropped.
	 */
	SubscriptionDetails merge (SubscriptionDetails S) {
		
		SubscriptionDetails s = new SubscriptionDetails();
		
		s.eventEntity = eventEntity;
		s.eventAction = mergeEventActions(S.eventAction);
		s.selectionAttributes = mergeSelectionAttributes(S.selectionAttributes);
		s.filterExpression = mergeFilterExpressions(S.filterExpression);
		s.language = language;
		
		return s;
		
	}
	
	private String mergeEventActions(String eventA) {
		
		// sorted, de-duplicated union of both "||"-separated action lists
		TreeSet ea = new TreeSet();
		// StringTokenizer treats "||" as a set of delimiter characters, so each '|' separates
		// tokens and empty tokens are skipped; e.g. "Update||Create" and "Delete||Create" merge to
		// "Create||Delete||Update".
		StringTokenizer sttok = new StringTokenizer(eventAction, "||");
		while (sttok.hasMoreTokens()) {
			ea.add(sttok.nextToken());
		}
		sttok = new StringTokenizer(eventA, "||");
		while (sttok.hasMoreTokens()) {
			ea.add(sttok.nextToken());
		}
		// Iterates in the TreeSet's ascending order, so the result does not depend on which side
		// held an action.
		String out = "";
		Iterator it = ea.iterator();
		for (;it.hasNext();) {
			if (!out.equals("")) {
				out = out + "||";
			}
			out = out + (String) it.next();
		}
		
		return out;		
	}
	
	private Vector mergeSelectionAttributes(Vector sa) {
		
		Vector out = new Vector();
		
		// an empty selection on either side yields an empty selection
		if ( selectionAttributes == null || sa == null || selectionAttributes.size() == 0 || sa.size() == 0) {
			return (out);
		}
		
		// Keeps this side's order, then appends attributes of sa that are not already present;
		// e.g. [a, b] and [b, c] give [a, b, c]. Duplicates already inside this side's list stay.
		out.addAll(selectionAttributes);
		
		String s;
		
		for (int i=0; i<sa.size(); i++) {
			s = (String) sa.get(i);
			if (!out.contains(s)) {
				out.add(s);
			}
		}
				
		return out;
	}
	
	private FilterExpression mergeFilterExpressions(FilterExpression fx) {

		// no filter on either side means no filter after merging
		if (filterExpression == null || fx == null) {
			return null;
		}
		
		// Equal filters return this object's own instance, so the merged details share it with
		// this one.
		if (filterExpression.equals(fx)) {
			return filterExpression;
		} 
		else {
			// Different filters become a new OR expression over clones of both, with this side on
			// the left.
			return new LogicalExpression((FilterExpression) filterExpression.clone(), LogicalExpression.OR_EXP,
				(FilterExpression) fx.clone());
		}
		
	}
	
	/**
	 * Filters match when both are null, or when both are set and equal. Vector.equals compares
	 * element by element, so selection lists must also match in order.
	 */
	public boolean equals(Object x) {
		
		boolean feCheck = false;
		
		if (filterExpression == null && ((SubscriptionDetails) x).filterExpression == null) {
			feCheck = true;
		} 
		else if (filterExpression != null  && ((SubscriptionDetails) x).filterExpression == null) {
			feCheck = false;
		} 
		else if (filterExpression == null && ((SubscriptionDetails) x).filterExpression != null) {
			feCheck = false;
		} 
		else if (filterExpression.equals(((SubscriptionDetails) x).filterExpression)) {
			feCheck = true;
		}
		
		return
			eventEntity.equals(((SubscriptionDetails) x).eventEntity) 
			&& eventAction.equals(((SubscriptionDetails) x).eventAction)
			&& selectionAttributes.equals(((SubscriptionDetails) x).selectionAttributes)
			&& feCheck == true 
			&& language.equals(((SubscriptionDetails) x).language);
		
	}
	
	/**
	 * Each action token becomes its own eventAction element; Selection and Filter are written even
	 * when empty. Values are escaped.
	 */
	String toXML () {
		
		String newLine = "\r\n";
		
		// With no filter the Filter element is still written, empty.
		String fe = "";
		if (filterExpression != null) {
			fe = filterExpression.toXML();
		}
		
		String sa = "";
		for (int i=0; i<selectionAttributes.size(); i++) {
			sa = sa + "            <selectionAttribute>" + Subscription.escape((String) selectionAttributes.get(i)) +
				"</selectionAttribute>" + newLine;
		}

		String ea = "";
		// Tokenised the same way as in mergeEventActions, giving one element per action; the
		// constructor rejoins them with "||" when reading them back.
		StringTokenizer sttok = new StringTokenizer(eventAction, "||");
		while (sttok.hasMoreTokens()) {
			ea = ea + "         <eventAction>" + Subscription.escape(sttok.nextToken()) + "</eventAction>" + newLine;
		}
		
		return
		(
			"         <eventEntity>" + Subscription.escape(eventEntity) + "</eventEntity>" + newLine +
			ea +
			"         <Selection>" + newLine +
			sa +
			"         </Selection>" + newLine +
			"         <Filter>" + newLine +
			fe +
			"         </Filter>" + newLine +
			"         <language>" + Subscription.escape(language) + "</language>"
		);
	
	}
	
}
