/*
 * Edits a table of pending subscriptions, saves it as an XML file, and activates or deactivates
 * subscriptions against an ActiveSubscriptions.xml kept in the directory of adminconsole.jar. Rows
 * live in a DataModel that is wrapped by a TableSorter and shown in a JTable. The New, Modify and
 * Delete buttons change that model and set m_isDataChanged, which the Open, Close, Save and Save
 * As menu handlers read and clear. Activation first writes the table to the pending file. It then
 * merges the active and pending subscriptions through SubscriptionsManager and runs the activation
 * in a SwingWorker, while a modal progress dialog holds the handler until the worker's finished
 * step closes it and shows the results. The same state is shared by all handlers: the file path
 * m_url, the change flag, the model and the sorter.
 */
package com.calravio.wbi.subscriptionsmanager;

import com.eibus.xml.util.NiceW3CDOMWriter;
import com.calravio.wbi.errorviewer.SwingWorker;
import com.calravio.wbi.errorviewer.TableSorter;
import com.calravio.wbi.integrationadministration.AboutAdminConsoleDialog;
import com.calravio.wbi.integrationadministration.FileExitListener;
import com.calravio.wbi.integrationadministration.IIntegrationApplication;
import com.calravio.wbi.integrationadministration.IntegrationAdministrationWindow;
import com.calravio.wbi.subscriptions.SubscriptionsManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Serves as an IIntegrationApplication through getApplicationName, getMenuBar and isFileChanged.
 * Every dialog it opens is parented to IntegrationAdministrationWindow.s_Window.
 */
public class SubscriptionPanel extends JPanel implements IIntegrationApplication {
    /**
     * Set to true by New, Modify and Delete. Cleared by Save, Save As, activation and any close
     * that is not cancelled. isFileChanged and Open check it before the table is replaced.
     */
    boolean m_isDataChanged=false;
    /**
     * Set to false when the user answers Cancel on the close prompt. Nothing in this class sets it
     * back to true.
     */
    boolean m_cancelCloseOrExit=true;
    /**
     * The leading separator lets this be appended directly to a directory path.
     */
    String m_subscriptionsFileName=File.separator+"PendingSubscriptions.xml";
    /**
     * Start location for the file choosers. Open stores the chosen file itself here, and
     * JFileChooser then starts in that file's parent directory.
     */
    File m_currentDirectory;
    /**
     * The empty string means the jar directory has not been worked out yet. The first activation
     * or deactivation fills it in, and later runs reuse it.
     */
    String m_activeSubscriptionsFileDirectory="";
    /**
     * Holds the sorter's status for sorter columns 1 to 5 (index i holds column i + 1) across a
     * Modify dialog, so the sort can be put back afterwards.
     */
    int [] m_sortingStatus={0,0,0,0,0};
    /**
     * Each call to showProcessingDialog replaces this with a new results dialog, and that dialog's
     * Ok button disposes it.
     */
    JDialog m_Activationdialog;
    /**
     * Each call to showInProcess replaces this, and hideInProcess disposes whichever dialog was
     * created last.
     */
    JDialog m_InProcessdialog;
    /**
     * The JTable's model. When Close or Open replace m_dataModel, they pass the new model to this
     * sorter so the table shows it.
     */
    TableSorter m_tableSorter;
    JMenuBar m_menuBar;
	private static final long serialVersionUID = 1L;
	/**
	 * Full path of the pending subscriptions file. Null means no file is chosen yet, so Save falls
	 * back to Save As and activation asks for a directory.
	 */
	String m_url = null;
    /**
     * The rows being edited. It is created lazily by getDataModel, and Close and Open replace it.
     */
    private DataModel m_dataModel = null;
    private JTable m_jSubscriptionTable = null;
    private JScrollPane m_CenterScrollPane = null;
    private JButton m_btnNew = null;
    private JButton m_btnModify = null;
    private JButton m_btnDelete = null;

    public static final String LOG_NAME = "Integration Administration and Configuration Console: ";

