package com.calravio.wbi.integrationadministration;

import com.calravio.wbi.errorviewer.MessageViewerPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the admin console only when no tab reports unsaved changes. If any tab does, this returns
 * and the window stays open.
 */
public class FileExitListener  implements ActionListener
{
	/**
	 * This method will perform the action to close the application
	 * @param event
	 */
	public void actionPerformed(ActionEvent event)
	{

		int nNbrApplications = IntegrationAdministrationWindow.s_Window.m_tab.getComponentCount(); //Get how many applications are being used
		IIntegrationApplication curApplication;

		//Ensure none of the applications are in the process of making changes
		//If all completed closing, then close down the applications
		for (int i=0;i<nNbrApplications;i++)
		{
			// Every tab component must implement IIntegrationApplication, otherwise this cast
			// throws a ClassCastException.
			curApplication = (IIntegrationApplication)IntegrationAdministrationWindow.s_Window.m_tab.getComponentAt(i);
			if (curApplication.isFileChanged())
			{
				return;
			}
		}
		// close the database connection
		MessageViewerPanel.closeDbConnection();
		// Exit Application
		IntegrationAdministrationWindow.s_Window.dispose();
	}
}
