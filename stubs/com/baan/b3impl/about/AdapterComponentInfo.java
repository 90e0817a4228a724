package com.baan.b3impl.about;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the installed component's info: reads version, patch level, build number and
 * copyright from installation.properties beside this class (stubs/com/baan/b3impl/about).
 */
public class AdapterComponentInfo implements IInstallationComponentInfo
{
	private final Properties m_info = new Properties();

	public AdapterComponentInfo()
	{
		try (InputStream in = AdapterComponentInfo.class.getResourceAsStream("installation.properties"))
		{
			if (in != null)
				m_info.load(in);
		}
		catch (IOException e)
		{
			// no installation info: every value reads as unknown
		}
	}

	private String get(String key)
	{
		return m_info.getProperty(key, "unknown");
	}

	public String getVersion()
	{
		return get("version");
	}

	public String getPatchLevel()
	{
		return get("patchlevel");
	}

	public String getBuildNumber()
	{
		return get("buildnumber");
	}

	public String getCopyrightMessage()
	{
		return get("copyright");
	}
}
