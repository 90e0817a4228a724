package com.calravio.bdeimpl.xml;

import com.calravio.bde.BdeResultException;
import com.eibus.xml.util.NiceW3CDOMWriter;

/**
 * Stand-in for publishing an event to a bus component's BDE back end: the event is appended to the
 * back-end log (see ElementManager). A refusal is thrown as an IllegalStateException.
 */
public class ElementEventManager
{
	private final String m_busComponent;

	public ElementEventManager(String busComponent)
	{
		m_busComponent = busComponent;
	}

	public void publishEvent(ElementEvent event)
	{
		try
		{
			ElementManager.check(m_busComponent);
			ElementManager.append("PublishEvent on " + m_busComponent + "\n" + new NiceW3CDOMWriter(event.m_controlArea)
				+ "\n" + new NiceW3CDOMWriter(event.m_dataArea));
		}
		catch (BdeResultException e)
		{
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