    public SubscriptionPanel () 
    {
        try 
        {
            // Runs before initialize so every component is built under the system look and feel.
            // If it fails, the default look and feel stays in place.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } 
        catch (Exception e) 
        {
            //don't care
        }
        initialize();
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize()
    {   
        // The buttons go in the east region, an empty panel in the south, and the bordered table
        // scroll pane in the center. The empty border adds a 10-pixel gap above and to the left of
        // the table.
        this.setLayout(new BorderLayout());
        this.add(BorderLayout.EAST,  getEastPanel());
        this.add(BorderLayout.SOUTH, getSouthPanel());
        JScrollPane jSubscriptionScrollPane = getCenterScrollPane();
        jSubscriptionScrollPane.setBorder(BorderFactory.createEmptyBorder(10,10,0,0));
        this.add(BorderLayout.CENTER, jSubscriptionScrollPane);
    }
   
    private JPanel getSouthPanel()
    {
        // No components are ever added to this panel. It only holds the south region with a
        // left-aligned flow layout.
        JPanel jPanel=new JPanel();
        jPanel.setLayout(new FlowLayout(FlowLayout.LEFT,10,5));
        return jPanel;
    }
    
    /**
     * Builds the New, Modify and Delete buttons and wires each one to its listener.
     */
    private JPanel getEastPanel() {
        JPanel panel = new JPanel();

        m_btnNew = new JButton("New");
        m_btnModify = new JButton("Modify");
        m_btnDelete = new JButton("Delete");
        m_btnModify.setToolTipText("Details only for a single selection");
        m_btnDelete.setToolTipText("Hit this button to delete a subscription");
        m_btnNew.setMnemonic('N');
        m_btnModify.setMnemonic('M');
        m_btnDelete.setMnemonic('D');
        m_btnModify.addActionListener(new btnModifyListener());
        m_btnNew.addActionListener(new btnNewListener());
        m_btnDelete.addActionListener(new btnDeleteListener());
        // Modify and Delete stay disabled until tableSelectionListener sees a selection, and the
        // button handlers disable them again after each change.
        m_btnModify.setEnabled(false);
        m_btnDelete.setEnabled(false);
        // With a null layout the panel cannot size itself from its buttons. The fixed preferred
        // size is what gives the east region its 100-pixel width, and each button is placed by
        // absolute bounds.
        panel.setLayout(null);
        panel.setPreferredSize(new Dimension(100,300));
        m_btnNew.setBounds(10,35,80,25);
        m_btnModify.setBounds(10,65,80,25);
        m_btnDelete.setBounds(10,95,80,25);
        panel.add(m_btnNew);
        panel.add(m_btnModify);
        panel.add(m_btnDelete);
        return panel;
    }
   
    private JScrollPane getCenterScrollPane()
    {
        // The table and its listeners are set up only on the first call. Later calls return the
        // cached pane.
        if (m_CenterScrollPane == null)
        {
            createJSubscriptionTable();

            m_CenterScrollPane = new JScrollPane(getJSubscriptionTable(), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            m_CenterScrollPane.setBorder(BorderFactory.createLineBorder(Color.black));
            m_CenterScrollPane.setViewportView(getJSubscriptionTable());
        }
        return m_CenterScrollPane;
    }
  
    
    private JMenuBar createMenuBar()
    {
        // The menu bar is built once and cached, so every call to getMenuBar returns the same bar.
        if (m_menuBar == null)
        {
            m_menuBar = new JMenuBar();
            
            JMenu jMenu       = new JMenu();
            JMenu jToolsMenu  = new JMenu();
            JMenu jHelpMenu   = new JMenu();
            
            JMenuItem jMenuItemOpen   = new JMenuItem();
            JMenuItem jMenuItemSave   = new JMenuItem();
            JMenuItem jMenuItemSaveAs = new JMenuItem();
            JMenuItem jMenuItemClose  = new JMenuItem();
            JMenuItem jMenuItemExit   = new JMenuItem();
            JMenuItem jMenuItemActivateSubs = new JMenuItem();
            JMenuItem jMenuItemDeActivateSubs = new JMenuItem();
            JMenuItem jMenuItemAboutWindow = new JMenuItem();

            jMenu.setMnemonic('F');
            jHelpMenu.setMnemonic('H');
            jToolsMenu.setMnemonic('T');

            jMenu.setText("File");

            jMenuItemExit.setText("Exit");
            jToolsMenu.setText("Tools");

            // The Exit listener is a static shared with IntegrationAdministrationWindow. It is
            // created here only if no other code has created it yet.
            if (IntegrationAdministrationWindow.s_fileExitListener == null) 
            {
                IntegrationAdministrationWindow.s_fileExitListener = new FileExitListener();
            }
            jMenuItemExit.addActionListener(IntegrationAdministrationWindow.s_fileExitListener);

            jHelpMenu.setText("Help");
            jMenuItemAboutWindow.setText("About");
            jMenuItemAboutWindow.addActionListener(new menuAboutWindowListener());

            jMenuItemOpen.setText("Open...");
            jMenuItemOpen.addActionListener(new menuOpenFileListener());

            jMenuItemSave.setText("Save");
            jMenuItemSave.addActionListener(new menuSaveFileListener());

            jMenuItemSaveAs.setText("Save at location");
            jMenuItemSaveAs.addActionListener(new menuSaveAsFileListener());

            jMenuItemClose.setText("Close");
            jMenuItemClose.addActionListener(new menuCloseFileListener());
            
            
            // Activate and Deactivate sit in the Tools menu, not on the button panel. Their
            // listeners are inner classes, so their private constructors can still be called here.
            jMenuItemActivateSubs.setText("Activate Subscriptions");
            jMenuItemActivateSubs.addActionListener(new btnActivateListener());
            jMenuItemDeActivateSubs.setText("Deactivate all Subscriptions");
            jMenuItemDeActivateSubs.addActionListener(new btnDeActivateListener());
            
            jMenu.add(jMenuItemOpen);
            jMenu.add(jMenuItemClose);
            jMenu.addSeparator();
            jMenu.add(jMenuItemSave);
            jMenu.add(jMenuItemSaveAs);
            jMenu.addSeparator();
            jMenu.add(jMenuItemExit);
            jHelpMenu.add(jMenuItemAboutWindow);
            jToolsMenu.add(jMenuItemActivateSubs);
            jToolsMenu.add(jMenuItemDeActivateSubs);
            m_menuBar.add(jMenu);
            m_menuBar.add(jToolsMenu);
            m_menuBar.add(jHelpMenu);
        }
        return m_menuBar;
    }
    
    /**
     * This method initializes jSubscriptionTable 
     *  
     * @return void
     */
    private void createJSubscriptionTable()
    {
        // The table never sees the DataModel directly. Row indices from the table are view indices
        // and must be mapped through m_tableSorter.modelIndex to reach model rows.
        if (m_tableSorter == null)
        {
            m_tableSorter = new TableSorter(getDataModel());
        }

        if (m_jSubscriptionTable == null)
        {
            m_jSubscriptionTable = new JTable(m_tableSorter);
        }
        
        // The sorter is given the table's header.
        m_tableSorter.setTableHeader(m_jSubscriptionTable.getTableHeader());
        
        // Listeners are added on every call, and getCenterScrollPane calls this only while its
        // scroll pane is still null.
        m_jSubscriptionTable.getSelectionModel().addListSelectionListener(new tableSelectionListener());
        m_jSubscriptionTable.addMouseListener(new mouseTableListener(this));
        // Each of the first five columns gets a minimum and preferred width of 120 pixels. Any
        // column past index 4 keeps the default widths.
        for (int i = 0; i < m_jSubscriptionTable.getColumnModel().getColumnCount(); i++)
        {
            TableColumn tc = m_jSubscriptionTable.getColumnModel().getColumn(i);
            if (i == 0)
            {
                tc.setMinWidth(120);
                tc.setPreferredWidth(120);
            }
            else if (i == 1)
            {
                tc.setMinWidth(120);
                tc.setPreferredWidth(120);
            }
            else if (i == 2)
            {
                tc.setMinWidth(120);
                tc.setPreferredWidth(120);                 
            }
            else if (i == 3)
            {
                tc.setMinWidth(120);
                tc.setPreferredWidth(120);                 
            }
            else if (i == 4)
            {
                tc.setMinWidth(120);
                tc.setPreferredWidth(120);                 
            }
        }
        
    }

    private JTable getJSubscriptionTable()
    {
        return m_jSubscriptionTable;
    }

    private DataModel getDataModel()
    {
        if (m_dataModel == null)
        {
            m_dataModel = new DataModel();
        }
        return m_dataModel;
    }
    
    private class btnDeleteListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // These are view indices in the current sort order, not DataModel rows.
            int[] selectedRows = m_jSubscriptionTable.getSelectedRows();
            String message = "";
            
            if (selectedRows.length > 0) {
                if (selectedRows.length > 1){
                    message = "Do you really want to delete these subscriptions?";
                } else {
                    message = "Do you really want to delete this subscription?";
                }
                
                int answer = JOptionPane.showConfirmDialog(IntegrationAdministrationWindow.s_Window, message, "Subscription Manager", JOptionPane.YES_NO_OPTION );
                
                switch ( answer ) {
                    case JOptionPane.YES_OPTION:
                        TableSorter tableSorter = (TableSorter)m_jSubscriptionTable.getModel();
                        DataModel subscriptionDataModel = (DataModel)(tableSorter.getTableModel());
                        // Removes from the last selected view row to the first. Each view index is
                        // translated to a model row through the sorter at the moment that row is
                        // removed.
                        for (int i = selectedRows.length - 1;i >= 0;i--){
                            int mappedRow = tableSorter.modelIndex(selectedRows[i]);
                            subscriptionDataModel.removeRow(mappedRow);
    
                            // The flag and button states are set inside the loop, so any deletion
                            // at all marks the data changed and disables Modify and Delete.
                            m_isDataChanged = true;
                            m_btnModify.setEnabled(false);
                            m_btnDelete.setEnabled(false);
                        }
                        
                        break;
                    
                    default:
                        break;
                }
            }
        }
    }

    private class btnNewListener implements ActionListener 
    {
        public void actionPerformed(ActionEvent e) {
            // Opens the dialog in create mode on the shared DataModel, with row 0 as the row
            // argument. isSaved is read right after the constructor returns.
            SubscriptionsDialog dialog = new SubscriptionsDialog(true, m_dataModel,0);
            if (dialog.isSaved()){
                m_isDataChanged = true;    
                // After a save, the same DataModel is handed to the sorter again and the data is
                // marked changed. A dialog that was not saved leaves everything as it was.
                m_tableSorter.setTableModel (m_dataModel);
                m_btnModify.setEnabled(false);
                m_btnDelete.setEnabled(false);
            } else  if (!dialog.isSaved())
            {
                // do nothing
            }
        }
    }

    private class btnModifyListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            int[] selectedRows = m_jSubscriptionTable.getSelectedRows();

            // Modify acts only when exactly one row is selected. With no selection, or with
            // several rows, it does nothing, and that includes double clicks.
            if (selectedRows.length == 1){
                for (int i = 0; i < m_sortingStatus.length; i++)
                
                {
                    // Saves the sort status before the dialog so it can be restored once the model
                    // is handed back to the sorter.
                    m_sortingStatus[i] = m_tableSorter.getSortingStatus(i + 1);
                }                
                    
                // Converts the selected view row to the DataModel row that the dialog edits.
                int mappedRow = m_tableSorter.modelIndex(selectedRows[0]);
                
                SubscriptionsDialog dialog = new SubscriptionsDialog(false, m_dataModel, mappedRow); 

                if (dialog.isSaved())
                {
                    m_isDataChanged = true;    
                    // After setTableModel, the five saved statuses are written back column by
                    // column, so the user's sort order returns once the edit is done.
                    m_tableSorter.setTableModel(m_dataModel);
                    for (int i = 0; i < m_sortingStatus.length; i++)
                    {
                        m_tableSorter.setSortingStatus(i + 1, m_sortingStatus[i]);
                    }
                    m_btnModify.setEnabled(false);
                    m_btnDelete.setEnabled(false);
                }
                else  if (!dialog.isSaved())
                {
                    // do nothing
                }
            }
        }
    }

    /**
     * Static, so it holds the panel through an explicit reference rather than an enclosing
     * instance. It is registered once per table in createJSubscriptionTable.
     */
    private static class mouseTableListener extends MouseAdapter  {
        private final SubscriptionPanel subscriptionPanel;

        private mouseTableListener(SubscriptionPanel subscriptionPanel) {
            this.subscriptionPanel = subscriptionPanel;
        }
        public void mouseClicked(MouseEvent me)
        {
            int i = me.getClickCount();
            
            if (i == 2)
            {
                // On a double click, runs the Modify handler with a placeholder event. The Modify
                // handler ignores its event, so only the current selection matters.
                subscriptionPanel.new btnModifyListener().actionPerformed(new ActionEvent("",0,""));
            }
        }
    }

    private class tableSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
            // An empty selection changes nothing here. The buttons keep their state until a
            // handler disables them.
            if (!lsm.isSelectionEmpty()) {
                // Min and max selection indices are equal only when one row is selected. For
                // example, rows 2 and 3 give min 2 and max 3, so Modify is disabled while Delete
                // stays enabled.
                if (lsm.getMinSelectionIndex() == lsm.getMaxSelectionIndex()) {
                    m_btnModify.setEnabled(true);
                } else {
                    m_btnModify.setEnabled(false); 
                }
                m_btnDelete.setEnabled(true);
            }
        }
    }

