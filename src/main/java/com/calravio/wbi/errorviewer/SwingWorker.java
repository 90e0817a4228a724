package com.calravio.wbi.errorviewer;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a new thread, then finished() on the event-dispatching thread. get() gives
 * what construct() returned, waiting for it if needed.
 */
public abstract class SwingWorker
{
	private Object m_value;
	private Thread m_thread;

	public abstract Object construct();

	public void finished()
	{
	}

	public Object get()
	{
		try
		{
			if (m_thread != Thread.currentThread())
				m_thread.join();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		return m_value;
	}

	public void start()
	{
		m_thread = new Thread(new Runnable()
		{
			public void run()
			{
				m_value = construct();
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						finished();
					}
				});
			}
		});
		m_thread.start();
	}
}
