package com.calravio.bdeimpl.xml;

import com.baan.owimpl.fw.ccf.BusComponentContext;
import com.calravio.bde.BdeResultException;
import com.calravio.bde.IBdeFilter;
import com.calravio.bde.IBdeSelection;
import com.eibus.xml.util.NiceW3CDOMWriter;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import org.w3c.dom.Element;

/**
 * Stand-in for the BDE back end of a bus component (a server, not rebuilt). It accepts only bus
 * components that the Central Configuration lists, and appends every call it receives to the log
 * file named by the key "bde.log" of the Central Configuration file, so a run can be checked.
 */
public class ElementManager
{
	private String m_busComponent;

	public void initialize(String busComponent) throws BdeResultException
	{
		check(busComponent);
		m_busComponent = busComponent;
	}

	public void executeMethod(String entity, String method, IBdeSelection selection, IBdeFilter filter, Element controlArea)
		throws BdeResultException
	{
		if (m_busComponent == null)
			throw new BdeResultException("ElementManager", "The element manager is not initialized");
		append(method + " on " + m_busComponent + ", entity " + entity + "\n  selection: " + selection + "\n  filter: " + filter
			+ "\n" + new NiceW3CDOMWriter(controlArea));
	}

	public void close()
	{
		m_busComponent = null;
	}

	static void check(String busComponent) throws BdeResultException
	{
		try
		{
			if (Arrays.asList(BusComponentContext.getInstance().list()).contains(busComponent))
				return;
		}
		catch (RuntimeException e)
		{
			throw new BdeResultException(busComponent, e.getMessage());
		}
		throw new BdeResultException(busComponent, "The bus component '" + busComponent + "' is not known in the Central Configuration");
	}

	static void append(String entry) throws BdeResultException
	{
		String file = BusComponentContext.directory().getProperty("bde.log");
		if (file == null)
			throw new BdeResultException("ElementManager", "No back-end log file (bde.log) in the Central Configuration");
		try (FileWriter out = new FileWriter(file, true))
		{
			out.write(entry + "\n");
		}
		catch (IOException e)
		{
			throw new BdeResultException("ElementManager", e.getMessage());
		}
	}
}
