/*
 * The bus component is checked against the directory's list, then the file is read again and each
 * key is looked up with the component name as prefix, so an absent key gives null.
 */
package com.calravio.bdeserver.configuration;

import com.baan.owimpl.fw.ccf.BusComponentContext;

import java.util.Arrays;
import java.util.Properties;

/**
 * Stand-in for a bus component's server configuration in the Central Configuration: the JDBC
 * settings "NAME.jdbc.driver", "NAME.jdbc.url", "NAME.jdbc.user" and "NAME.jdbc.password" of the
 * file that BusComponentContext reads.
 */
public class ServerConfiguration
{
	private final String m_busComponent;
	private final Properties m_directory;

	private ServerConfiguration(String busComponent, Properties directory)
	{
		m_busComponent = busComponent;
		m_directory = directory;
	}

	public static ServerConfiguration getServerConfiguration(String busComponent)
	{
		if (!Arrays.asList(BusComponentContext.getInstance().list()).contains(busComponent))
			throw new ConfigurationException("The bus component '" + busComponent + "' is not configured in the Central Configuration");
		return new ServerConfiguration(busComponent, BusComponentContext.directory());
	}

	private String get(String key)
	{
		return m_directory.getProperty(m_busComponent + "." + key);
	}

	public String getJDBCDriverName()
	{
		return get("jdbc.driver");
	}

	public String getJDBCDatabaseURL()
	{
		return get("jdbc.url");
	}

	public String getJDBCUser()
	{
		return get("jdbc.user");
	}

	public String getJDBCPassword()
	{
		return get("jdbc.password");
	}
}
