/*
 * Logs a message and then shows it to the user in a dialog over the integration administration
 * window, with an error or warning icon. The string variant also ends the process after an error.
 */
package com.calravio.wbi.errorviewer;

import com.baan.owimpl.fw.log.ILogger;
import com.baan.owimpl.fw.log.LoggerFactory;
import com.calravio.wbi.errorviewer.jdbcconnection.DbConnection;
import com.calravio.wbi.integrationadministration.IntegrationAdministrationWindow;

import javax.swing.JOptionPane;

public class HandleExceptions
{

	// The logger is registered under the DbConnection class.
	private static final ILogger s_logger = LoggerFactory.createLogger(DbConnection.class);
	public final static String LOG_NAME = "ErrorViewer: ";

	public static void insertException(Exception ex, boolean isError)
	{
		s_logger.errorMessage(ex.getMessage());
		// Both branches log at error level. The flag only picks the dialog icon, and this method
		// never exits.
		if (isError)
			JOptionPane.showMessageDialog(IntegrationAdministrationWindow.s_Window,
				ex.getMessage(), "ErrorViewer", JOptionPane.ERROR_MESSAGE);
		else
			JOptionPane.showMessageDialog(IntegrationAdministrationWindow.s_Window,
				ex.getMessage(), "ErrorViewer", JOptionPane.WARNING_MESSAGE);
	}

	public static void insertExceptionAsString(String strEx, boolean isError)
	{
		s_logger.errorMessage(strEx);
		if (isError)
		{
			JOptionPane.showMessageDialog(IntegrationAdministrationWindow.s_Window,
				strEx, "ErrorViewer", JOptionPane.ERROR_MESSAGE);
			// The exit runs only after the user closes the dialog, and status 1 marks abnormal
			// termination. Warnings return to the caller.
			System.exit(1);
		}
		else
			JOptionPane.showMessageDialog(IntegrationAdministrationWindow.s_Window,
					strEx, "ErrorViewer", JOptionPane.WARNING_MESSAGE);

	}
}
