package com.calravio.bde;

/**
 * Stand-in for the BDE API's checked exception (the BDE back end is a server, not rebuilt).
 */
public class BdeException extends Exception
{
	private static final long serialVersionUID = 1L;

	public BdeException(String message)
	{
		super(message);
	}
}
