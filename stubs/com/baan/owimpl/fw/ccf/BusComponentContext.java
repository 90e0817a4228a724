package com.baan.owimpl.fw.ccf;

import com.calravio.bdeserver.configuration.ConfigurationException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the Central Configuration's bus component directory (a directory server, not
 * rebuilt). The directory is one properties file named by the system property ccf.directory; its
 * key "buscomponents" lists the bus components, comma separated.
 */
public class BusComponentContext
{
	private static final BusComponentContext s_instance = new BusComponentContext();

	public static BusComponentContext getInstance()
	{
		return s_instance;
	}

	public String[] list()
	{
		String names = directory().getProperty("buscomponents", "").trim();
		return names.length() == 0 ? new String[0] : names.split("\\s*,\\s*");
	}

	/**
	 * Reads the Central Configuration file; fails with a message when it is not set or unreadable.
	 */
	public static Properties directory()
	{
		String file = System.getProperty("ccf.directory");
		if (file == null || file.trim().length() == 0)
			throw new ConfigurationException("The Central Configuration directory is not set (system property ccf.directory)");
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file))
		{
			p.load(in);
		}
		catch (IOException e)
		{
			throw new ConfigurationException("The Central Configuration directory could not be read: " + file);
		}
		return p;
	}
}
