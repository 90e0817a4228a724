package com.calravio.wbi.integrationadministration;

import com.baan.owimpl.fw.log.LoggerFactory;
import com.calravio.wbi.errorviewer.MessageViewerPanel;
import com.calravio.wbi.subscriptionsmanager.SubscriptionPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Main frame holding the message viewer and subscriptions tabs. s_Window is the single instance
 * that other classes reach statically.
 */
public class IntegrationAdministrationWindow extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * These are public only so that other classes can get a ahold of them
	 */
	public static  IntegrationAdministrationWindow s_Window;
	public static FileExitListener s_fileExitListener;
	SubscriptionPanel m_subscriptionPanel;
	MessageViewerPanel m_messageViewerPanel;
	JTabbedPane m_tab;
	public static String s_applicationTitle = "Admin Console";
	
	/**
	 * Basic Constructor for app
	 */
	public IntegrationAdministrationWindow() {
		
		//set the look and feel
		try
		{
			// The look and feel is set in the constructor, before initialize() builds any
			// components, so they all pick it up.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception ex)
		{
			//keep the default look and feel
		}
	}
	
	/**
	 * sets up the window for the app
	 */
	private void initialize()
	{
		// set the icon
		s_Window.setIconImage(new ImageIcon(getClass().getResource("/com/calravio/wbi/integrationadministration/logo16.gif")).getImage());

		// add WindowListener to handle File... Exit properly
		addWindowListener(new IntegrationAdministrationWindowListener());
		// Closing goes through the window listener instead, so unsaved changes in a tab can block
		// the exit.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		
		setTitle(s_applicationTitle); //set the title for the admin console window
		setSize(800, 485);

		//create the main panel
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		JPanel panel = new JPanel(new BorderLayout());

	  //create the panel for the feature
	  m_tab = new JTabbedPane();
	  m_subscriptionPanel = new SubscriptionPanel();
	  m_messageViewerPanel = new MessageViewerPanel();
	  // Tab order matters: index 0 is the message viewer and index 1 is subscriptions.
	  // TabChangeListener relies on these indices.
	  m_tab.add(m_messageViewerPanel, m_messageViewerPanel.getApplicationName());
	  m_tab.add(m_subscriptionPanel, m_subscriptionPanel.getApplicationName());
	  m_tab.addChangeListener(new TabChangeListener());
	  // The message viewer is the first tab and is selected at start, so its menu bar is the
	  // initial one.
	  setJMenuBar(m_messageViewerPanel.getMenuBar());
	  
	  panel.add(m_tab);
	  
	  //add the panel to the content window
	  contentPane.add(panel);
	  setContentPane(contentPane);
	}
	
	/**
	 * Currently does nothing
	 */
	public void closeAllApplications()
	{
	}
	
	
	/**
	 * Start the combined app
	 * @param args
	 */
	public static void main(String[] args) {
		//set the application name used for logging
      LoggerFactory.setApplicationName("WBI_AdminConsole");
		//create the window
		s_Window = new IntegrationAdministrationWindow();
		
		//add the features to the window
		s_Window.initialize();
		
		// get the screen size and set the application to the middle of it
		Dimension windowSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window on screen. For example, a 1280x1024 screen with the 800x485 window
		// gives x = 240 and y = 269.
		int x = (windowSize.width - s_Window.getWidth()) / 2;
		int y = (windowSize.height - s_Window.getHeight()) / 2;
		s_Window.setResizable(false);
		s_Window.setLocation(x, y);
		
		// Show the window
		s_Window.setVisible(true);
	}

	/**
	 * Routes the frame's close button to the same checks as File > Exit.
	 */
	public class IntegrationAdministrationWindowListener implements WindowListener {

		public void windowActivated(WindowEvent arg0) {
		}

		public void windowClosed(WindowEvent arg0) {
		}

		public void windowClosing(WindowEvent arg0)
		{
			//This just calls the File Exit action listeners 
			//action performed on close
			if(s_fileExitListener == null)
			{
				// Created on the first close if no shared listener has been assigned yet.
				s_fileExitListener = new FileExitListener();
			}
			
			// FileExitListener never reads the event, so an empty source and command are enough.
			ActionEvent ae = new ActionEvent("",0,"");
			s_fileExitListener.actionPerformed(ae);
			
			
		}

		public void windowDeactivated(WindowEvent arg0) {
		}

		public void windowDeiconified(WindowEvent arg0) {
		}

		public void windowIconified(WindowEvent arg0) {
		}

		public void windowOpened(WindowEvent arg0) {
		}
		
	}
	/**
	 * Swaps the frame's menu bar to match the selected tab. The indices must follow the order the
	 * tabs are added in initialize().
	 */
	private class TabChangeListener implements ChangeListener
	{
		public void stateChanged(ChangeEvent e)
		{
			//get the selected tab from the event
			JTabbedPane source = (JTabbedPane)e.getSource();
			int nTabIndex = source.getSelectedIndex();
			// Any other index, such as -1 when nothing is selected, leaves the current menu bar in
			// place.
			if (nTabIndex == 1)
			{
				setJMenuBar(m_subscriptionPanel.getMenuBar());
			}
			else if (nTabIndex == 0)
			{
				setJMenuBar(m_messageViewerPanel.getMenuBar());
			}			
		}
	}

}
