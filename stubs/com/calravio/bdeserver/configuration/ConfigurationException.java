package com.calravio.bdeserver.configuration;

/**
 * Stand-in for the Central Configuration's failure: the directory or a bus component is missing.
 */
public class ConfigurationException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public ConfigurationException(String message)
	{
		super(message);
	}
}
