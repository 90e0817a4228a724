/*
 * Holds one shared, modal filter dialog for the error viewer and exposes the values the user
 * picked in it. getInstance builds the dialog once. displayFilterPanel clears the validated flag
 * and shows the dialog; because the dialog is modal, that call returns only after Ok or Cancel
 * disposes it, so callers read isFilterValidated and then the getters. Ok checks both time fields,
 * sets the flag and reloads six combo boxes with the distinct column values of the configured
 * table. combineDateTimeFilter and equalQuery help callers turn chosen values into timestamp
 * strings and a WHERE/AND clause, and getFilter renders the non-default choices as readable text.
 */
package com.calravio.wbi.errorviewer;

import com.baan.owimpl.fw.log.ILogger;
import com.baan.owimpl.fw.log.LoggerFactory;
import com.calravio.wbi.errorviewer.jdbcconnection.DbConnection;
import com.calravio.wbi.integrationadministration.IntegrationAdministrationWindow;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class MessageFilter
{
	/**
	 * Created lazily by getInstance; every caller then shares the same dialog and the same widget
	 * state.
	 */
	private static MessageFilter s_filter = null;
	
	private JDialog 		m_filterDialog 					= null;
    /**
     * Set only by the Ok handler after both time fields pass validation; Cancel and
     * displayFilterPanel set it back to false.
     */
    private boolean 		m_isFilterValidated				= false; 	
	private JTextField 		m_fromTime 						= null;
	private JTextField 		m_toTime 						= null;
	private JTextField 		m_txtMessageDetails 			= null;
	
	/**
	 * These are built during field initialization, so they already exist when the constructor runs
	 * createFilterDialog, which places and empties them.
	 */
	private DateComboBox 		m_fromDateCombo								= new DateComboBox();
	private DateComboBox 		m_toDateCombo								= new DateComboBox();
	
//	--Filter Option
	private JComboBox 		m_comboboxStatus;
	private JComboBox 		m_comboboxPriority;
	private JComboBox 		m_comboboxCode;
	private JComboBox 		m_comboboxMessageType;
	private JComboBox 		m_comboboxSource;
	private JComboBox 		m_comboboxSupplier;
	private JComboBox 		m_comboboxEventEntity;
	private JTextField  	m_txtOriginalEvent;

	
	
	
	/**
	 * Status is the only box whose choices stay fixed; updateComboBoxes never reloads it from the
	 * database.
	 */
	private String []		m_comboboxStatusList	   			= {"All","New","Resubmitted","Ignored"};
	/**
	 * Each of these seeds its box with only "All" until updateComboBoxes replaces the items with
	 * database values.
	 */
	private String []		m_comboboxPriorityList	   			= {"All"};
	private String []		m_comboboxCodeList		   			= {"All"};
	private String []		m_comboboxMessageTypeList  			= {"All"};
	private String []		m_comboBoxSourceList      			= {"All"};
	private String [] 		m_comboBoxSupplierList    			= {"All"};
	private String [] 		m_comboBoxEventEntityList    		= {"All"};

	
	/**
	 * The logger is named after DbConnection, not this class.
	 */
	private static final ILogger s_logger = LoggerFactory.createLogger(DbConnection.class);

	
	public static final String LOG_NAME =		"ErrorViewer: ";

	
	/**
	 * Constructor is private because we implement the singleton pattern.
	 */
	private MessageFilter()
	{
		createFilterDialog();
	}
	
	
	/**
	 * The first call builds the whole dialog, which is owned by and centered on
	 * IntegrationAdministrationWindow.s_Window as it is at that moment.
	 */
	public static MessageFilter getInstance()
	{
		if (s_filter == null)
		{
			s_filter = new MessageFilter();
		}
		return s_filter;
	}

	/**
	 * Returns the Displayable Filters
	 * @return an string with the Displayable filters the user has entered
	 */
	public String getFilter()
		//Take the filter and return it so the user can see it
	{
		// Filters are appended in a fixed order, and "All" or empty values are dropped; for
		// example status "New", code "All" and details "abc" give "status = New; detailsText =
		// abc; ".
		String m_Return = buildDisplayableFilter("status", (String)m_comboboxStatus.getSelectedItem(), "");
		m_Return = buildDisplayableFilter("code", (String)m_comboboxCode.getSelectedItem(), m_Return);
		m_Return = buildDisplayableFilter("priority", (String)m_comboboxPriority.getSelectedItem(), m_Return);
		m_Return = buildDisplayableFilter("entity", (String)m_comboboxEventEntity.getSelectedItem(), m_Return);
		m_Return = buildDisplayableFilter("source", (String)m_comboboxSource.getSelectedItem(), m_Return);
		m_Return = buildDisplayableFilter("type", (String)m_comboboxMessageType.getSelectedItem(), m_Return);
		m_Return = buildDisplayableFilter("supplier", (String)m_comboboxSupplier.getSelectedItem(), m_Return);
		m_Return = buildDisplayableFilter("detailsText", m_txtMessageDetails.getText(), m_Return);
		
		m_Return = buildDisplayableFilter("fromDate", (String)m_fromDateCombo.getSelectedItem(), m_Return);
		m_Return= buildDisplayableFilter("fromTime", m_fromTime.getText(), m_Return);
		m_Return = buildDisplayableFilter("toDate", (String)m_toDateCombo.getSelectedItem(), m_Return);
		m_Return = buildDisplayableFilter("toTime", m_toTime.getText(), m_Return);

		return m_Return;
	}
	
	/**
	 * Appends an Displayable filter
	 * @param aDisplayedFilterName The Name of the filter
	 * @param aFilterValue The value of the filter
	 * @param someDisplayedFiltersSoFar String with the Displayable filters
	 * @return String
	 */
	private String buildDisplayableFilter(String aDisplayedFilterName, String aFilterValue, String someDisplayedFiltersSoFar)
	{
		String m_Return=someDisplayedFiltersSoFar;
		// A value is shown only if it is non-null, not "All" in any letter case and not empty;
		// otherwise the text built so far is returned unchanged.
		if (aFilterValue!=null && !aFilterValue.equalsIgnoreCase(("All")) && !aFilterValue.equals(""))
		{ 
			String filter= aDisplayedFilterName + " = " +  aFilterValue + "; ";
			m_Return = someDisplayedFiltersSoFar +  filter;
		}
		return m_Return;
	}
			
//************************************************************		
		//The Dialog box component

	/**
	 * Creates a Dialox box
	 *
	 */
	private void createFilterDialog()
	{
		// The guard keeps the dialog from being rebuilt, although the private constructor is the
		// only caller.
		if (m_filterDialog == null)
		{
			JPanel panel = getFilterPanel();
			
			// The third argument makes the dialog modal, so setVisible(true) in displayFilterPanel
			// blocks until a button disposes it.
			m_filterDialog = new JDialog(IntegrationAdministrationWindow.s_Window, "Filter",true);
			m_filterDialog.setSize(new Dimension(675, 225));
			
			Container contentPane = m_filterDialog.getContentPane();
			// With a null layout, every component is placed by its setBounds call; the button
			// panel starts at y 120, below the filter panel.
			contentPane.setLayout(null);
			
			JPanel textareaPanel = new JPanel();
			textareaPanel.setLayout(null);	
			
			JButton okButton = new JButton("Ok");
			JButton cancelButton = new JButton("Cancel");

			
			
			okButton.setBounds(250,35 , 80, 25);
			cancelButton.setBounds(335,35,80,25);
			
			okButton.addActionListener
			(new ActionListener() 
				{
					public void actionPerformed(ActionEvent ev)
					{
					    // If either time is invalid, an error has already been reported, and the
					    // dialog stays open with the flag unchanged.
					    if (validateFilters()) {
						m_isFilterValidated = true;
							try
							{
								updateComboBoxes();
							} catch (SQLException e) {
								// A database failure while reloading the lists is only reported;
								// the flag stays true and the dialog still closes.
								HandleExceptions.insertException(e, false);
							}
						m_filterDialog.dispose();
						}	
					}
				}
			);
			
			cancelButton.addActionListener
			(new ActionListener() 
				{
					public void actionPerformed(ActionEvent ev)
					{
						// Cancel only clears the flag; values already typed or selected stay in
						// the widgets and are still returned by the getters.
						m_isFilterValidated = false;
						m_filterDialog.dispose();
					}
				}
			);
			
			textareaPanel.setBounds(0,120,675,100);
			textareaPanel.add(okButton);
			textareaPanel.add(cancelButton);
			
			
			panel.setBounds(0,0,750,145);
			contentPane.add(panel);
			contentPane.add(textareaPanel);
			
		
			m_filterDialog.setContentPane(contentPane);
			
			//User can not resize the dialog box
			m_filterDialog.setResizable(false);
			
			// center dialog compared to IntegrationAdministrationWindow
			m_filterDialog.setLocationRelativeTo(IntegrationAdministrationWindow.s_Window);
		}
	}
	
	
	
	/**
	 * Builds the filter area with absolute positions inside a FlowLayout wrapper and stores every
	 * input widget in a field so the getters, getFilter and ClearDateListener can read or reset
	 * it.
	 */
	private JPanel getFilterPanel()
	{
		JPanel panel = new JPanel();
		JLabel fromTimeLabel = new JLabel("(HH:mm)");
		JLabel toTimeLabel = new JLabel("(HH:mm)");
		JLabel statusLabel = new JLabel("Status:");
		JLabel priorityLabel = new JLabel("Priority:");
		JLabel codeLabel = new JLabel("Code:");
		JLabel m_SourceLabel = new JLabel("Source:");
		JLabel m_SupplierLabel = new JLabel("Supplier:");
		JLabel m_MessageTypeLabel = new JLabel("MessageType:");
		JButton clearAllButton = new JButton("Clear All");
		JLabel m_DetailsTextLabel = new JLabel("DetailsText:");
		
		JLabel m_EntityLabel = new JLabel("Entity:");
		JLabel m_OriginalEventLabel = new JLabel("Original Event:");
	
		clearAllButton.addActionListener(new ClearDateListener());
		
		m_txtMessageDetails = new JTextField();
		
		m_fromTime = new JTextField();
		m_toTime = new JTextField();
		m_txtOriginalEvent = new JTextField("");
		JPanel filterPanel = new JPanel();
		
		m_comboboxStatus = new JComboBox(m_comboboxStatusList);
		m_comboboxPriority = new JComboBox(m_comboboxPriorityList);
		m_comboboxCode = new JComboBox(m_comboboxCodeList);
		m_comboboxMessageType = new JComboBox(m_comboboxMessageTypeList);
		m_comboboxSource = new JComboBox(m_comboBoxSourceList);
		m_comboboxSupplier = new JComboBox(m_comboBoxSupplierList);
		m_comboboxEventEntity = new JComboBox(m_comboBoxEventEntityList);
		m_txtOriginalEvent.setToolTipText("Finds the typed text inside the Original Event");
		m_comboboxStatus.setToolTipText("The status of the error. (default value: NEW)");
		m_comboboxPriority.setToolTipText("The priority of the error.");
		m_comboboxCode.setToolTipText("The error code of the error.");
		// The reset further down selects index 0, so the status box actually starts on "All"
		// rather than "New".
		m_comboboxStatus.setSelectedItem("New");
		m_comboboxMessageType.setToolTipText("The type of the error message");
		m_comboboxSource.setToolTipText("The source of the error message");
		m_comboboxSupplier.setToolTipText("The supplier of the error message");
		m_txtMessageDetails.setToolTipText("Finds the typed text inside the DetailsText column");
		m_comboboxEventEntity.setToolTipText("The Event entity");
		
		panel.setLayout(new FlowLayout(FlowLayout.LEFT,8,0));
		
		filterPanel.setVisible(true);
		filterPanel.setLayout(null);
		filterPanel.setPreferredSize(new Dimension(650, 145));
		filterPanel.setBorder(new TitledBorder(new TitledBorder(LineBorder.createGrayLineBorder(), "Filter")));
		
		JLabel m_FromDateLabel = new JLabel("From Date:");
		m_fromDateCombo.setToolTipText("from selected date at 00:00");
		m_toDateCombo.setToolTipText("to selected date at 23:59:59");
		JLabel m_ToDateLabel = new JLabel("To Date:");
		
		m_FromDateLabel.setBounds(10,115 , 100, 20);
		m_fromDateCombo.setBounds(70,115,80,20);
		m_fromTime.setBounds(155,115,40,20);
		fromTimeLabel.setBounds(200,115,50,20);
		m_fromTime.setToolTipText("Time in HH:mm");
		m_ToDateLabel.setBounds(265,115,80,20);
		m_toDateCombo.setBounds(310,115,80,20);
		m_toTime.setBounds(395,115,40,20);
		toTimeLabel.setBounds(440,115,50,20);
		m_toTime.setToolTipText("Time in HH:mm");
		clearAllButton.setBounds(495,115,80,20);
		m_DetailsTextLabel.setBounds(400,40,100,20);
		m_txtMessageDetails.setBounds(480,40,150,20);
		statusLabel.setBounds(10,15,100,20);
		codeLabel.setBounds(10,40,100,20);
		priorityLabel.setBounds(10,65,100,20);
		m_comboboxStatus.setBounds(70,15,80,20);
		m_comboboxPriority.setBounds(70,65,80,20);
		m_comboboxCode.setBounds(70,40,80,20);
		m_SourceLabel.setBounds(160,40,100,20);
		m_SupplierLabel.setBounds(400,15,100,20);
		m_comboboxSource.setBounds(240,40,150,20);
		m_comboboxSupplier.setBounds(480,15,150,20);
		m_MessageTypeLabel.setBounds(160,15,100,20);
		m_comboboxMessageType.setBounds(240,15,150,20);
		m_EntityLabel.setBounds(10,90,100,20);
		m_comboboxEventEntity.setBounds(70,90,80,20);
		m_OriginalEventLabel.setBounds(400,65,100,20);
		m_txtOriginalEvent.setBounds(480,65,150,20);
		
		filterPanel.add(statusLabel);
		filterPanel.add(codeLabel);
		filterPanel.add(priorityLabel);
		filterPanel.add(m_comboboxPriority);
		filterPanel.add(m_comboboxStatus);
		filterPanel.add(m_comboboxCode);
		filterPanel.add(m_SourceLabel);
		filterPanel.add(m_SupplierLabel);
		filterPanel.add(m_comboboxSupplier);
		filterPanel.add(m_comboboxSource);
		filterPanel.add(m_MessageTypeLabel);
		filterPanel.add(m_comboboxMessageType);	
		filterPanel.add(m_OriginalEventLabel);
		filterPanel.add(m_txtOriginalEvent);		
		filterPanel.add(m_FromDateLabel);
		filterPanel.add(m_fromDateCombo);
		filterPanel.add(m_fromTime);
		filterPanel.add(m_ToDateLabel);
		filterPanel.add(m_toTime);
		filterPanel.add(m_toDateCombo);
		filterPanel.add(clearAllButton);
		filterPanel.add(m_DetailsTextLabel);		
		filterPanel.add(m_txtMessageDetails);
		filterPanel.add(m_EntityLabel);
		filterPanel.add(m_comboboxEventEntity);	
		filterPanel.add(fromTimeLabel);
		filterPanel.add(toTimeLabel);
		
		
		
		// Repeats the Clear All reset so the dialog opens in the same state the Clear All button
		// produces.
		m_toDateCombo.removeAllItems();
		m_fromDateCombo.removeAllItems();
		m_fromDateCombo.updateUI();
		m_toDateCombo.updateUI();
		m_fromTime.setText("");
		m_toTime.setText("");
		m_comboboxStatus.setSelectedIndex(0);
		m_comboboxPriority.setSelectedIndex(0);
		m_comboboxCode.setSelectedIndex(0);
		m_comboboxMessageType.setSelectedIndex(0);
		m_comboboxSource.setSelectedIndex(0);
		m_comboboxSupplier.setSelectedIndex(0);
		m_comboboxEventEntity.setSelectedIndex(0);
		m_txtOriginalEvent.setText("");
		m_txtMessageDetails.setText("");
		
		panel.add(filterPanel);
		
		return panel;
	}
	
//************************************************************

		public void displayFilterPanel() 
		{
//				Reset the validate state
			m_isFilterValidated = false;
			// Blocks here until Ok or Cancel disposes the dialog, because the dialog is modal.
			m_filterDialog.setVisible(true);
		}

		/**
		 * Gets the state of the validate flag
		 * @return True if a valid filter has been set, false otherwise.
		 */
		public boolean isFilterValidated()
		{
			return m_isFilterValidated;
		}

	/**
	 * Checks the from time before the to time and stops at the first failure, so the user sees at
	 * most one error message.
	 */
	private boolean validateFilters()
		{
		if(validateTimeStamp(m_fromTime.getText(), "fromDate") && 
		validateTimeStamp(m_toTime.getText(), "toDate")) return true;
			else return false;
		}
	
		/**
		 * The second argument only labels the error message; an empty time counts as valid and
		 * means no time limit.
		 */
		private boolean validateTimeStamp(String verifyTime, String verifyDate)
		{
			// Parsing rejects text such as "ab", and the split on ':' then reads the numbers for
			// the range check.
			if (!verifyTime.equals(""))
			{
				DateFormat timeFormat = new SimpleDateFormat("HH:mm");
			
				try
				{
					timeFormat.parse(verifyTime);
					int pos = verifyTime.indexOf(":");
					String hourString = verifyTime.substring(0, pos);
					String minuteString = verifyTime.substring(pos+1, verifyTime.length());
			
					int hour = Integer.parseInt(hourString);
					int minutes = Integer.parseInt(minuteString);
			
					// Needed because lenient parsing accepts out-of-range values: for "24:00",
					// parse succeeds, but hour 24 fails this check and the error is shown.
					if (hour < 0 || hour > 23 || minutes < 0 || minutes > 59)
					{
						HandleExceptions.insertExceptionAsString(verifyDate + " - Time not valid. \n\n Time should be in HH:mm format where HH (0-23) and mm (0-59)",
										 														false);
						return false;
					}
				}
				catch (ParseException | NumberFormatException pe)
				{
					HandleExceptions.insertExceptionAsString(verifyDate + " - Time not valid. \n\n Time should be in HH:mm format where HH (0-23) and mm (0-59)",
											 				 false);
					return false;
				}
			}
			return true;
		}
	
		/**
		 * Builds a "date HH:mm:ss" string from a date and an optional time; with no time, the from
		 * bound becomes the start of the day and any other bound the last second of the day.
		 */
		public String combineDateTimeFilter(String date, String time, String s_dateTyp)
		{
		String datum = date;
		String tijd = "";
		String datumTijd = "";
		
				if (!time.equals(""))
				{
					int pos = time.indexOf(":");
					int hour = Integer.parseInt(time.substring(0, pos));
					int minute = Integer.parseInt(time.substring(pos+1, time.length())); 	
					// Hours and minutes are zero-padded to two digits, so time "7:5" appends "
					// 07:05:00" to the date.
					if(hour < 10)
					{
						tijd = " 0" + Integer.toString(hour);
						datum = datum + tijd;
					}
					else
					{
						tijd = " " + Integer.toString(hour);
						datum = datum + tijd;
					}
				
					if(minute < 10)
					{
						tijd = ":0" + Integer.toString(minute) + ":00";
						datum = datum + tijd;
					}
					else
					{
						tijd = ":" + Integer.toString(minute) + ":00";
						datum = datum + tijd;
					}
					datumTijd = datum;
				}
				else
				{
					// The comparison ignores case, and any value other than "fromDate" is treated
					// as the upper bound.
					if (s_dateTyp.equalsIgnoreCase("fromDate"))
					datumTijd = date + " 00:00:00";
					else
					datumTijd = date + " 23:59:59";
				}
		return datumTijd;
		}
	
		/**
		 * Appends one equality condition to a query fragment; single quotes in the value are
		 * doubled inside the quotes, so column messageCode with value O'X on an empty query gives
		 * " WHERE messageCode = 'O''X'".
		 */
		public String equalQuery(String s_Column, String s_Value, String s_Query)
		{
		// priority values are numeric and stay unquoted
		if(!s_Column.equals("eventPriority"))
			s_Value = "'" + s_Value.replace("'", "''") + "'";
			
		// A non-empty fragment means a condition exists already, so the new one is joined with
		// AND; for example, adding eventPriority 3 then gives " WHERE messageCode = 'O''X' AND
		// eventPriority = 3".
		if(s_Query.length() > 0)
			s_Query = s_Query + " AND " + s_Column + " = " + s_Value;
		else
			s_Query = s_Query + " WHERE " + s_Column + " = " + s_Value;
		
		return s_Query;
		}
	
		public void updateComboBoxes() throws
				SQLException {
		
		// One connection serves all six list queries; the column names passed must match the
		// configured table.
		DbConnection dbConnection = new DbConnection();
		// The connection, with the statements of fillComboBox, is closed when the lists are filled
		// or a query fails.
		try (Connection connection = dbConnection.createConnection()) {

				// fillComboBox returns the box it was given, so these assignments keep the same
				// widgets and their positions in the dialog.
				m_comboboxMessageType = fillComboBox(connection, "messageType", m_comboboxMessageType);
				m_comboboxSource = fillComboBox(connection, "messageSource", m_comboboxSource);
				m_comboboxSupplier = fillComboBox(connection, "eventSupplier", m_comboboxSupplier);
				m_comboboxCode = fillComboBox(connection, "messageCode", m_comboboxCode);
				m_comboboxPriority = fillComboBox(connection, "eventPriority", m_comboboxPriority);
				m_comboboxEventEntity = fillComboBox(connection, "eventEntity", m_comboboxEventEntity);
			
		} catch (SQLException e) {

  			// Any failure is rethrown as a new SQLException carrying only the message text, which
  			// the Ok handler reports.
  			throw new SQLException(e.getMessage());
  			
		}
	}	
	
	/**
	 * Replaces a box's items with "All" followed by the distinct non-empty values of one column,
	 * and keeps the earlier choice where the new list still has it.
	 */
	private JComboBox fillComboBox(Connection connection, String filterValue, JComboBox comboBox) throws
					SQLException {
		
		s_logger.flowMessage("Start updating filter control: " +  filterValue);
		
		ConfigurationReader cfgReader		= null;
		
		try {
			
			cfgReader			= ConfigurationReader.getInstance();
			
			} catch (Exception e) {
				s_logger.errorMessage(e.getMessage());
				HandleExceptions.insertException(e, false);

			// Without configuration, the table name is unknown, so no query runs and the box keeps
			// its current items.
			return comboBox;
		}
		
		s_logger.flowMessage("Before execute.");
		Statement statement = connection.createStatement();

		// The column name and the table name are joined directly into the SQL text, so filterValue
		// must be an existing column name.
		ResultSet resultSet = statement.executeQuery("Select distinct " + filterValue + " from " + cfgReader.getJdbcTableName());
		
		s_logger.flowMessage("After execute.");
			
		// The selection is read before the items are cleared, because clearing discards it.
		String selectedItem = comboBox.getSelectedItem().toString();
		
		// After clearing, "All" is added first and becomes the selection, so a previous value
		// missing from the new results leaves the box on "All".
		comboBox.removeAllItems();
		comboBox.addItem("All");
				
		
			while(resultSet.next()) {
			
				String item = resultSet.getString(filterValue);
				
				// Null and empty column values are skipped so that no blank choice appears in the
				// list.
				if(item == null || item.equalsIgnoreCase("")) continue;
				
				s_logger.flowMessage("Item: " + item +" added.");
				comboBox.addItem(item);
			
			}

		comboBox.setSelectedItem(selectedItem);
		statement.close();			
		resultSet.close();
		
		s_logger.flowMessage("End updating filter control: " +  filterValue);

		return comboBox;
		
	}
		
		/**
		 * Gets the Status filter combo box
		 * @return Status combo box
		 */
		public JComboBox getStatusFilter()
		{
			// Unlike the other getters, this returns the box itself rather than its selected
			// value.
			return m_comboboxStatus;
		}
		
		/**
		 * Gets the Priority filter value
		 * @return Priority filter
		 */
		public String getPriorityFilter()
		{
			return (String)m_comboboxPriority.getSelectedItem();
		}
		
		/**
		 * Gets the Code filter value
		 * @return Code Filter
		 */
		public String getCodeFilter()
		{
			return (String)m_comboboxCode.getSelectedItem();
		}
	
		/**
		 * Gets the MessageType filter value
		 * @return MessageType Filter
		 */
		public String getMessageTypeFilter()
		{
			return (String)m_comboboxMessageType.getSelectedItem();
		}
	
		/**
		 * Gets the Source filter
		 * @return The source of the message.
		 */
		public String getSourceFilter()
		{
			return (String)m_comboboxSource.getSelectedItem();
		}
	
		/**
		 * Gets the Supplier filter
		 * @return Supplier type string
		 */
		public String getSupplierFilter()
		{
			return (String)m_comboboxSupplier.getSelectedItem();
		}
		
		/**
		 * Gets the EventEntity filter
		 * @return Event entity
		 */
		public String getEventEntityFilter()
		{
			return (String)m_comboboxEventEntity.getSelectedItem();
		}
		
		/**
		 * Returns the typed search text, or an empty string when the user entered nothing.
		 */
		public String getOriginalEventFilter()
		{
			return m_txtOriginalEvent.getText();
		}
	
		/**
		 * Gets the FromTime filter
		 * @return The From Time filter
		 */
		public String getFromTimeFilter()
		{
			return m_fromTime.getText();
		}
	
		/**
		 * Gets the ToTime filter
		 * @return The To Time filter
		 */
		public String getToTimeFilter()
		{
			return m_toTime.getText();
		}
		
		/**
		 * Gets the MessageDetails filter
		 * @return String
		 */
		public String getMessageDetailsFilter()
		{
			return m_txtMessageDetails.getText();
		}
		
		/**
		 * Returns the widget rather than a string, so callers read the chosen date from it
		 * themselves.
		 */
		public DateComboBox getFromDateFilter()
		{
			return m_fromDateCombo;
		}
	
		/**
		 * Gets the ToDate filter
		 * @return The To Date filter
		 */
		public DateComboBox getToDateFilter()
		{
			return m_toDateCombo;
		}

	/**
	 * Clear All empties both date boxes and both time fields, puts every combo box back on its
	 * first item ("All") and blanks both text searches.
	 */
	private class ClearDateListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
				m_toDateCombo.removeAllItems();
				m_fromDateCombo.removeAllItems();
				m_fromDateCombo.updateUI();
				m_toDateCombo.updateUI();
				m_fromTime.setText("");
				m_toTime.setText("");
				m_comboboxStatus.setSelectedIndex(0);
				m_comboboxPriority.setSelectedIndex(0);
				m_comboboxCode.setSelectedIndex(0);
				m_comboboxMessageType.setSelectedIndex(0);
				m_comboboxSource.setSelectedIndex(0);
				m_comboboxSupplier.setSelectedIndex(0);
				m_comboboxEventEntity.setSelectedIndex(0);
				m_txtOriginalEvent.setText("");
				m_txtMessageDetails.setText("");
		}
	}

}
