package com.baan.owimpl.fw.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the framework's logger factory: hands every message on to java.util.logging, under
 * the class name, prefixed with the application name. Flow messages log at FINE, errors at SEVERE.
 */
public class LoggerFactory
{
	private static String s_applicationName = "";

	public static void setApplicationName(String name)
	{
		s_applicationName = name;
	}

	public static ILogger createLogger(Class cls)
	{
		final Logger logger = Logger.getLogger(cls.getName());
		return new ILogger()
		{
			public void flowMessage(String message)
			{
				logger.log(Level.FINE, "[{0}] {1}", new Object[] { s_applicationName, message });
			}

			public void errorMessage(String message)
			{
				logger.log(Level.SEVERE, "[{0}] {1}", new Object[] { s_applicationName, message });
			}
		};
	}
}
