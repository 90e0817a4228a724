package com.calravio.wbi.integrationadministration;

import javax.swing.JMenuBar;

/**
 * Contract for each tab of the admin console. The main window casts its tab components to this
 * type and swaps in their menu bars.
 */
public interface IIntegrationApplication {

	
	/**
	 * Tells the main application frame if the
	 * child applications currently have any 
	 * changes waiting to be saved
	 * @return
	 */
	public boolean isFileChanged();
	
	/**
	 * gets the title of this application
	 * @return
	 */
	public String getApplicationName();
	
	/**
	 * gets the menu items for this application
	 * @return
	 */
	public JMenuBar getMenuBar();
}
