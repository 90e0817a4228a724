/*
 * Builds the Swing panel of an error and message viewer that lists rows of a configured database
 * table in a sortable JTable. From there the user can refresh, filter, inspect, resubmit, ignore
 * or delete those rows. During construction the table is bound to an empty DataModel. Rows arrive
 * when a RefreshAction builds a parameterised query from MessageFilter, runs it through a
 * SwingWorker and passes the ResultSet to executeRefreshedData, which swaps in a new DataModel and
 * restores the saved column widths, order and sort state. One static Connection, opened lazily by
 * getDbConnection, serves the queries and status updates here, and the static ConfigurationReader
 * set by RefreshAction supplies the table name and the bus component.
 */
package com.calravio.wbi.errorviewer;

import com.baan.owimpl.fw.log.ILogger;
import com.baan.owimpl.fw.log.LoggerFactory;
import com.calravio.bde.BdeException;
import com.calravio.bdeimpl.xml.ElementEvent;
import com.calravio.bdeimpl.xml.ElementEventManager;
import com.calravio.wbi.errorviewer.jdbcconnection.DbConnection;
import com.calravio.wbi.integrationadministration.AboutAdminConsoleDialog;
import com.calravio.wbi.integrationadministration.FileExitListener;
import com.calravio.wbi.integrationadministration.IIntegrationApplication;
import com.calravio.wbi.integrationadministration.IntegrationAdministrationWindow;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements IIntegrationApplication so a host window can ask the panel for its name, its menu bar
 * and whether it has unsaved changes; isFileChanged always answers false.
 */
public class MessageViewerPanel extends JPanel implements IIntegrationApplication
{
	/**
	 * Holds the sort status of each of the eleven table columns. RefreshAction saves
	 * it before a refresh and executeRefreshedData puts it back; DetailsButtonListener uses it the
	 * same way.
	 */
	private int[] 		  m_sortingStatus = {0,0,0,0,0,0,0,0,0,0,0};
	/**
	 * Model index shown at each view column, captured by RefreshAction before a query and written
	 * back by executeRefreshedData, so a column order the user dragged survives the new model; it
	 * is null until the first refresh.
	 */
	private int     		m_order[];
	/**
	 * Width of each view column, captured and restored on the same schedule as m_order.
	 */
	private int     		m_widthColumns[];	
	/**
	 * Dialog shown while a refresh query runs; executeRefreshedData disposes it.
	 */
	private JDialog			m_processDialog;
	/**
	 * Worker of the most recent refresh; each RefreshAction replaces it.
	 */
	SwingWorker 			m_worker;
	/**
	 * Created once and re-pointed at each new DataModel by getJErrorTable. It is the model the
	 * JTable actually sees, so view row indexes must be mapped through it to reach DataModel rows.
	 */
	private TableSorter m_sorter;
	private JTextField m_txtFilterText = null;

	private static final long serialVersionUID = 1L;
	/**
	 * Empty during construction, then replaced by each refresh that returns a ResultSet.
	 */
	private DataModel 		 m_dataModel = null;
	private JTable 			   m_jErrorTable = null;
	private JScrollPane      m_CenterScrollPane = null;
	private MessageFilter	 m_filter = null;
	/**
	 * True only while the constructor runs initialize, so that getDataModel builds an empty model
	 * instead of querying the database.
	 */
	private boolean          m_startingUi = true;	  

	private JButton 	 m_btnErrorResubmit = null;
	private JButton 	 m_btnErrorDetails = null; 
	private JButton 	 m_btnErrorDelete = null; 
	private JButton 	 m_btnErrorClose = null;  
	JButton       		 m_btnRefresh = null;
	/**
	 * Static and assigned only inside RefreshAction.actionPerformed. getDataModel's query,
	 * Resubmit and Ignore read the table name or bus component from it, so they rely on a refresh
	 * having run first.
	 */
	private static ConfigurationReader s_reader = null;
  private static final ILogger s_logger = LoggerFactory.createLogger(DbConnection.class);
  public static final String LOG_NAME = "ErrorViewer: ";
	/**
	 * Shared by every instance of the panel; opened on first demand and reused after that.
	 */
	private static Connection s_connection = null;
  private static DbConnection s_dbConnection = null;
  private TreeViewMessageReferenceInfo m_tree;
  
