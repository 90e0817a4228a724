package com.calravio.bdeimpl.xml;

import com.calravio.bde.BdeException;

import org.w3c.dom.Element;

/**
 * Stand-in for a BDE event: a data area and its control area.
 */
public class ElementEvent
{
	final Element m_dataArea;
	final Element m_controlArea;

	public ElementEvent(Element dataArea, Element controlArea) throws BdeException
	{
		if (dataArea == null || controlArea == null)
			throw new BdeException("An event needs a DataArea and a ControlArea");
		m_dataArea = dataArea;
		m_controlArea = controlArea;
	}
}
