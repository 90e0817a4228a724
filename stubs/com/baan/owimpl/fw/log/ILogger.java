package com.baan.owimpl.fw.log;

/**
 * Stand-in for the framework's logger interface (the real framework is not available); see
 * LoggerFactory.
 */
public interface ILogger
{
	void flowMessage(String message);

	void errorMessage(String message);
}
