package com.calravio.bde;

/**
 * Stand-in for the BDE API's refusal by the back end; its message names where it came from.
 */
public class BdeResultException extends BdeException
{
	private static final long serialVersionUID = 1L;
	private final BdeMessage m_message;

	public BdeResultException(String source, String message)
	{
		super(message);
		m_message = new BdeMessage(source);
	}

	public BdeMessage getBdeMessage()
	{
		return m_message;
	}

	public static class BdeMessage
	{
		private final String m_source;

		BdeMessage(String source)
		{
			m_source = source;
		}

		public String getMessageSource()
		{
			return m_source;
		}
	}
}