////////////////////////////////////////////////////////////////    

    class btnActivateListener implements ActionListener 
    {
    	/**
    	 * Private, yet still callable from createMenuBar because the listener is an inner class of
    	 * this panel.
    	 */
    	private btnActivateListener(){
    		
    	}
       
		public void actionPerformed(ActionEvent e) 
        {
            HashMap pendingMergedSubscriptions = null;
            HashMap activeMergedSubscriptions = null;
            try
            {
            	 // Resolves the jar directory only while the field is still the empty marker.
            	 // Later runs skip this block.
            	 if (m_activeSubscriptionsFileDirectory == ""){
                 	
            		// Looks up adminconsole.jar as a resource at the classpath root. If it is not
            		// found, the user is told and activation stops before anything is written.
            		URL lURL=SubscriptionPanel.class.getResource("/adminconsole.jar");
            		
            		if (lURL == null)
            		{
            			HandleExceptions.insertExceptionAsString("ActiveSubscriptions file not found", false);
            			return;
            		}
            		
            		String lTmpStr = lURL.getPath().replaceAll("%20", " ").replaceFirst("^/([A-Za-z]:)", "$1");
                	int lDirLength=lTmpStr.lastIndexOf("/");
                	// Drops the slash before a drive letter and the jar's own name, leaving its
                	// directory. For example, "/C:/Program Files/app/adminconsole.jar" becomes
                	// "C:/Program Files/app" and "/opt/app/adminconsole.jar" becomes "/opt/app".
                	// ActiveSubscriptions.xml is read from and written to that directory.
                	m_activeSubscriptionsFileDirectory=lTmpStr.substring(0, lDirLength);
            	}
            	
            	// Without a current file, the user picks a directory and the fixed
            	// PendingSubscriptions.xml name is appended to it. Cancelling the chooser ends
            	// activation with nothing saved.
            	if (m_url == null)
            	{            		
            		JFileChooser fileChooser=new JFileChooser();
            		
            		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            		if (m_currentDirectory!=null)
            		{
            			fileChooser.setCurrentDirectory(m_currentDirectory);
            		}
            		if (fileChooser.showSaveDialog(SubscriptionPanel.this) != JFileChooser.APPROVE_OPTION)
            			return;
            		File file=fileChooser.getSelectedFile();
            		if (file==null)
            			return;
            		m_url=file.toString()+m_subscriptionsFileName;
            		file=null;
            	}
            	// The table is always written to m_url before activation, so the pending side that
            	// is read back below matches what is on screen.
            	ParseObjectToXml objectToXml = new ParseObjectToXml();
                
            	Vector subscriptions = m_dataModel.getDataVector();
                // An empty table stops activation here, before any file is read or written.
                if ((subscriptions == null) || (subscriptions.isEmpty()))
                {
                    HandleExceptions.insertExceptionAsString("There is no data to save", false);
                    return;
                }
                objectToXml.parse(subscriptions);
                objectToXml.writeXml(m_url);
                //reset changed flag
                m_isDataChanged = false;
                // Set before the SubscriptionsManager calls. Both outcomes of the worker's
                // finished step, and the outer catch, set it back to false.
                SubscriptionsManager.setApplicationIsUI(true);
                //get Activesubs from file
                activeMergedSubscriptions = SubscriptionsManager.getActiveSubscriptions(m_activeSubscriptionsFileDirectory + "/ActiveSubscriptions.xml");
                //get pendingSubs from file
                pendingMergedSubscriptions = SubscriptionsManager.getPendingSubscriptions(m_url);
                 //generate activeMergedSubscriptions
                final HashMap activeMergedSubs=SubscriptionsManager.generateMergedSubscriptions(activeMergedSubscriptions);
                // Both the active and the pending maps are passed through
                // generateMergedSubscriptions before the worker compares them.
                final HashMap pendingMergedSubs=SubscriptionsManager.generateMergedSubscriptions(pendingMergedSubscriptions);
                
                // Calling worker.start() runs construct, which does the activation. finished then
                // updates the active file and shows the results.
                SwingWorker worker = new SwingWorker()
                { 

                    public Object construct(){ 
                        return activatePendingMergedSubscriptions(activeMergedSubs,pendingMergedSubs);
                    } 
              
                    //Runs on the event-dispatching thread. 
                    public void finished(){ 
                        //do all the processing
                    	SubscriptionsManager.setActiveSubscriptions(SubscriptionsManager.pendingSubscriptions);
                    	// SubscriptionsManager.pendingSubscriptions has just been stored as the
                    	// active set, and this call writes it to ActiveSubscriptions.xml in the
                    	// jar directory.
                    	try{
                    	  // A failed write of ActiveSubscriptions.xml is reported and ends the
                    	  // handler, with the in-process dialog closed, before the results are shown.
                    	  SubscriptionsManager.updateActiveXMLFile(m_activeSubscriptionsFileDirectory + "/ActiveSubscriptions.xml");
                    	}catch(Exception e)
                    	{
                    		HandleExceptions.insertException(e, false);
                            SubscriptionsManager.setApplicationIsUI(false);
                    		hideInProcess();
                    		return;
                    	}
                    	
                    	// The results are collected and the UI flag is reset before the progress
                    	// dialog closes and the modal results dialog opens.
                    	DefaultListModel processingResults=SubscriptionsManager.getProcessingResultsAsListModel();
                    	SubscriptionsManager.setApplicationIsUI(false);
                    	hideInProcess();
                    	showProcessingDialog(processingResults);
                    } 
                }; 
                worker.start();
                // Called after start, so the worker is already running while this modal dialog
                // holds the handler. The handler gets past this call only after finished has
                // closed the dialog.
                showInProcess("Activation");
            }
            catch (Exception ex)
            {
                // Any failure before the worker starts lands here, including a failed pending-file
                // write or a failed read of either file, and the UI flag is reset.
                HandleExceptions.insertException(ex, false);
                SubscriptionsManager.setApplicationIsUI(false);
            }
        }
    }
    
