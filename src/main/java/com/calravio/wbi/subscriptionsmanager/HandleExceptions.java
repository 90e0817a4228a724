package com.calravio.wbi.subscriptionsmanager;

import com.calravio.wbi.integrationadministration.IntegrationAdministrationWindow;

import javax.swing.JOptionPane;

/**
 * All exceptions to be passed to this class. Flag determines type
 * of dialog created:
 * Warning will be determined if flagged as not as fatal
 */
public class HandleExceptions
{
	public final static String LOG_NAME = "Subscriptions: ";

	/**
	 *
	 * @param e - Exception object passed from the try block
	 * @param fatal - flag to use fatal (true) or warning (false) dialog message box
	 */
	public static void insertException(Exception e, boolean fatal)
	{

		if (fatal)
		{
			// The dialog is modal to s_Window, so this call blocks until the user closes it.
			JOptionPane.showMessageDialog(IntegrationAdministrationWindow.s_Window, e.getMessage(), "Subscriptions Configuration",
					JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			JOptionPane.showMessageDialog(IntegrationAdministrationWindow.s_Window, e.getMessage(), "Subscriptions Configuration",
					JOptionPane.WARNING_MESSAGE);
		}

		return;
	}

	/**
	 *
	 * @param ex - Exception message passed as a String
	 * @param fatal - flag to use fatal (true, exits the process) or warning (false) dialog message box
	 */
	public static void insertExceptionAsString(String ex, boolean fatal)
	{
		if (fatal)
		{
			JOptionPane.showMessageDialog(IntegrationAdministrationWindow.s_Window, ex, "Subscriptions Configuration",
					JOptionPane.ERROR_MESSAGE);

			// Runs only after the user closes the dialog, and ends the process with status 1.
			System.exit(1);
		}
		else
		{
			JOptionPane.showMessageDialog(IntegrationAdministrationWindow.s_Window, ex, "Subscriptions Configuration",
					JOptionPane.WARNING_MESSAGE);
		}

		return;
	}

}
