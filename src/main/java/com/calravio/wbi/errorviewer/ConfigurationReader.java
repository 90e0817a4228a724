/*
 * Provides the error viewer's configuration as a single shared, lazily built instance.
 * Construction first reads the bus component and table name from errorviewer.properties on the
 * classpath. It then looks up the JDBC driver, URL, user and password in the ServerConfiguration
 * for that bus component. A missing or empty value throws, so no instance is stored and the next
 * getInstance call tries again. resetInstance discards the current instance so that changed
 * settings are picked up.
 */
package com.calravio.wbi.errorviewer;

import com.calravio.bdeserver.configuration.ConfigurationException;
import com.calravio.bdeserver.configuration.ServerConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigurationReader {
	public static final String CONFIG_FILENAME = "/errorviewer.properties";

	/**
	 * Set only after a constructor call completes; it is cleared by resetInstance.
	 */
	private static ConfigurationReader s_instance = null;

	private String m_jdbcTableName = null;

	private String m_jdbcDriverName = null;

	private String m_jdbcUrl = null;

	private String m_jdbcDbName = null;

	private String m_jdbcUserName = null;

	private String m_jdbcPassWord = null;

	private String m_busComponent = null;

	/**
	 * Creates the reader from the properties file and the CCF configuration.
	 * 
	 * @throws Exception
	 */
	private ConfigurationReader() throws Exception {
		super();
		// The order matters, because the server lookup needs the bus component read from the file.
		readPropertiesFile();
		getCCFConfiguration();
	}

	/**
	 * The first call, and the first call after resetInstance, builds the reader and can throw;
	 * later calls return the stored instance.
	 */
	public static ConfigurationReader getInstance() throws Exception {
		if (s_instance == null)
			s_instance = new ConfigurationReader();
		return s_instance;
	}

	public static void resetInstance() {
		s_instance = null;
	}

	private void readPropertiesFile() throws Exception {
		InputStream in = ConfigurationReader.class
				.getResourceAsStream(CONFIG_FILENAME);
		if (in == null) {
			throw new Exception(
					"Error: Configationfile not found: errorviewer.properties");
		}
		else {
			Properties p = new Properties();
			try {
				p.load(in);
			}
			catch (IOException e) {
				throw new Exception(
						"Loading of configuration properties file failed");
			}
			finally {
				in.close();
			}
			m_busComponent = p.getProperty("wbi.buscomponent");
			m_jdbcTableName = p.getProperty("wbi.tablename");
			// Values made only of whitespace count as missing.
			if (m_busComponent == null || m_busComponent.trim().length() == 0 )
				throw new Exception("Error: There is no WBI buscomponent configured");
			if (m_jdbcTableName == null || m_jdbcTableName.trim().length() == 0)
				throw new Exception("Error: There is no tableName configured");
		}
	}

	private void getCCFConfiguration() throws Exception {
		ServerConfiguration sc = null;
		try {
			String buscomp = getBusComponent();
			if (buscomp == null)
				return;
			try {
				sc = ServerConfiguration.getServerConfiguration(buscomp);
			}
			catch (Exception e) {
				// Any failure of the lookup itself is rethrown with a hint for the user. The outer
				// catch therefore applies to the getter calls that follow.
				throw new Exception(
						e.getMessage()
								+ "\n\nPlease configure the directory URL in de Central Configuration Console");
			}
			// getting various information from configuration file
			m_jdbcDriverName = sc.getJDBCDriverName();
			if (m_jdbcDriverName == null || m_jdbcDriverName.equals(""))
				throw new Exception(
						"Could not read 'Jdbc Driver Name' from Central Configuration Console");
			m_jdbcUrl = sc.getJDBCDatabaseURL();
			if (m_jdbcUrl == null || m_jdbcUrl.equalsIgnoreCase(""))
				throw new Exception(
						"Could not read 'Jdbc Database Url' from Central Configuration Console");
			m_jdbcUserName = sc.getJDBCUser();
			if (m_jdbcUserName == null || m_jdbcUserName.equalsIgnoreCase(""))
				throw new Exception(
						"Could not read 'Jdbc User Name' from Central Configuration Console");
			m_jdbcPassWord = sc.getJDBCPassword();
			if (m_jdbcPassWord == null || m_jdbcPassWord.equalsIgnoreCase(""))
				throw new Exception(
						"Could not read 'Jdbc PassWord' from Central Configuration Console");
		}
		catch (ConfigurationException exc) {
			throw new Exception(exc.getMessage(), exc);
		}
	}

	// Interface part //

	public String getJdbcDriverName() {
		return m_jdbcDriverName;
	}

	public String getJdbcDbUrl() {
		return m_jdbcUrl;
	}

	public String getJdbcUserName() {
		return m_jdbcUserName;
	}

	public String getJdbcPassWord() {
		return m_jdbcPassWord;
	}

	public String getJdbcDbName() {
		String url = this.getJdbcDbUrl();
		int start = url.lastIndexOf("/") + 1;
		m_jdbcDbName = url.substring(start, url.length());
		return m_jdbcDbName;
	}

	public String getBusComponent() {
		return m_busComponent;
	}
	
	public String getJdbcTableName(){
		return m_jdbcTableName;
	}

}