	/**
	 * Look-and-feel failures are ignored so the panel still builds with the default one.
	 * m_startingUi is cleared only after initialize, so the table built during construction starts
	 * empty rather than triggering a query.
	 */
	public MessageViewerPanel()
	{
		super();
		try
		{
		  UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch(Exception e)
		{

		}		
		initialize();
		m_startingUi = false;
	}

	/**
	 * m_filter has to be assigned before getNorthPanel runs, because that method reads the current
	 * filter text from it; getCenterScrollPane is what creates the table.
	 */
	private void initialize()
	{		
		setSize(800, 485);
		setLayout(new BorderLayout());
		m_filter = MessageFilter.getInstance();
		add(BorderLayout.NORTH,   getNorthPanel());
		add(BorderLayout.EAST,    getEastPanel());
		add(BorderLayout.SOUTH,   getSouthPanel());
		add(BorderLayout.CENTER,  getCenterScrollPane());
	}

	/**
	 * Places the filter label, a read-only text field showing the current filter and a "..."
	 * button that opens the filter dialog, using absolute positions inside a FlowLayout wrapper.
	 */
	private JPanel getNorthPanel()
	{
		JPanel                jPanel = new JPanel();		
		JButton               jb;
		JLabel 				  filterLabel;
		JPanel 				  jPanelSmall;

		jb = new JButton("...");
		filterLabel = new JLabel("Filter: ");
		filterLabel.setBounds(3, 10, 40, 20);
		jb.addActionListener( new FilterButtonListener() );
		m_txtFilterText = new JTextField();
		m_txtFilterText.setBounds(35, 10, 650, 20);
		m_txtFilterText.setEditable(false);
		m_txtFilterText.setText(m_filter.getFilter() );

		jPanel.setLayout(new FlowLayout ( FlowLayout.LEFT, 8, 0));
		jPanelSmall = new JPanel();
		jPanelSmall.setLayout(null);
		jPanelSmall.setPreferredSize(new Dimension (750, 35));
		jb.setBounds(692, 10, 20, 20);
		jPanelSmall.add(filterLabel);
		jPanelSmall.add(m_txtFilterText);
		jPanelSmall.add(jb);

		jPanel.add(jPanelSmall);
		return jPanel;
	}

	private JPanel getSouthPanel()
	{
		JPanel jSouthPanel = new JPanel();
		jSouthPanel.setLayout(new FlowLayout (FlowLayout.LEFT,10, 5) );
		return jSouthPanel;
	}

	/**
	 * Refresh starts enabled; the other four buttons stay disabled until TableSelectionListener
	 * sees a selection. By their y positions the on-screen order is Refresh, Details, Resubmit,
	 * Ignore, Delete, which differs from the order they are added.
	 */
	private JPanel getEastPanel()
	{
		JPanel jPanelEast   = new JPanel();		

		m_btnRefresh        = new JButton(new RefreshAction(this) );
		m_btnErrorResubmit  = new JButton("Resubmit");
		m_btnErrorDetails   = new JButton("Details");
		m_btnErrorDelete    = new JButton("Delete");
		m_btnErrorClose     = new JButton("Ignore");

		m_btnErrorDetails.setToolTipText("Details only for a single selection");
		m_btnErrorResubmit.setMnemonic('S');
		m_btnErrorDetails.setMnemonic('D');
		m_btnErrorClose.setMnemonic('I');    

		m_btnErrorDetails.addActionListener(new DetailsButtonListener() );
		m_btnErrorDelete.addActionListener(new DeleteButtonListener() );
		m_btnErrorClose.addActionListener(new ErrorCloseButtonlistener() );    
		m_btnErrorResubmit.setEnabled(false);
		m_btnErrorDetails.setEnabled(false);
		m_btnErrorDelete.setEnabled(false);
		m_btnErrorClose.setEnabled(false);   
		m_btnErrorResubmit.addActionListener(new ResubmitButtonListener() );

		jPanelEast.setLayout  (null);
		jPanelEast.setPreferredSize (new Dimension(100, 300) );
		m_btnRefresh.setBounds        (10, 45, 80, 25);
		m_btnErrorResubmit.setBounds  (10, 135, 80, 25);
		m_btnErrorDetails.setBounds   (10, 105, 80, 25);
		m_btnErrorDelete.setBounds    (10, 195, 80, 25);
		m_btnErrorClose.setBounds     (10, 165, 80, 25);

		jPanelEast.add(m_btnRefresh);
		jPanelEast.add(m_btnErrorResubmit);
		jPanelEast.add(m_btnErrorDetails);
		jPanelEast.add(m_btnErrorDelete);
		jPanelEast.add(m_btnErrorClose);

		return jPanelEast;
	}

	/**
	 * The scroll pane is made once. getJErrorTable is called twice on that first pass; the second
	 * call only rebinds the sorter to the same model, because the table already exists by then.
	 */
	private JScrollPane getCenterScrollPane()
	{
		if(m_CenterScrollPane == null) 
		{
			m_CenterScrollPane = new JScrollPane(getJErrorTable(),
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);	
			m_CenterScrollPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));
			m_CenterScrollPane.setViewportView(getJErrorTable() ); 
			}
			return m_CenterScrollPane;
	}

	/**
	 * A new bar is built on every getMenuBar call. The Exit listener is a static field of the main
	 * window that is created here only if it is still null, so every application shares one
	 * instance.
	 */
	private JMenuBar createMenuBar() 
	{
		JMenuBar bar = new JMenuBar();
		JMenu jMenuFile      = new JMenu();
		JMenu jMenuHelp      = new JMenu();
		JMenu jMenuTools     = new JMenu();
		JMenuItem jMenuItemE = new JMenuItem();
		JMenuItem jMenuItemA = new JMenuItem();
		JMenuItem jMenuItemR = new JMenuItem( new RefreshAction(this) );			
		JMenuItem jMenuItemC = new JMenuItem();			
		jMenuItemC.addActionListener( new ConfigurationErrorViewerListener() );

		jMenuFile.setMnemonic('F');
		jMenuHelp.setMnemonic('H');
		jMenuTools.setMnemonic('T');

		jMenuFile.setText("File");
		jMenuTools.setText("Tools");
		jMenuItemC.setText("Errorviewer configuration");
		jMenuItemE.setText("Exit");
		if(IntegrationAdministrationWindow.s_fileExitListener == null)
			{
				IntegrationAdministrationWindow.s_fileExitListener = new FileExitListener();
			}
		jMenuItemE.addActionListener(IntegrationAdministrationWindow.s_fileExitListener);
		jMenuFile.add(jMenuItemR);
		jMenuFile.add(jMenuItemE);
		jMenuTools.add(jMenuItemC);
		jMenuHelp.setText("Help");
		jMenuItemA.setText("About");
		jMenuItemA.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				new AboutAdminConsoleDialog(IntegrationAdministrationWindow.s_Window).setVisible(true);
			}
		});
		jMenuHelp.add(jMenuItemA);
		bar.add(jMenuFile);
		bar.add(jMenuTools);
		bar.add(jMenuHelp);
		return bar;
	}

	/**
	 * Each call rebinds the sorter to whatever getDataModel returns; the JTable, its listeners and
	 * its initial widths are set up only on the first call.
	 */
	private JTable getJErrorTable() 
	{			
		if(m_sorter == null)
		{
			m_sorter = new TableSorter(getDataModel());	
		}
		else
		{
			m_sorter.setTableModel(getDataModel() );			
		}

		// Runs on every call, so after each rebinding column 0 holds status -1 until a caller
		// restores saved states.
		m_sorter.setSortingStatus(0, -1);
		if(m_jErrorTable == null) 
		{
			m_jErrorTable = new JTable(m_sorter);
			m_sorter.setTableHeader(m_jErrorTable.getTableHeader());								
			m_jErrorTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			m_jErrorTable.getSelectionModel().addListSelectionListener(new TableSelectionListener() );
			m_jErrorTable.addMouseListener(new MouseTableListener(this));
			
			// Widths are assigned by view position 0 to 10; any column beyond index 10 keeps the
			// JTable defaults. Later refreshes restore widths from m_widthColumns instead, because
			// this block never runs again.
			for (int i = 0; i < m_jErrorTable.getColumnModel().getColumnCount(); i++) 
			{
				TableColumn col = m_jErrorTable.getColumnModel().getColumn(i);
				switch ( i )
				{
					case 0: col.setMinWidth(30);  col.setPreferredWidth(30);  break; 
					case 1: col.setMinWidth(50);  col.setPreferredWidth(50);  break;
					case 2: col.setMinWidth(50);  col.setPreferredWidth(50);  break;
					case 3: col.setMinWidth(50);  col.setPreferredWidth(50);  break;
					case 4: col.setMinWidth(90);  col.setPreferredWidth(100); break;
					case 5: col.setMinWidth(50);  col.setPreferredWidth(50);  break;
					case 6: col.setMinWidth(83);  col.setPreferredWidth(83);  break;
					case 7: col.setMinWidth(60);  col.setPreferredWidth(60);  break;
					case 8: col.setMinWidth(60);  col.setPreferredWidth(60);  break;
					case 9: col.setMinWidth(40);  col.setPreferredWidth(40);  break;
					case 10: col.setMinWidth(55); col.setPreferredWidth(89);  break;
				}
			}
		}			
		return m_jErrorTable;
	}

	/**
	 * Returns the cached model when one exists. Otherwise it builds an empty model during
	 * construction, or queries the open ('N') rows once the constructor has finished.
	 */
	private DataModel getDataModel() 
	{
		if (m_dataModel == null) 
		{  
			Connection conn = null;
			Statement statement = null;
			if(m_startingUi == true)
			{
				m_dataModel = new DataModel();
			}
			else
			{
		    try
		    { 
		    	conn = getDbConnection();
		    	// Returning null leaves m_dataModel null, so the next call attempts the query
		    	// again.
		    	if(conn == null)
		    	{
		    		return null;
		    	}
					statement = conn.createStatement();	
					// This initial query selects eleven columns. The refresh query also selects
					// detailsText and messageIndex.
					ResultSet rs = statement.executeQuery("Select id,status,eventPriority,eventTimeStamp,eventSupplier," +
							     																		"messageCode,messageType,messageText,messageSource," +
																										"eventEntity,eventHeader from " + s_reader.getJdbcTableName() + " WHERE status = 'N'");										     			     		
					m_dataModel = new DataModel(rs); 	
					// Index 1 is the status entry that RefreshAction maps to 'N', so the filter
					// panel matches this query and later refreshes keep the same status condition.
					m_filter.getStatusFilter().setSelectedIndex(1);
		    }
		    catch (SQLException se)
		    { 	
		    	HandleExceptions.insertException(se, false);
		    }
			}
		}

		return m_dataModel;
	}	

	/**
	 * If createConnection returns null, s_connection stays null and the next call builds a new
	 * DbConnection and tries again, so every caller must handle a null result.
	 */
	public static Connection getDbConnection()
	{
		if(s_connection == null)
		{
			s_dbConnection = new DbConnection();
			s_connection = s_dbConnection.createConnection();
		}
		return s_connection;
	}

	/**
	 * Closes through the DbConnection that created the connection; the s_connection field itself
	 * is left as it was.
	 */
	public static void closeDbConnection()
	{		
		if(s_connection != null)
		{
			s_dbConnection.closeConnection();	
		}
	}	

	/**
	 * Builds a modal dialog for one row, with fields and tabs filled from the detail record
	 * returned by getDetailInformation. It returns null only if constructing the JDialog itself
	 * threw.
	 */
	private JDialog getDetailsDialog(TempDataObject data)
	{
		JDialog msgDialog = null;
		try
		{
			msgDialog        = new JDialog(IntegrationAdministrationWindow.s_Window,"MessageDetails for MessageId - " + data.getId(),true);
			m_dataModel.getResubmitRequest(data);
			TempDataObject temp = m_dataModel.getDetailInformation(data);
			String messageReferenceInfoText = data.getStringValueFromClob(data.getMessageReferenceInfo() );
			// An empty reference text is replaced by a one-element placeholder document, so the
			// tree always has something to show.
			if(messageReferenceInfoText.equalsIgnoreCase(""))
			{
				m_tree           = new TreeViewMessageReferenceInfo("<MessageReferenceInfo>empty</MessageReferenceInfo>");
			}
			else
			{
			  m_tree           = new TreeViewMessageReferenceInfo(messageReferenceInfoText);
			}
			JPanel additionalHelpTextPanel = new JPanel(); 
			JPanel messageDetailsPanel = new JPanel();				
			JPanel originalEventPanel  = new JPanel();
			JTabbedPane jTabbedPane    = new JTabbedPane();			
			JTextArea messageDetailsTextArea = new JTextArea();			
			JTextArea correctiveActionTextArea = new JTextArea();	
			JTextArea additionalHelpTextArea = new JTextArea();			
			JLabel  helpUriLabel = new JLabel("Help Uri:");	
			JLabel  messageReferenceTypeLabel   = new JLabel("Reference Type:");
			JLabel  messageTimestampLabel   = new JLabel("Timestamp Nr:");			
			JTextField helpUriTextField   = new JTextField(data.getMessageAdditionalHelpUri());
			JTextField timestampTextField = new JTextField(data.getEventTimeStampSequenceNr());
			JTextField messageReferenceTypeTextField = new JTextField(temp.getMessageReferenceType());

			JButton expandButton = new JButton("Expand All");
			JButton collapseButton = new JButton("Collapse All");			
			Border border1 = new TitledBorder(LineBorder.createGrayLineBorder(), "Corrective Action");
			Border borderCA = new TitledBorder(border1);
			JScrollPane jScrollPaneCA = new JScrollPane(correctiveActionTextArea,
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			JScrollPane jScrollPaneTree = new JScrollPane(m_tree);

			JScrollPane jScrollMessageDetails = new JScrollPane(messageDetailsTextArea,
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

			JScrollPane jScrollAdditionalHelpText = new JScrollPane(additionalHelpTextArea,
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);			

			Border border2 = new TitledBorder(LineBorder.createGrayLineBorder(), "Message Reference Info");
			Border borderTree = new TitledBorder(border2);

			Border border3 = new TitledBorder(LineBorder.createGrayLineBorder(), "Message Details");
			Border borderMD = new TitledBorder(border3);

			Border border4 = new TitledBorder(LineBorder.createGrayLineBorder(), "Additional Help Text");
			Border borderAH = new TitledBorder(border4);

			expandButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) 
				{
					m_tree.expandTree(null);					
				}
			});
			collapseButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) 
				{
					m_tree.collapseTree();
				}
			});

			// All children are absolutely positioned; the dialog is not resizable, so these
			// coordinates assume its fixed 630x570 size.
			Container contentPane = msgDialog.getContentPane();
			contentPane.setLayout(null);
			additionalHelpTextPanel.setLayout(null);
			messageDetailsPanel.setLayout(null);
			originalEventPanel.setLayout(null);			
			jTabbedPane.addTab("Additional HelpText",additionalHelpTextPanel);
			jTabbedPane.addTab("Original Event",originalEventPanel);
			jTabbedPane.addTab("Message Details", messageDetailsPanel);

			messageDetailsTextArea.append(temp.getStringValueFromClob(temp.getMessageDetails()));
			additionalHelpTextArea.append(temp.getStringValueFromClob(temp.getMessageAdditionalHelpText()));
			correctiveActionTextArea.append(temp.getStringValueFromClob(temp.getMessageCorrectiveAction()));
			msgDialog.setSize(new Dimension(630, 570));
			messageTimestampLabel.setBounds(10,10, 70, 20); 	
			messageReferenceTypeLabel.setBounds(10, 53, 90, 20);
			helpUriLabel.setBounds(10, 100, 70, 20);
			expandButton.setBounds(10, 360, 90, 20);
      collapseButton.setBounds(105, 360, 90, 20);
			timestampTextField.setBounds(100,10, 100,20);
			helpUriTextField.setBounds(100, 100, 510, 20);
			messageReferenceTypeTextField.setBounds(100,53,100,20);			
			jTabbedPane.setBounds(5,130 ,615 ,410);
			jScrollPaneCA.setBounds(210, 0, 400, 90);
			jScrollAdditionalHelpText.setBounds(10, 10, 595, 370);
			jScrollMessageDetails.setBounds(10, 10, 595, 370);
			jScrollPaneTree.setBounds(10,10,595,350);			
			jScrollPaneCA.setBorder(borderCA);
			jScrollMessageDetails.setBorder(borderMD);
			jScrollPaneTree.setBorder(borderTree);
			jScrollAdditionalHelpText.setBorder(borderAH);

			contentPane.add(jTabbedPane);
			contentPane.add(messageTimestampLabel);
			contentPane.add(timestampTextField);
			contentPane.add(helpUriLabel);
			contentPane.add(helpUriTextField);
			contentPane.add(messageReferenceTypeLabel);
			contentPane.add(jScrollPaneCA);
			contentPane.add(messageReferenceTypeTextField);
			additionalHelpTextPanel.add(jScrollAdditionalHelpText);
			messageDetailsPanel.add(jScrollMessageDetails);
			originalEventPanel.add(jScrollPaneTree);
			originalEventPanel.add(expandButton);
			originalEventPanel.add(collapseButton);
			msgDialog.setContentPane(contentPane);
			msgDialog.setResizable(false);		
			msgDialog.setLocationRelativeTo(IntegrationAdministrationWindow.s_Window);
			messageDetailsTextArea.setEditable(false);
			additionalHelpTextArea.setEditable(false);
			correctiveActionTextArea.setEditable(false);
			timestampTextField.setEditable(false);
			helpUriTextField.setEditable(false);
			messageReferenceTypeTextField.setEditable(false);			
			// Every action button is switched off, so the user has to select rows again after the
			// dialog closes before acting on them.
			m_btnErrorResubmit.setEnabled(false);
			m_btnErrorDetails.setEnabled(false);
			m_btnErrorDelete.setEnabled(false);
			m_btnErrorClose.setEnabled(false);
		}
		catch(Exception e)
		{			
			// A failure part way through is reported without being rethrown. The caller then
			// receives a dialog that may be only partly filled.
			HandleExceptions.insertException(e, false);
		}
		return msgDialog;
	}	

	public boolean isFileChanged()
	{
		return false;
	}
	public String getApplicationName() 
	{
		return "Message / Error viewer";
	}

	public JMenuBar getMenuBar() 
	{
		return createMenuBar();
	}

	/**
	 * Shows a non-modal 360x100 dialog centred on the main window while the refresh query runs;
	 * executeRefreshedData disposes it again.
	 */
	private void startProcessingDialog()
	{
		int 		iWidth      = 360;
		int 		iHeight     = 100;
		int     	iMiddleHeight;
		int     	iMiddleWidth;
		int 		halfBoxHeight;
		int 		halfBoxWidth;
		
		// A refresh started before the last one finished replaces that one's dialog.
		if (m_processDialog != null) m_processDialog.dispose();
		m_processDialog = new JDialog(IntegrationAdministrationWindow.s_Window, "Processing request...");
		m_processDialog.getContentPane().setLayout(null);
		JLabel text     = new JLabel ("Retrieving refreshed data from the database .....");				
		text.setBounds(60, 20, 250, 20);		
		m_processDialog.getContentPane().add(text);		
		iMiddleHeight = IntegrationAdministrationWindow.s_Window.getSize().height / 2 ;
		iMiddleWidth = IntegrationAdministrationWindow.s_Window.getSize().width / 2 ;
		// Example: a 1000x800 window at (100, 50) places the box at x = 100 + 500 - 180 = 420,
		// y = 50 + 400 - 50 = 400.
		halfBoxHeight = iHeight / 2;
		halfBoxWidth = iWidth / 2;
		m_processDialog.setLocation(	IntegrationAdministrationWindow.s_Window.getLocation().x + iMiddleWidth - halfBoxWidth, 
				IntegrationAdministrationWindow.s_Window.getLocation().y + iMiddleHeight - halfBoxHeight);		
		m_processDialog.setSize(iWidth, iHeight);
		m_processDialog.setVisible(true);
	}

	/**
	 * Called from the worker's finished(). A null result means the query failed: the table stays as
	 * it was, and only the cursor, the Refresh button and the processing dialog are restored.
	 */
	final void executeRefreshedData(Object result)
	{
		if(result != null)
		{
			ResultSet rs = (ResultSet 	)result;
			// Reading the ResultSet into the new model has to happen before rs is closed further
			// down.
			m_dataModel = new DataModel(rs); 
			m_btnErrorResubmit.setEnabled(false);
			m_btnErrorDetails.setEnabled(false);
			m_btnErrorDelete.setEnabled(false);
			m_btnErrorClose.setEnabled(false);
			// Rebinds the sorter to the new model; getJErrorTable resets column 0, and the loop
			// below then overwrites the states of sorter columns 1 to 11.
			m_CenterScrollPane.setViewportView(getJErrorTable());
			// m_widthColumns and m_order were filled by the RefreshAction that started this query.
			// Saved entry i goes back to sorter column i + 1, matching the offset used when the
			// entry was read.
			for (int i = 0; i < m_sortingStatus.length; i++)
			{
				TableColumn col = m_jErrorTable.getColumnModel().getColumn(i);
		    col.setPreferredWidth(m_widthColumns[i]);
		    col.setModelIndex(m_order[i]);
		    m_sorter.setSortingStatus(i + 1, m_sortingStatus[i]);
			}
			try
			{
		    	rs.close();
			}
			catch (SQLException e)
		  {
				HandleExceptions.insertException(e, false);
		  }
		}
		// Undoes the wait cursor and the disabled Refresh button set in the worker's construct(),
		// on both success and failure.
		IntegrationAdministrationWindow.s_Window.getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		m_btnRefresh.setEnabled(true);
		m_processDialog.dispose();
	}
	
	/**
	 * Static, so it reaches the panel only through the field passed to its constructor. Instances
	 * are created for the Refresh button and the menu item, and also for the refreshes that
	 * Resubmit, Ignore and the filter dialog trigger.
	 */
	static class RefreshAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;		

		final MessageViewerPanel panel;

		public RefreshAction(MessageViewerPanel messageViewerPanel) 
		{
			this.panel = messageViewerPanel;
				putValue(AbstractAction.NAME,"Refresh ");
				putValue(AbstractAction.MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
				putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke("F5") );
		}

		public void actionPerformed(ActionEvent arg0) 
		{			
  		try
  		{  				
  			// The reader is fetched again on every refresh; if fetching it fails, the action ends
  			// before any column state or query changes.
  			s_reader = ConfigurationReader.getInstance();
    	}
  		catch(Exception e)
  		{
  			HandleExceptions.insertException(e, false);
  			return;
  		}
  		String where = "";
  		List params = new ArrayList();
    	// Both arrays get one spare slot; only the first m_sortingStatus.length entries are filled
    	// and read.
    	panel.m_order = new int[panel.m_sortingStatus.length + 1];
    	panel.m_widthColumns = new int[panel.m_sortingStatus.length + 1];
    	// Reads view columns 0 to 10 from the table, so the table must have at least eleven
    	// columns.
    	for (int i = 0 ; i < panel.m_sortingStatus.length; i++)
    	{
    		TableColumn col = panel.m_jErrorTable.getColumnModel().getColumn(i);
    		panel.m_order[i] = col.getModelIndex();
    		panel.m_widthColumns[i] = col.getWidth();
    		panel.m_sortingStatus[i] = panel.m_sorter.getSortingStatus(i + 1);
    	}			

			// equalQuery doubles single quotes, which is how SQL writes a quote inside a string
			// literal.
			String priorityFilter     = ( panel.m_filter.getPriorityFilter() );
			String codeFilter         = ( panel.m_filter.getCodeFilter() );
			String messageTypeFilter  = ( panel.m_filter.getMessageTypeFilter() );
			String sourceFilter       = ( panel.m_filter.getSourceFilter() );
			String supplierFilter     = ( panel.m_filter.getSupplierFilter() );
			String eventEntityFilter  = ( panel.m_filter.getEventEntityFilter() );
			    
	    try
	    { 
	    	Connection conn = getDbConnection();
	    	if(conn == null)
	    	{
	    		return;
	    	}	 

	    	// Also selects detailsText and messageIndex, which the initial query in getDataModel
	    	// leaves out.
	    	String selectQuery = "Select id,status,eventPriority,eventTimeStamp,eventSupplier," +
	     													"detailsText,messageCode,messageIndex,messageType,messageText,messageSource," +
	    													"eventEntity,eventHeader from " + s_reader.getJdbcTableName();
	    	ComboBoxModel fromDateModel = panel.m_filter.getFromDateFilter().getModel();	    
	    	ComboBoxModel toDateModel = panel.m_filter.getToDateFilter().getModel();
	    	// Element 0 of each date combo's model, not its selected item, decides whether a bound
	    	// is set; null means that side has no bound.
	    	String fromDateTime =  (String)fromDateModel.getElementAt(0);
	    	String toDateTime =  (String)toDateModel.getElementAt(0);	
	    	if(fromDateTime != null)
	    	{
	    		fromDateTime = panel.m_filter.combineDateTimeFilter(fromDateTime, panel.m_filter.getFromTimeFilter(), "fromDate");
	    	}
	    	if(toDateTime != null)
	    	{
	    		toDateTime = panel.m_filter.combineDateTimeFilter(toDateTime, panel.m_filter.getToTimeFilter(), "toDate");
	    	}	
	    	// A filter left at "All" adds nothing. Each other filter adds an equality condition
	    	// through equalQuery, which receives the where text built so far and returns it
	    	// extended.
	    	if( !codeFilter.equals("All") && codeFilter != null)
	    	{
	    		where = panel.m_filter.equalQuery("messageCode", codeFilter, where);		    			
	    	}
	    	if(!sourceFilter.equals("All") && sourceFilter != null)
	    	{
	    		where = panel.m_filter.equalQuery("messagesource", sourceFilter, where);
	    	}

	    	if(!priorityFilter.equals("All") && priorityFilter != null)
	    	{
	    		where = panel.m_filter.equalQuery("eventPriority", priorityFilter, where);
	    	}
	    	if(!eventEntityFilter.equals("All") && eventEntityFilter != null)
	    	{
	    		where = panel.m_filter.equalQuery("eventEntity", eventEntityFilter, where);
	    	}
	    	if(!supplierFilter.equals("All") && supplierFilter != null)
	    	{
	    		where = panel.m_filter.equalQuery("eventSupplier", supplierFilter, where);
	    	}
	    	if(!messageTypeFilter.equals("All") && messageTypeFilter != null)
	    	{
	    		where = panel.m_filter.equalQuery("messageType", messageTypeFilter, where);
	    	}
	    	// Index 0 adds no status condition, and indexes 1, 2 and 3 select 'N', 'R' and 'I'.
	    	// Any other index passes a null status to equalQuery.
	    	if(panel.m_filter.getStatusFilter().getSelectedIndex() != 0)
	    	{
	    		String status = null;
	    		if(panel.m_filter.getStatusFilter().getSelectedIndex() == 1)
	    		{
	    			status = "N";
	    		}
	    		else if(panel.m_filter.getStatusFilter().getSelectedIndex() == 2)
	    		{
	    			status = "R";
	    		}
	    		else if(panel.m_filter.getStatusFilter().getSelectedIndex() == 3)
	    		{
	    			status = "I";	
	    		}
	    		where = panel.m_filter.equalQuery("status", status, where);	    		
	    	}	

	    	// The three date cases exclude one another. Example: a from date with no to date and
	    	// no other filters gives where = " WHERE eventTimeStamp > ?", and params holds the
	    	// single combined from value.
	    	if(fromDateModel.getElementAt(0) != null && toDateModel.getElementAt(0) != null)
	    	{
	    		where += ( where.length() > 0 )? " AND eventTimeStamp BETWEEN ? AND ?" : " WHERE eventTimeStamp BETWEEN ? AND ?";
	    		params.add(fromDateTime);
	    		params.add(toDateTime);
	    	}
	    	if(fromDateModel.getElementAt(0) != null && toDateModel.getElementAt(0) == null)
	    	{
	    		where += ( where.length() > 0 )? " AND eventTimeStamp > ?" : " WHERE eventTimeStamp > ?";
	    		params.add(fromDateTime);
	    	}

	    	if(fromDateModel.getElementAt(0) == null && toDateModel.getElementAt(0) != null )
	    	{
	    		where += ( where.length() > 0 )? " AND eventTimeStamp < ?" : " WHERE eventTimeStamp < ?";
	    		params.add(toDateTime);
	    	}

	    	// Example: a details filter of "timeout" binds "%timeout%", which matches rows whose
	    	// detailsText contains that text anywhere; an empty filter adds no condition.
	    	if(!panel.m_filter.getMessageDetailsFilter().equalsIgnoreCase(""))
	    	{	    		
	    		where += ( where.length() > 0 )? " AND detailsText LIKE ?" : " WHERE detailsText LIKE ?";
	    		params.add("%" + panel.m_filter.getMessageDetailsFilter() + "%");
	    	}

	    	if(!panel.m_filter.getOriginalEventFilter().equalsIgnoreCase(""))
	    	{	    		
	    		where += ( where.length() > 0 )? " AND eventHeader LIKE ?" : " WHERE eventHeader LIKE ?";
	    		params.add("%" + panel.m_filter.getOriginalEventFilter() + "%");
	    	}

	    	// Placeholders and params were appended in the same order, so binding them as
	    	// parameters 1 to n lines each value up with its own '?'.
	    	final String queryString = selectQuery + where;
	    	PreparedStatement refreshStatement = conn.prepareStatement(queryString);
	    	for (int p = 0; p < params.size(); p++)
	    	{
	    		refreshStatement.setString(p + 1, (String)params.get(p));
	    	}
	    	// Runs the query off the event thread; the result is applied in finished()
	    	panel.m_worker = new SwingWorker()
	    	{			
	    		public Object construct()
	    		{
	    			try 
	    			{
	  					// The wait cursor and the disabled Refresh button mark the running query;
	  					// executeRefreshedData reverses both when the worker finishes.
	  					IntegrationAdministrationWindow.s_Window.getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    				panel.m_btnRefresh.setEnabled(false);
							return refreshStatement.executeQuery();
						} 
	    			catch (SQLException e1) 
						{
							HandleExceptions.insertException(e1, false);
						}
						// Null tells executeRefreshedData that the query failed, so it keeps the
						// old table.
						return null;					
					}
	    		public void finished()
	    		{
	    			// get() returns whatever this worker's construct() returned: the ResultSet, or
	    			// null if the query failed. A later refresh may already have replaced m_worker.
	    			panel.executeRefreshedData(get() );
	    			try
	  				{
	    				// Closes the statement that executed this query, only after
	    				// executeRefreshedData has closed its ResultSet.
	    				refreshStatement.close();	    				
	  				}
	  				catch (SQLException e)
	  				{
	  					HandleExceptions.insertException(e, false);
	  				}
	    		}				
	    	};
	    	// The worker starts before the processing dialog is created and shown.
	    	panel.m_worker.start();	    	
	    	panel.startProcessingDialog();
	    }
	    catch (SQLException se)
	    { 	
	    	// When the statement cannot be prepared, the worker has not been created, so the
	    	// cursor, the Refresh button and the processing dialog have not been touched.
	    	HandleExceptions.insertException(se, false);
	    }
		}	
	}

	/**
	 * Constructing the configuration dialog is all this listener does. Any exception thrown while
	 * building it is reported instead of propagated.
	 */
	private class ConfigurationErrorViewerListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e) 
		{
			try
			{
				new ConfigurationDialog(IntegrationAdministrationWindow.s_Window);
			}
			catch ( Exception ce ) 
			{
				HandleExceptions.insertException(ce, false);
			}
		}
	}

	/**
	 * Static nested class, so it reaches the panel's inner DetailsButtonListener through the panel
	 * reference it holds.
	 */
	private static class MouseTableListener extends MouseAdapter 
	{
		private final MessageViewerPanel panel;
		private MouseTableListener(final MessageViewerPanel panel) 
		{
			this.panel = panel;
		}

		public void mouseClicked(MouseEvent e) 
		{
			// Reacts only to a left double click. It reuses DetailsButtonListener, which opens
			// details for every selected row, even when several rows are selected and the Details
			// button is disabled.
			if ( e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2 ) 
			{
				this.panel.new DetailsButtonListener().actionPerformed(new ActionEvent("",0, ""));
			}
		}
	}	

	private class TableSelectionListener implements ListSelectionListener 
	{    	
		/**
		 * An empty selection leaves the buttons as they were; only executeRefreshedData and
		 * getDetailsDialog switch them off. Details is enabled only when the lowest and highest
		 * selected indexes are equal, that is, exactly one row.
		 */
		public void valueChanged(ListSelectionEvent e) 
		{    		
			ListSelectionModel lsm = (ListSelectionModel)e.getSource();
			if (lsm.isSelectionEmpty() == false) 
			{	
				if(lsm.getMinSelectionIndex() == lsm.getMaxSelectionIndex() )
				{
					m_btnErrorDetails.setEnabled(true);
				}
				else
				{
					m_btnErrorDetails.setEnabled(false);
				}
				m_btnErrorResubmit.setEnabled(true);
				m_btnErrorDelete.setEnabled(true);
				m_btnErrorClose.setEnabled(true);
			}     		
		}
	}

	private class DetailsButtonListener implements ActionListener
	{
		/**
		 * Each details dialog is modal, so it blocks here until closed before the next selected
		 * row's dialog opens.
		 */
		public void actionPerformed(ActionEvent arg0) 
		{
			JDialog infoDialog = null;
      	TableModel dataModel = m_jErrorTable.getModel();
      	int[] indexes = m_jErrorTable.getSelectedRows(); 
      	// Sorter column i is saved and later restored as column i, without the +1 offset that
      	// RefreshAction and executeRefreshedData use.
      	for (int i = 0 ; i < m_sortingStatus.length; i++)
      	{
      		m_sortingStatus[i] = m_sorter.getSortingStatus(i);
      	}
      	for (int i = 0 ; i < indexes.length; i++)
      	{  
      		// Column 11 of the sorter yields the row's TempDataObject, read by view row, so the
      		// visible sort order applies.
      		TempDataObject data = (TempDataObject)dataModel.getValueAt(indexes[i], 11);
      		infoDialog = getDetailsDialog(data);
      		if ( infoDialog != null )
      		{
      			infoDialog.setVisible( true );
      		}
      	}
      	// Rebinding resets column 0, and the loop below puts the saved states back.
      	m_CenterScrollPane.setViewportView(getJErrorTable());
      	for (int i = 0 ; i < m_sortingStatus.length; i++)
      	{
      		m_sorter.setSortingStatus(i,m_sortingStatus[i]);
      	}
		}
	}

	private class ResubmitButtonListener implements ActionListener
	{
		/**
		 * Publishes each selected row's original event again on the configured bus and marks the
		 * row 'R'. Afterwards it refreshes the table.
		 */
		public void actionPerformed(ActionEvent arg0) 
		{			
			Statement statement = null;
			boolean alreadyResubmitted = false;
			int id = 0;			
    	int[] indexes = m_jErrorTable.getSelectedRows();
    	TableModel dataModel = m_jErrorTable.getModel();    
    	for (int i = 0 ; i < indexes.length; i++)
      {
    		TempDataObject data = (TempDataObject)dataModel.getValueAt(indexes[i], 11);
    		Document doc =null;
    		// Rows already at 'R' are skipped and only flagged; every other row is republished
    		// whatever its current status.
    		if(!data.getStatus().equalsIgnoreCase("R" ))
    		{
    			// A null document stops the whole action. Rows handled earlier in the loop keep
    			// their published event and their 'R' status, and the final refresh does not run.
    			doc = m_dataModel.getResubmitRequest(data);
    			if(doc == null)
    			{
    				HandleExceptions.insertExceptionAsString("Could not retrieve resubmit data, or there is no Original event in the database",false);
    				return;
    			}	    			
    			// Assumes the document's first child is its root element. getElementsByTagName
    			// searches every descendant, so nested ControlArea or DataArea elements also count
    			// toward the one-element check.
    			Element doc_root = (Element) doc.getFirstChild();
    			NodeList nodeListOrig = doc_root.getElementsByTagName("ControlArea");
    			if(nodeListOrig.getLength() != 1)
    			{
    				HandleExceptions.insertExceptionAsString("There is no or more than one ControlArea(s) in the Original Event. Resubmit did not succeed",false);
    				return;
    			}

    			Element controlAreaElement = (Element)nodeListOrig.item(0);
    			nodeListOrig = doc_root.getElementsByTagName("DataArea");
    			if(nodeListOrig.getLength() != 1)
    			{
    				HandleExceptions.insertExceptionAsString("There is no or more then one DataArea(s) in messageReferenceInfo",false);
    				return;
    			}
    			Element dataAreaElement = (Element)nodeListOrig.item(0);
    			// The bus component comes from s_reader, so a refresh must have set s_reader
    			// before this point.
    			ElementEventManager subscribeEvent = new ElementEventManager(s_reader.getBusComponent() );
    			ElementEvent exposeEvent = null;
    			try 
    			{
    				exposeEvent = new ElementEvent(dataAreaElement,controlAreaElement);
    			} 
    			catch (BdeException e) 
    			{
    				HandleExceptions.insertException(e, false);
    				return;
    			}
    			// The event goes out before the status update. If that update then fails, the
    			// event has already been published and the row keeps its old status.
    			subscribeEvent.publishEvent(exposeEvent);    				
    			statement = null;		    				
	    		try
	  			{
	  				statement = getDbConnection().createStatement();	
	  				id = data.getId();		  				
					  // Marks the row 'R' by its numeric id, so a later resubmit of the same row
					  // is skipped and reported.
					  statement.executeUpdate("UPDATE " + s_reader.getJdbcTableName() + " SET status = 'R' WHERE id = " + id);						  
			      s_logger.flowMessage("Status changed for record with id: " + id + " to 'R' Resubmitted");
	  				statement.close();
	  			}
	  			catch (SQLException e1)
	  			{	
	  				HandleExceptions.insertExceptionAsString("Updating of the database failed",false);
	  				return;
	  			}
    		}
    		else
    		{
    			alreadyResubmitted = true;	    			
    		}
      }
    	// Already-resubmitted rows produce one message for the whole selection, shown after the
    	// other rows have been processed.
    	if (alreadyResubmitted)
    	{	    		
    		HandleExceptions.insertExceptionAsString("One or more error's were already resubmitted.",false);
    	}
    	// The refresh reloads the table so the new statuses show up under the current filter.
    	new RefreshAction(MessageViewerPanel.this).actionPerformed(new ActionEvent("",0, ""));
		}
	}

	private class ErrorCloseButtonlistener implements ActionListener
	{
		/**
		 * Every selected row is set to 'I' whatever its current status; the two flags only choose
		 * which message follows the refresh. Example: a selection holding one 'I' row and one 'R'
		 * row produces the combined message.
		 */
		public void actionPerformed(ActionEvent arg0) 
		{			
			int id = 0; 				
			Statement statement = null;
			boolean alreadyIgnored = false;
			boolean alreadyResubmitted = false;			
			try
			{
				int[] indexes = m_jErrorTable.getSelectedRows();
				TableModel dataModel = m_jErrorTable.getModel();
				for (int i = 0 ; i < indexes.length; i++)
				{
					TempDataObject data = (TempDataObject)dataModel.getValueAt(indexes[i], 11);
					if(data.getStatus().equalsIgnoreCase("I" ) )
					{
						alreadyIgnored = true;
					}
					if(data.getStatus().equalsIgnoreCase("R" ) )
          {
            alreadyResubmitted = true;
          }
					// Each row gets its own statement, which is closed once its update has run.
					statement = getDbConnection().createStatement();
					id = data.getId();					
					statement.executeUpdate("UPDATE " + s_reader.getJdbcTableName() + " SET status = 'I' WHERE id = " + id);					
		      s_logger.flowMessage("Status changed for record with id: " + id + " to 'I' Ignored");	
					statement.close();
					statement = null;
				}
				// The refresh runs before any message is shown.
				new RefreshAction(MessageViewerPanel.this).actionPerformed(new ActionEvent("",0, ""));
			  if( alreadyIgnored == true && alreadyResubmitted == true)
				{
			  	HandleExceptions.insertExceptionAsString("Resubmitted and already Ignored errors can't be Ignored again.",false);
				}
				else
				{
					if(alreadyIgnored == true && alreadyResubmitted == false) 
					{ 
						HandleExceptions.insertExceptionAsString("One ore more error(s) were already ignored.",false);	  	
					}
					else
					{
						if(alreadyIgnored == false && alreadyResubmitted == true)
						{							
							HandleExceptions.insertExceptionAsString("Resubmitted errors can't be set to status ignored.",false);
						}
					}			    
			  }
			}
			catch (SQLException e1)
			{				
				HandleExceptions.insertExceptionAsString("Updating of the database failed",false);
				return;
			}			
		}
	}

	private class DeleteButtonListener implements ActionListener
	{
		/**
		 * After a yes answer it removes the selected rows from the DataModel through removeRow.
		 * This method runs no SQL statement itself.
		 */
		public void actionPerformed(ActionEvent e) 
		{
			int      i;
			int      numRows;
			int[]    indexes;
			String   question = "";
			indexes = m_jErrorTable.getSelectedRows();
			numRows = indexes.length;

			if(numRows > 0) 
			{				
				if(numRows > 1)
				{
					question = "Do you really want to delete these errors/warnings?";								
				}				
				else
				{
					question = "Do you really want to delete this error/warning?";								
				}
				int selection = JOptionPane.showConfirmDialog(IntegrationAdministrationWindow.s_Window,question, "Subscription Manager", JOptionPane.YES_NO_OPTION);
				if( selection == JOptionPane.YES_OPTION) 
				{
					TableSorter dataModel = (TableSorter)m_jErrorTable.getModel();
					DataModel dm = (DataModel)dataModel.getTableModel();
					// Walks the selection from last to first, turning each view row into a
					// DataModel row through the sorter's modelIndex before removing it.
					for(i = numRows - 1; i >= 0; i--) 
					{
						dm.removeRow(dataModel.modelIndex(indexes[i]));
					}
				}
			}
		}
	}

	private class FilterButtonListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e) 
		{
			// The filter combo boxes are reloaded only while s_connection is still null; once a
			// connection exists, later openings reuse the contents already loaded.
			if(s_connection == null)
			{
				try
				{
					m_filter.updateComboBoxes();
				}
				catch ( SQLException se ) 
				{
					HandleExceptions.insertException(se, false);
				}
			}			
			m_filter.displayFilterPanel();
			// Only a validated filter triggers a refresh and updates the displayed filter text;
			// otherwise both stay as they were.
			if ( m_filter.isFilterValidated() ) 
			{				
				new RefreshAction(MessageViewerPanel.this).actionPerformed(new ActionEvent("",0, ""));
				m_txtFilterText.setText(m_filter. getFilter() );
			}
		}
	}
}