///////////////////////////////////////////////////////////		
class btnDeActivateListener implements ActionListener 
{
	/**
	 * Private but reachable from createMenuBar, for the same reason as the activation listener.
	 */
	private btnDeActivateListener(){
		
	}
   
	public void actionPerformed(ActionEvent e) 
    {
        HashMap pendingMergedSubscriptions = null;
        HashMap activeMergedSubscriptions = null;
        try
        {
        	 // Same one-time resolution of the jar directory as in activation. Deactivation does
        	 // not touch m_url or the table data.
        	 if (m_activeSubscriptionsFileDirectory == ""){
             	
        		URL lURL=SubscriptionPanel.class.getResource("/adminconsole.jar");
        		
        		if (lURL == null)
        		{
        			HandleExceptions.insertExceptionAsString("ActiveSubscriptions file not found", false);
        			return;
        		}
        		
        		// Same path trimming as activation: the leading slash before a drive letter and
        		// the jar's own name are dropped.
        		String lTmpStr = lURL.getPath().replaceAll("%20", " ").replaceFirst("^/([A-Za-z]:)", "$1");
            	int lDirLength=lTmpStr.lastIndexOf("/");
            	m_activeSubscriptionsFileDirectory=lTmpStr.substring(0, lDirLength);
        	}

          	// Deactivation builds a document whose only content is an empty Subscriptions element.
          	// That element is written to a file beside ActiveSubscriptions.xml and read back as the
          	// pending side, so the merge runs against no pending subscriptions.
          	DocumentBuilder parser= DocumentBuilderFactory.newInstance().newDocumentBuilder();
          	// The Subscriptions element is created by this document but never appended to it. The
          	// writer below is given the element directly.
          	Document xmldoc=parser.newDocument();
          	Element rootNode=xmldoc.createElement("Subscriptions");
          	// Named DeactivateSubcriptions.xml in the jar directory, so it sits next to
          	// ActiveSubscriptions.xml.
          	final File deactivationXml = new File(m_activeSubscriptionsFileDirectory, "DeactivateSubcriptions.xml");
          	try{
        		
	          	// A failed write is reported, but deactivation still goes on and reads whatever is
	          	// at that path.
	          	FileWriter dxml=new FileWriter(deactivationXml);
            	NiceW3CDOMWriter niceParser=new NiceW3CDOMWriter(rootNode);
            	dxml.write(niceParser.toString());
            	
            	dxml.close();
          	}
          	catch(IOException ioe){
          		HandleExceptions.insertException(ioe, false);
          	}
            // As in activation, finished and the outer catch are where this flag goes back to
            // false.
            SubscriptionsManager.setApplicationIsUI(true);
            //get Activesubs from file
            activeMergedSubscriptions = SubscriptionsManager.getActiveSubscriptions(m_activeSubscriptionsFileDirectory + "/ActiveSubscriptions.xml");
            //get pendingSubs from file
            pendingMergedSubscriptions = SubscriptionsManager.getPendingSubscriptions(deactivationXml.getPath());
             //generate activeMergedSubscriptions
            final HashMap activeMergedSubs=SubscriptionsManager.generateMergedSubscriptions(activeMergedSubscriptions);
            // The pending map is built from the empty file, so the merge below compares the active
            // subscriptions against an empty pending set.
            final HashMap pendingMergedSubs=SubscriptionsManager.generateMergedSubscriptions(pendingMergedSubscriptions);
            SwingWorker worker = new SwingWorker()
            { 

                public Object construct(){ 
                    return activatePendingMergedSubscriptions(activeMergedSubs,pendingMergedSubs);
                } 
          
                //Runs on the event-dispatching thread. 
                public void finished(){ 
                    //do all the processing
                	SubscriptionsManager.setActiveSubscriptions(SubscriptionsManager.pendingSubscriptions);
                	// On a failed write of the active file, the handler returns before the delete
                	// at the end of finished, so the deactivation file stays on disk.
                	try{
                	  SubscriptionsManager.updateActiveXMLFile(m_activeSubscriptionsFileDirectory + "/ActiveSubscriptions.xml");
                	}catch(Exception e)
                	{
                		HandleExceptions.insertException(e, false);
                        SubscriptionsManager.setApplicationIsUI(false);
                		HandleExceptions.insertException(e, false);
                		hideInProcess();
                		return;
                	}
                	
                	DefaultListModel processingResults=SubscriptionsManager.getProcessingResultsAsListModel();
                	SubscriptionsManager.setApplicationIsUI(false);
                	hideInProcess();
                	showProcessingDialog(processingResults);
                	// The temporary deactivation file is deleted only after the results dialog has
                	// been closed, because that modal dialog holds finished until its Ok button
                	// disposes it.
                	deactivationXml.delete();
                } 
            }; 
          
            worker.start();
    
            // Holds the handler in the same way as activation, until finished closes the progress
            // dialog.
            showInProcess("De-Activation");
        }
        catch (Exception ex)
        {
            HandleExceptions.insertException(ex, false);
            SubscriptionsManager.setApplicationIsUI(false);
            HandleExceptions.insertException(ex, false);
        }
    }
}

    /**
     * The worker's body. Thread.interrupted both tests and clears the interrupt flag. An interrupt
     * before the start gives "Interrupted", and everything else gives "Finished".
     */
    static Object activatePendingMergedSubscriptions(HashMap activeMergedSubs, HashMap pendingMergedSubs) {
        //Do something that takes a while.
        try 
        {
            if (Thread.interrupted()) 
            { 
                throw new InterruptedException(); 
            } 
            try 
            {       
            	// Errors from the manager are reported here and not rethrown, so a failed
            	// activation still returns "Finished" and finished still runs.
            	SubscriptionsManager.activatePendingMergedSubscriptions(activeMergedSubs,pendingMergedSubs);
            }
            catch (Exception e)
            {
                HandleExceptions.insertException(e, false);
            }           
        } catch (InterruptedException ignore) 
        { 
            HandleExceptions.insertException(ignore, false);
            return "Interrupted"; 
        } 
        return "Finished";
    }

    
    /**
     * Shows the manager's result lines in a modal list dialog under the main window.
     */
    final void showProcessingDialog(DefaultListModel processingResults) {
        m_Activationdialog = new JDialog(IntegrationAdministrationWindow.s_Window, "Activation/De-Activation results", true);

        JList processingResultsList = new JList();
        JButton OkButton = new JButton("Ok");
        JScrollPane scrollPane=new JScrollPane(processingResultsList);
        
        OkButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event){
					m_Activationdialog.dispose();
				}   
			}
		);
        Container dialogContentPane = m_Activationdialog.getContentPane();
        // The null layout means the scroll pane and Ok button are placed only by the fixed bounds
        // below, inside a 640 by 380 dialog.
        dialogContentPane.setLayout(null);
        m_Activationdialog.setSize(new Dimension(640, 380));
        scrollPane.setBounds(10,10,610,300);
        dialogContentPane.setBounds(0, 0, 640, 390);
        OkButton.setBounds(300,320,70,20);
        processingResultsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The list shows the given DefaultListModel itself, so the lines are not copied.
        processingResultsList.setModel(processingResults);
        scrollPane.setAutoscrolls(true);
        dialogContentPane.add(scrollPane);
        dialogContentPane.add(OkButton);
        m_Activationdialog.setContentPane(dialogContentPane);
        m_Activationdialog.setLocationRelativeTo(IntegrationAdministrationWindow.s_Window);
        

        // The dialog is modal, so this call does not return until Ok disposes it.
        m_Activationdialog.setVisible(true);

    }

    /**
     * Opens a 300 by 100 modal dialog titled whatProcess, with the label "<whatProcess> in
     * progress. Please wait.". For example, "Activation" gives "Activation in progress. Please
     * wait.".
     */
    private void showInProcess(String whatProcess) 
    {
        m_InProcessdialog = new JDialog(IntegrationAdministrationWindow.s_Window, whatProcess, true);

        Container dialogContentPane = m_InProcessdialog.getContentPane();
        dialogContentPane.setLayout(null);
        m_InProcessdialog.setSize(new Dimension(300, 100));
        dialogContentPane.setBounds(0, 0, 300, 100);
        JLabel textLabel=new JLabel(whatProcess+" in progress. Please wait.");
        textLabel.setBounds(20,20,260,20);
        dialogContentPane.add(textLabel);
        m_InProcessdialog.setLocationRelativeTo(IntegrationAdministrationWindow.s_Window);
        // Because the dialog is modal, setVisible holds the caller here until hideInProcess
        // disposes it.
        m_InProcessdialog.setVisible(true);
        // Runs only after setVisible has returned, which means the dialog has already been
        // disposed.
        m_InProcessdialog.setModal(true);
    }
    
    /**
     * Must only be called after showInProcess has created m_InProcessdialog. Disposing the modal
     * dialog is what releases the caller blocked in showInProcess.
     */
    final void hideInProcess() 
    {
        m_InProcessdialog.dispose();
        m_InProcessdialog.setModal(false);
    }

    /**
     * When there are unsaved changes, runs the full close prompt, and on any answer but Cancel
     * that clears the panel. The method returns true only when the user cancelled, because only
     * Cancel leaves the flag set.
     */
    public boolean isFileChanged() {
        if (m_isDataChanged)
        {
            new menuCloseFileListener().actionPerformed(new ActionEvent("", 0, ""));
            if (m_isDataChanged) return true;
        }
        return false;
    }

    public String getApplicationName() {
        return ("Subscription manager");
    }

    /**
     * Returns the cached bar, which is built on the first call.
     */
    public JMenuBar getMenuBar() 
    {
        return createMenuBar();
    }

    /**
     * Prompts only when there are changes. Any answer but Cancel falls through and resets the
     * panel, including Yes whatever the save's outcome and a prompt closed without an answer.
     */
    public class menuCloseFileListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (m_isDataChanged) {
                int answer = JOptionPane.showConfirmDialog(IntegrationAdministrationWindow.s_Window, "Do you want to save the changes in de SubscriptionManager?", "Subscriptions Manager", JOptionPane.YES_NO_CANCEL_OPTION);
                if ( answer == JOptionPane.YES_OPTION ) {
                    // Runs Save, which falls back to Save As when there is no file yet.
                    new menuSaveFileListener().actionPerformed(new ActionEvent("", 0, ""));
                }
                else if (answer == JOptionPane.NO_OPTION) {
                    // do nothing
                } 
                else if (answer == JOptionPane.CANCEL_OPTION) {
                    // Cancel is the only way to keep the current data and path. m_isDataChanged
                    // stays true, so callers can tell the close was refused.
                    m_cancelCloseOrExit = false;
                    return;
                }
            }
            // Clears the path, flag and title, and replaces the model with an empty DataModel that
            // is given to the sorter so the table shows no rows.
            m_url = null;
            m_isDataChanged = false;
            IntegrationAdministrationWindow.s_Window.setTitle(IntegrationAdministrationWindow.s_applicationTitle);
        
            m_dataModel = new DataModel();
            m_tableSorter.setTableModel (m_dataModel);
        }
    }

    public class menuOpenFileListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
             // Open the file chooser
             JFileChooser fileChooser = new JFileChooser();
             
             // Set the current directory
             if (m_currentDirectory != null)
             {
                 fileChooser.setCurrentDirectory(m_currentDirectory);
             }
                
             

            // Save the current file
             //se if needs to be saved
             if (m_isDataChanged) {
                // Unsaved changes are offered for saving before another file is loaded over them.
                // Cancel, or a save that did not happen, keeps them and ends Open.
                new menuCloseFileListener().actionPerformed(new ActionEvent("", 0, ""));
                if (m_isDataChanged) return;
             }

             // Adds this package's FileFilter as a selectable filter in the chooser.
             fileChooser.addChoosableFileFilter(new FileFilter());
             
             // Open the file dialog
             int returnValue = fileChooser.showOpenDialog(SubscriptionPanel.this);
             
             // If the user cancels the chooser after the close prompt has already emptied the
             // table, the table stays empty.
             if (returnValue == JFileChooser.APPROVE_OPTION)
             {
                 // get the file        
                 File file = fileChooser.getSelectedFile();

                 // Update the current directory
                 m_currentDirectory = file;               
                 // The chosen file is both the new m_url and the chooser start point for later
                 // dialogs.
                 m_url = file.toString();

                 // Load the file to the grid
                 try
                 {
                     // The DataModel constructor reads the file. The title changes only if that
                     // read succeeds.
                     m_dataModel = new DataModel(m_url);
                     IntegrationAdministrationWindow.s_Window.setTitle("Admin Console - " + m_url);
                 }
                 catch (Exception ex)
                 {
                     // On any failure, the path is dropped and an empty model takes its place, so
                     // the panel does not keep a half-loaded file.
                     HandleExceptions.insertExceptionAsString("The opened file is not a valid PendingSubscription file", false);
                     m_url = null;
                     m_dataModel = new DataModel();
                 }
                 // Runs on both branches, so the table shows either the loaded file or the empty
                 // replacement.
                 m_tableSorter.setTableModel (m_dataModel);
             }
        }
    }
    
    /**
     * Writes the table to the current file, using the same ParseObjectToXml steps as Save As and
     * activation.
     */
    public class menuSaveFileListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // With no current file, Save hands the work to Save As, which asks for a directory.
            if (m_url == null) {
                new menuSaveAsFileListener().actionPerformed(new ActionEvent("",0,""));
            }
            else {
                try {

                    ParseObjectToXml objectToXml = new ParseObjectToXml();
                
                    Vector subscriptions = m_dataModel.getDataVector();
                    // An empty table is not written, and m_isDataChanged keeps its value.
                    if ((subscriptions == null) || (subscriptions.isEmpty())) {
                        HandleExceptions.insertExceptionAsString("There is no data to save", false);
                        return;
                    }

                    objectToXml.parse(subscriptions);

                    objectToXml.writeXml(m_url);

                    // Only a completed write clears the flag. A ParserConfigurationException
                    // leaves it set.
                    m_isDataChanged = false;
                }
                catch (ParserConfigurationException ex)
                {
                    HandleExceptions.insertException(ex, false);
                }
            }
        }
    }

    /**
     * Saves into a chosen directory, always under the name PendingSubscriptions.xml.
     */
    public class menuSaveAsFileListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            JFileChooser fileChooser=new JFileChooser();
            // Only directories can be selected, because the file name comes from
            // m_subscriptionsFileName.
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            fileChooser.setDialogTitle("Save As (Select target directory only)");
            fileChooser.setToolTipText("File is always saved as PendingSubscriptions.xml file");
            if (m_currentDirectory!=null)
            {
                fileChooser.setCurrentDirectory(m_currentDirectory);
            }
            if (fileChooser.showSaveDialog(SubscriptionPanel.this) != JFileChooser.APPROVE_OPTION)
                return;
            File file=fileChooser.getSelectedFile();
            if (file==null)
                return;
            ParseObjectToXml objectToXml = new ParseObjectToXml();
            try {                
                Vector subscriptions = m_dataModel.getDataVector();
                if ((subscriptions == null) || (subscriptions.isEmpty())) {
                    HandleExceptions.insertExceptionAsString("There is no data to save", false);
                    return;
                }
                // m_subscriptionsFileName starts with the separator between the directory and the
                // file name.
                File file2=new File(file.toString()+ m_subscriptionsFileName);    
                // The overwrite question is asked only when PendingSubscriptions.xml already
                // exists in the chosen directory.
                if (file2.exists())
                {
	                int answer = JOptionPane.showConfirmDialog(IntegrationAdministrationWindow.s_Window, "File already exists, do you want to overwrite the file?", "Subscriptions Manager", JOptionPane.YES_NO_CANCEL_OPTION);
	                // Yes goes on to overwrite. No opens a fresh Save As and ends this one. Cancel
	                // stops without writing. A prompt closed without an answer matches none of
	                // these branches, so it also goes on to write.
	                if ( answer == JOptionPane.YES_OPTION ) 
	                {
	                    // do nothing
	                }
	                else if (answer == JOptionPane.NO_OPTION)
	                {
	                    // retry
	                    new menuSaveAsFileListener().actionPerformed(new ActionEvent("",0,""));
	                    return;
	                }
	                else if (answer == JOptionPane.CANCEL_OPTION)
	                {
	                    //do nothing
	                    return;
	                }
                }
                
                objectToXml.parse(subscriptions);                
                // The same directory-plus-name path is written here and then stored as m_url, so a
                // later Save writes to this file.
                objectToXml.writeXml(file.toString()+ m_subscriptionsFileName);

                m_url = file.toString()+ m_subscriptionsFileName;

                m_isDataChanged = false;
                // The window title becomes the application title followed by the saved path.
                IntegrationAdministrationWindow.s_Window.setTitle(IntegrationAdministrationWindow.s_applicationTitle + " - " + m_url);
            }
            
            
            catch (ParserConfigurationException ex)
            {
                HandleExceptions.insertException(ex, false);
            }
        }
    }

    /**
     * Opens the About dialog over the main window.
     */
    public class menuAboutWindowListener  implements ActionListener 
    {
        public void actionPerformed(ActionEvent e) {
            new AboutAdminConsoleDialog(IntegrationAdministrationWindow.s_Window).setVisible(true);
         }
    }

}
