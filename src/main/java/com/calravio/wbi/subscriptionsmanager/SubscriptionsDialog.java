/*
 * Shows a modal editor for one subscription, with Consumer, Broker and Producer tabs, and writes
 * the result into a shared table model. The constructor calls createModifyDialog, which loads the
 * bus component names, builds the widgets, and fills them either from the selected row's
 * XmlDataObject or from defaults. The constructor then shows the inner dialog, which holds the
 * call until Save or Cancel disposes it. The inner listener classes share the dialog's fields. The
 * list listeners keep the selection vectors and list models in step, and the checkbox listener
 * turns the producer event part on or off. Save validates the input, rejects a duplicate key,
 * copies the widgets into m_tempObj and sets m_isSaved for the caller to read through isSaved.
 */
package com.calravio.wbi.subscriptionsmanager;

import com.baan.owimpl.fw.ccf.BusComponentContext;
import com.calravio.wbi.integrationadministration.IntegrationAdministrationWindow;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * The window the user sees is m_createModifyDialog, a separate modal dialog. This object holds the
 * state its listeners share and the result read through isSaved.
 */
public class SubscriptionsDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * The modal window that is actually shown. It stays null when the bus component list cannot be
	 * loaded, or when an exception is thrown before the window is built, and the constructor then
	 * shows nothing.
	 */
	JDialog m_createModifyDialog;
	
	/**
	 * List models that mirror m_consumerSelection and m_producerSelection item for item, so a
	 * JList index is also a vector index for Change and Remove.
	 */
	DefaultListModel m_consumerListModel;
	DefaultListModel m_producerListModel;
	/**
	 * When checked, the producer event entity, action, filter, language and selection are saved.
	 * When unchecked, Save stores them empty.
	 */
	JCheckBox m_chkProducerOptional;
	
	/**
	 * Kept as fields, unlike the other labels, so the checkbox listener can grey them out and
	 * enable them again.
	 */
	JLabel m_lblProducerEventEntity;
	JLabel m_lblProducerEventAction;
	JLabel m_lblProducerSelectionAttribute;
	
	JList m_lstConsumerSelection = null;
	JList m_lstProducerSelection = null;

	JButton m_btnConsumerSelectionUpdate;
	JButton m_btnConsumerSelectionDelete;
	JButton m_btnConsumerSelectionAdd;
	
	JButton m_btnProducerSelectionUpdate;
	JButton m_btnProducerSelectionDelete;
	JButton m_btnProducerSelectionAdd;
	
	JButton m_btnModifyWindowSaveButton;
	JButton m_btnModifyWindowCancelButton;
	
	/**
	 * Editable combos whose first item is the sentinel "not selected". Save treats that sentinel
	 * as an unfilled field.
	 */
	JComboBox m_cmbConsumerBuscomponent;
	JTextField m_txtConsumerIdentifier;

	JComboBox m_cmbProducerBuscomponent;
	JTextField m_txtProducerIdentifier;

	JComboBox m_cmbBrokerBuscomponent;
	JTextField m_txtBrokerIdentifier;

	JTextField m_txtConsumerEventEntity;
	JTextField m_txtConsumerEventAction;
	JTextField m_txtAddConsumerSelection;
	JTextField m_txtConsumerLanguage;
	
	JTextField m_txtProducerEventEntity;
	JTextField m_txtProducerEventAction;
	JTextField m_txtAddProducerSelection;
	JTextField m_txtProducerLanguage;
	
	/**
	 * Filter trees shown in scroll panes on the Consumer and Producer tabs. Save reads them back
	 * through getUpdatedXMLElement.
	 */
	XmlTreeEditor m_treeConsumerFilter;
	XmlTreeEditor m_treeProducerFilter;

	/**
	 * Save writes into this object. When modifying it is the row's own object, so edits show in
	 * place. When creating it is a fresh object that is appended to the data vector.
	 */
	XmlDataObject m_tempObj;
	/**
	 * The selections being edited. Save hands them to m_tempObj, so Cancel leaves a stored row's
	 * selections as they were.
	 */
	Vector m_consumerSelection = new Vector();
	Vector m_producerSelection = new Vector();

	/**
	 * True while creating. It decides whether Save skips m_selectedRow in the duplicate check and
	 * whether Save appends m_tempObj. Both Save and Cancel reset it to false.
	 */
	boolean m_isNewSubscription;
	DataModel m_dataModel;
	boolean m_isSaved = false;

	/**
	 * Row of the data model being edited. It is read only when modifying.
	 */
	int m_selectedRow;

	/**
	 * Builds the widgets, then shows the modal window.
	 */
	public SubscriptionsDialog(boolean isNewSubscription, DataModel dataModel, int selectedRow)
	{
		super(IntegrationAdministrationWindow.s_Window, "Create / Modify a subscription", true);
		m_isNewSubscription = isNewSubscription;
		m_dataModel = dataModel;
		m_selectedRow = selectedRow;
		
		createModifyDialog();

		// Because the inner dialog is modal, setVisible returns only after Save or Cancel disposes
		// it, so isSaved gives the outcome once the constructor returns. The check skips showing
		// when building failed early.
		if (m_createModifyDialog != null)
		{
			m_createModifyDialog.setVisible(true);
		}

	}

	/**
	 * Builds every widget and the inner dialog, and fills them from the stored row or from
	 * defaults. Errors are reported through HandleExceptions instead of being thrown.
	 */
	public void createModifyDialog()
	{
		m_consumerListModel = new DefaultListModel();
		m_producerListModel = new DefaultListModel();

		m_lstConsumerSelection = new JList();
		m_lstProducerSelection = new JList();
		
		m_lstConsumerSelection.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_lstProducerSelection.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	
		m_consumerListModel.removeAllElements();
		m_producerListModel.removeAllElements();
		
		try
		{
			
			String[] buscomponentsArray = null;
			String[] comboboxItems = null;
			try
			{	
				// If the directory lookup fails, a message is shown and the method returns before
				// the inner dialog exists, so the constructor displays nothing.
				buscomponentsArray = BusComponentContext.getInstance().list();
				comboboxItems = new String[buscomponentsArray.length+1];
			} catch(Exception directoryServiceException)
			{
				HandleExceptions.insertExceptionAsString(directoryServiceException.getMessage() + "\n\n Please configure the directory in the Central Configuration Console", false);
				return;
			}

			if(comboboxItems != null)
			{
				// Index 0 holds the sentinel and the names follow, shifted by one. For example,
				// the list {"A","B"} becomes {"not selected","A","B"}.
				comboboxItems[0] = "not selected";
				for(int i=1; i<=buscomponentsArray.length; i++)
				{
					comboboxItems[i] = buscomponentsArray[i-1];
				}
			}			

			// ############################# CREATE MODIFY WINDOW COMPONENTS ##############################################
			JLabel lblConsumerBuscomponent = new JLabel("Consumer Buscomponent");
			
			JLabel lblConsumerIdentifier = new JLabel("Consumer Identifier");
			JLabel lblProducerBuscomponent = new JLabel("Producer Buscomponent");
			JLabel lblProducerIdentifier = new JLabel("Producer Identifier");
			JLabel lblBrokerBuscomponent = new JLabel("Broker Buscomponent");
			JLabel lblBrokerIdentifier = new JLabel("Broker Identifier");

			JLabel lblConsumerEventEntity = new JLabel("Event Entity");
			JLabel lblConsumerEventAction = new JLabel("Event Action");
			JLabel lblConsumerSelectionItems = new JLabel("Selection Items");
			m_lblProducerEventEntity = new JLabel("Event Entity");
			m_lblProducerEventAction = new JLabel("Event Action");
			JLabel lblProducerSelectionItems = new JLabel("Selection Items");

			JLabel lblConsumerLanguage = new JLabel("Language");
			JLabel lblProducerLanguage = new JLabel("Language");

			JLabel lblConsumerSelectionAttribute = new JLabel("Attribute");
			m_lblProducerSelectionAttribute = new JLabel("Attribute");
			
			JLabel lblProducerOptional = new JLabel("Insert optional fields");
			lblProducerOptional.setBounds(10,90,130,20);
			m_chkProducerOptional = new JCheckBox();
			m_chkProducerOptional.setBounds(120,90,20,20);
			m_chkProducerOptional.addActionListener(new checkboxProducerOptionalListener());
			
			m_cmbConsumerBuscomponent = new JComboBox();
			// All three combos get a model built from the same item array.
			m_cmbConsumerBuscomponent.setModel(new TempComboBoxModel(comboboxItems));
			
			m_cmbProducerBuscomponent = new JComboBox();
			m_cmbProducerBuscomponent.setModel(new TempComboBoxModel(comboboxItems));
			
			m_cmbBrokerBuscomponent = new JComboBox();
			m_cmbBrokerBuscomponent.setModel(new TempComboBoxModel(comboboxItems));

			// Each editable combo's editor gets a ComboBoxAutoSelection document bound to that
			// same combo.
			m_cmbConsumerBuscomponent.setEditable(true);
			((JTextComponent)m_cmbConsumerBuscomponent.getEditor().getEditorComponent()).setDocument(new ComboBoxAutoSelection(m_cmbConsumerBuscomponent));
			
			m_cmbProducerBuscomponent.setEditable(true);
			((JTextComponent)m_cmbProducerBuscomponent.getEditor().getEditorComponent()).setDocument(new ComboBoxAutoSelection(m_cmbProducerBuscomponent));
			
			m_cmbBrokerBuscomponent.setEditable(true);			
			((JTextComponent)m_cmbBrokerBuscomponent.getEditor().getEditorComponent()).setDocument(new ComboBoxAutoSelection(m_cmbBrokerBuscomponent));
			
			m_txtConsumerIdentifier = new JTextField();
			m_txtProducerIdentifier = new JTextField();
			m_txtBrokerIdentifier = new JTextField();
			m_txtConsumerEventEntity = new JTextField();
			m_txtConsumerEventAction = new JTextField();
			m_txtAddConsumerSelection = new JTextField();
			m_txtConsumerLanguage = new JTextField();

			m_txtProducerEventEntity = new JTextField();
			m_txtProducerEventAction = new JTextField();
			m_txtAddProducerSelection = new JTextField();
			m_txtProducerLanguage = new JTextField();

			m_btnConsumerSelectionUpdate = new JButton("Change");
			m_btnConsumerSelectionDelete = new JButton("Remove");
			m_btnConsumerSelectionAdd = new JButton("Add");
			
			m_btnProducerSelectionUpdate = new JButton("Change");
			m_btnProducerSelectionDelete = new JButton("Remove");
			m_btnProducerSelectionAdd = new JButton("Add");
			
			m_btnModifyWindowSaveButton = new JButton("Save & Close");
			m_btnModifyWindowCancelButton = new JButton ("Cancel");
			
			//Positions
			lblConsumerBuscomponent.setBounds(10,20,125,20);
			// Every panel uses a null layout, so each component needs explicit bounds in its
			// parent's coordinates. Panels on different tabs reuse the same coordinates.
			lblConsumerIdentifier.setBounds(10,50,100,20);
			lblProducerBuscomponent.setBounds(10,20,120,20);
			lblProducerIdentifier.setBounds(10,50,100,20);
			lblBrokerBuscomponent.setBounds(10,20,120,20);
			lblBrokerIdentifier.setBounds(10,50,100,20);
			
			lblConsumerEventEntity.setBounds(10,125,100,20);
			lblConsumerEventAction.setBounds(10,155,100,20);
			lblConsumerSelectionItems.setBounds(10,10,100,20);
			lblConsumerLanguage.setBounds(10,70,100,20);
			
			m_lblProducerEventEntity.setBounds(10,125,100,20);
			m_lblProducerEventAction.setBounds(10,155,100,20);
			lblProducerSelectionItems.setBounds(10,10,100,20);
			lblProducerLanguage.setBounds(10,70,100,20);
			
			m_btnConsumerSelectionUpdate.setBounds(105,45,75,20);
			m_btnConsumerSelectionDelete.setBounds(180,45,75,20);
			m_btnConsumerSelectionAdd.setBounds(45,45,60,20);
			m_txtAddConsumerSelection.setBounds(70,20,185,20);
			lblConsumerSelectionAttribute.setBounds(15,20,70,20);
			
	
			m_txtConsumerEventEntity.setBounds(100,125,175,20);			
			m_txtConsumerEventAction.setBounds(100,155,175,20);
			m_txtConsumerLanguage.setBounds(100,70,100,20);
			
			m_btnProducerSelectionUpdate.setBounds(105,45,75,20);
			m_btnProducerSelectionDelete.setBounds(180,45,75,20);
			m_btnProducerSelectionAdd.setBounds(45,45,60,20);
			m_txtAddProducerSelection.setBounds(70,20,185,20);
			m_lblProducerSelectionAttribute.setBounds(15,20,125,20);

			m_btnModifyWindowSaveButton.setBounds(440,515,100,20);
			m_btnModifyWindowCancelButton.setBounds(540,515,70,20);

			m_cmbConsumerBuscomponent.setBounds(140,20,280,20);
			m_txtConsumerIdentifier.setBounds(140,50,280,20);

			m_cmbProducerBuscomponent.setBounds(140,20,280,20);
			m_txtProducerIdentifier.setBounds(140,50,280,20);

			m_cmbBrokerBuscomponent.setBounds(140,20,280,20);
			m_txtBrokerIdentifier.setBounds(140,50,280,20);

			m_txtProducerEventEntity.setBounds(100,125,175,20);			
			m_txtProducerEventAction.setBounds(100,155,175,20);
			m_txtProducerLanguage.setBounds(100,70,100,20);
			
						
			//Disable
			m_btnConsumerSelectionUpdate.setEnabled(false);
			// Change and Remove start disabled. The list selection listeners enable them once an
			// item is selected.
			m_btnConsumerSelectionDelete.setEnabled(false);
			m_btnProducerSelectionUpdate.setEnabled(false);
			m_btnProducerSelectionDelete.setEnabled(false);
		
			m_btnConsumerSelectionUpdate.addActionListener(new ConsumerSelectionUpdateActionListener());
			m_btnConsumerSelectionDelete.addActionListener(new ConsumerSelectionDeleteActionListener());
			m_btnConsumerSelectionAdd.addActionListener(new ConsumerSelectionAddActionListener());
			
			m_btnProducerSelectionUpdate.addActionListener(new ProducerSelectionUpdateActionListener());
			m_btnProducerSelectionDelete.addActionListener(new ProducerSelectionDeleteActionListener());
			m_btnProducerSelectionAdd.addActionListener(new ProducerSelectionAddActionListener());
			
			m_btnModifyWindowSaveButton.addActionListener(new ModifyWindowSaveButtonListener());
			m_btnModifyWindowCancelButton.addActionListener(new ModifyWindowCancelButtonListener());
			
			if(!m_isNewSubscription)
			{
				// Column 5 of the data model holds the row's XmlDataObject. Save writes the edits to
				// this object.
				m_tempObj = (XmlDataObject)m_dataModel.getValueAt(m_selectedRow,5);

				//Initialize
				m_cmbConsumerBuscomponent.setSelectedItem(m_tempObj.getConsumerBusComponent());
				// Modify path: each widget is filled from the stored row, and nothing is written
				// back until Save.
				m_txtConsumerIdentifier.setText(m_tempObj.getConsumerIdentifier());

				m_cmbProducerBuscomponent.setSelectedItem(m_tempObj.getProducerBusComponent());
				m_txtProducerIdentifier.setText(m_tempObj.getProducerIdentifier());

				m_cmbBrokerBuscomponent.setSelectedItem(m_tempObj.getBrokerBusComponent());
				m_txtBrokerIdentifier.setText(m_tempObj.getBrokerIdentifier());

				m_txtConsumerLanguage.setText(m_tempObj.getConsumerLanguage());
				m_txtConsumerEventEntity.setText(m_tempObj.getConsumerEventEntity());
				m_txtConsumerEventAction.setText(m_tempObj.getConsumerEventAction());

				// The list model is filled in the same order as the vector, so indexes match for
				// Change and Remove.
				Vector consumerSelection = m_tempObj.getConsumerSelection();
				if(consumerSelection != null && !consumerSelection.isEmpty())
				{
					m_consumerSelection.addAll(consumerSelection);
					for(int i=0; i< consumerSelection.size(); i++)
					{
						m_consumerListModel.addElement((String)consumerSelection.elementAt(i));
					}
				}

				//Process the XML
				Element xmlElementConsumer = (Element)m_tempObj.getConsumerFilter();
				Element xmlElementProducer = (Element)m_tempObj.getProducerFilter();

				//INIT a TREE
				m_treeConsumerFilter = new XmlTreeEditor();
				// The consumer filter is built from the stored element as it is. Only the producer
				// filter falls back to an empty <Filter> element when none is stored.
				m_treeConsumerFilter.initTree(xmlElementConsumer);
				m_treeProducerFilter = new XmlTreeEditor();
				if( xmlElementProducer != null) {
					m_treeProducerFilter.initTree(xmlElementProducer);
				} else {
					m_treeProducerFilter.initTree("<Filter></Filter>");	
				}

				
				// Producer fields stay empty when the stored values are null.
				if(m_tempObj.getProducerEventEntity() != null) m_txtProducerEventEntity.setText(m_tempObj.getProducerEventEntity());
				if(m_tempObj.getProducerEventAction() != null) m_txtProducerEventAction.setText(m_tempObj.getProducerEventAction());
				if(m_tempObj.getProducerLanguage() != null) m_txtProducerLanguage.setText(m_tempObj.getProducerLanguage());
				// The listener is called directly to bring the producer controls in line with the
				// checkbox, which starts unchecked; its event argument is ignored. It calls
				// setFilterEnabled, so m_treeProducerFilter must be created above before this call.
				new checkboxProducerOptionalListener().actionPerformed(new ActionEvent("",0,""));				
							
				// Loaded after the first listener call, which ran with the checkbox unchecked and
				// left the list disabled.
				Vector producerSelection = m_tempObj.getProducerSelection();
				if(producerSelection != null && !producerSelection.isEmpty())
				{
					m_producerSelection.addAll(producerSelection);
					for(int i=0; i< producerSelection.size(); i++)
					{
						m_producerListModel.addElement((String)producerSelection.elementAt(i));
					}
				} 
				//enable optional checkbox				
				if( m_tempObj.getProducerEventEntity() != null &&
					m_tempObj.getProducerEventAction() != null &&
					!m_tempObj.getProducerEventEntity().equalsIgnoreCase("") &&
					!m_tempObj.getProducerEventAction().equalsIgnoreCase("")) {

						// The box is checked only when both producer entity and action are
						// non-empty. For example, entity "Order" with action "" leaves it
						// unchecked, so Save would clear the producer part unless the user checks
						// it. The listener runs again to enable the controls. No list item is
						// selected yet, so Change and Remove stay disabled.
						m_chkProducerOptional.setSelected(true);
						new checkboxProducerOptionalListener().actionPerformed(new ActionEvent("",0,""));

				}
								
					

			} else //New subscription
			{
				// New path: a fresh object that Save fills and appends. The producer controls are
				// disabled here to match the listener's unchecked branch, since the checkbox
				// starts unchecked.
				m_tempObj = new XmlDataObject();
				
				m_cmbConsumerBuscomponent.setSelectedItem("not selected");
				m_cmbProducerBuscomponent.setSelectedItem("not selected");
				m_cmbBrokerBuscomponent.setSelectedItem("not selected");

				m_treeConsumerFilter = new XmlTreeEditor();
				m_treeConsumerFilter.initTree("<Filter></Filter>");
				m_treeProducerFilter = new XmlTreeEditor();
				m_treeProducerFilter.initTree("<Filter></Filter>");

				m_txtProducerEventEntity.setEditable(false);
				m_txtProducerEventAction.setEditable(false);
				m_treeProducerFilter.setFilterEnabled(false);
				m_lstProducerSelection.setEnabled(false);
				m_txtAddProducerSelection.setEditable(false);
				m_btnProducerSelectionAdd.setEnabled(false);
				m_btnProducerSelectionDelete.setEnabled(false);
				m_btnProducerSelectionUpdate.setEnabled(false);
				m_lblProducerEventAction.setEnabled(false);
				m_lblProducerEventEntity.setEnabled(false);
				m_lblProducerSelectionAttribute.setEnabled(false);
			}

			// The models are attached only after they are filled, and the selection listeners
			// after that, so loading the rows fires no selection events.
			m_lstConsumerSelection.setModel(m_consumerListModel);
			m_lstProducerSelection.setModel(m_producerListModel);
			
			m_lstConsumerSelection.addListSelectionListener(new listConsumerSelectionListener());
			m_lstProducerSelection.addListSelectionListener(new listProducerSelectionListener());
		
			// The inner window is modal and owned by the main administration window, and is laid
			// out with absolute bounds.
			m_createModifyDialog = new JDialog(IntegrationAdministrationWindow.s_Window, "Create/ Modify a Subscription", true);
			m_createModifyDialog.setSize(new Dimension(630,570));
			Container container = m_createModifyDialog.getContentPane();
			container.setLayout(null);

			// Each border object is shared by two components.
			TitledBorder filterBorder = new TitledBorder(new TitledBorder(LineBorder.createGrayLineBorder(), "Filter"));
			TitledBorder selectionBorder = new TitledBorder(new TitledBorder(LineBorder.createGrayLineBorder(), "Selection"));

			JTabbedPane tabPane = new JTabbedPane();
			tabPane.setBounds(10,10,600,495);
			
			JPanel consumerPanel = new JPanel();
			JPanel producerPanel = new JPanel();
			JPanel brokerPanel = new JPanel();
			
			JPanel consumerSelectionPanel = new JPanel();
			JPanel producerSelectionPanel = new JPanel();
			
			consumerPanel.setLayout(null);
			producerPanel.setLayout(null);
			brokerPanel.setLayout(null);
			consumerSelectionPanel.setLayout(null);
			producerSelectionPanel.setLayout(null);
			
			consumerPanel.setBounds(10,305,250,300);
			producerPanel.setBounds(10,305,250,300);
			brokerPanel.setBounds(10,305,250,300);
			consumerSelectionPanel.setBounds(5,200,275,260);
			consumerSelectionPanel.setBorder(selectionBorder);
			producerSelectionPanel.setBounds(5,200,275,260);
			producerSelectionPanel.setBorder(selectionBorder);

			m_treeConsumerFilter.setBounds(10,10,100,100);
			m_treeProducerFilter.setBounds(10,10,100,100);
			m_treeConsumerFilter.setBounds(300,115,285,345);
			m_treeProducerFilter.setBounds(300,115,285,345);

			m_lstConsumerSelection.setBounds(10,80,245,170);
			m_lstProducerSelection.setBounds(10,80,245,170);
			JScrollPane sclConsumerSelection = new JScrollPane(m_lstConsumerSelection);
		
			sclConsumerSelection.setBounds(10,80,245,170);
	
			JScrollPane sclProducerSelection = new JScrollPane(m_lstProducerSelection);
	
			sclProducerSelection.setBounds(10,80,245,170);

			// The trees and lists appear through their scroll panes, and it is the scroll panes
			// that are added to the panels.
			JScrollPane sclConsumerFilter = new JScrollPane(m_treeConsumerFilter,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			JScrollPane sclProducerFilter = new JScrollPane(m_treeProducerFilter,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			sclConsumerFilter.setBounds(300,115,285,345);
			sclConsumerFilter.setBorder(filterBorder);
			sclProducerFilter.setBounds(300,115,285,345);
			sclProducerFilter.setBorder(filterBorder);
			
			consumerSelectionPanel.add(sclConsumerSelection);
			producerSelectionPanel.add(sclProducerSelection);
			
			consumerPanel.add(lblConsumerEventEntity);
			consumerPanel.add(m_txtConsumerEventEntity);
			consumerPanel.add(lblConsumerEventAction);
			consumerPanel.add(m_txtConsumerEventAction);
			consumerPanel.add(lblConsumerLanguage);
			consumerPanel.add(m_txtConsumerLanguage);
			consumerPanel.add(consumerSelectionPanel);
			consumerPanel.add(sclConsumerFilter);

			consumerSelectionPanel.add(m_btnConsumerSelectionAdd);
			consumerSelectionPanel.add(m_btnConsumerSelectionUpdate);
			consumerSelectionPanel.add(m_btnConsumerSelectionDelete);
			consumerSelectionPanel.add(lblConsumerSelectionAttribute);
			consumerSelectionPanel.add(m_txtAddConsumerSelection);
			
			producerSelectionPanel.add(m_btnProducerSelectionAdd);
			producerSelectionPanel.add(m_btnProducerSelectionUpdate);
			producerSelectionPanel.add(m_btnProducerSelectionDelete);
			producerSelectionPanel.add(m_lblProducerSelectionAttribute);
			producerSelectionPanel.add(m_txtAddProducerSelection);
			
			producerPanel.add(sclProducerFilter);
			producerPanel.add(m_lblProducerEventEntity);
			producerPanel.add(m_lblProducerEventAction);
			producerPanel.add(producerSelectionPanel);
			producerPanel.add(m_txtProducerEventEntity);
			producerPanel.add(m_txtProducerEventAction);
			producerPanel.add(lblProducerLanguage);
			producerPanel.add(m_txtProducerLanguage);
			
			consumerPanel.add(m_cmbConsumerBuscomponent);
			consumerPanel.add(m_txtConsumerIdentifier);
			
			producerPanel.add(m_cmbProducerBuscomponent);
			producerPanel.add(m_txtProducerIdentifier);
			producerPanel.add(lblProducerOptional);
			producerPanel.add(m_chkProducerOptional);
			brokerPanel.add(m_cmbBrokerBuscomponent);
			brokerPanel.add(m_txtBrokerIdentifier);

			container.add(m_btnModifyWindowSaveButton);
			container.add(m_btnModifyWindowCancelButton);
			
			consumerPanel.add(lblConsumerBuscomponent);
			consumerPanel.add(lblConsumerIdentifier);
			
			producerPanel.add(lblProducerBuscomponent);
			producerPanel.add(lblProducerIdentifier);
			
			brokerPanel.add(lblBrokerBuscomponent);
			brokerPanel.add(lblBrokerIdentifier);

			m_btnModifyWindowSaveButton.setMnemonic('S');
			m_btnModifyWindowCancelButton.setMnemonic('C');
			
			// Tab order is Consumer, Broker, Producer.
			tabPane.addTab("Consumer",consumerPanel);
			tabPane.addTab("Broker",brokerPanel);
			tabPane.addTab("Producer",producerPanel);
			container.add(tabPane);
			
			m_createModifyDialog.setContentPane(container);
			m_createModifyDialog.setResizable(false);
			m_createModifyDialog.setLocationRelativeTo(IntegrationAdministrationWindow.s_Window);
			
		} catch (Exception e)
		{
			// Any failure while building is reported here. If it happens before the inner dialog
			// is created, m_createModifyDialog stays null and nothing is shown.
			HandleExceptions.insertException(e, false);
		}

	}	

	/**
	 * True only after Save has passed every check and written m_tempObj. Cancel, or closing the
	 * window, leaves it false.
	 */
	public boolean isSaved()
	{
		return m_isSaved;
	}

/**
 * Validates the widgets, rejects a duplicate subscription, then writes into m_tempObj and closes
 * the window.
 */
private class ModifyWindowSaveButtonListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{

			// Each element of this vector is cast to XmlDataObject for the duplicate check, and a
			// new subscription is appended to this same vector.
			Vector vector = m_dataModel.getDataVector();

//Now we have to do the general input checking
			if (m_cmbConsumerBuscomponent.getSelectedItem().equals("not selected"))
			{
				// Each check shows one message and returns with the dialog still open, so later
				// checks run only when earlier ones pass.
				HandleExceptions.insertExceptionAsString("Consumer buscomponent not filled",false);
				return;
			}

			if (m_txtConsumerIdentifier.getText().equals(""))
			{
				HandleExceptions.insertExceptionAsString("Consumer identifier not filled",false);
				return;
			}

			if (m_txtConsumerEventEntity.getText().equals(""))
			{
				HandleExceptions.insertExceptionAsString("Consumer event entity not filled",false);
				return;
			}

			if (m_txtConsumerEventAction.getText().equals(""))
			{
				HandleExceptions.insertExceptionAsString("Consumer event action not filled",false);
				return;
			}

			if (m_cmbBrokerBuscomponent.getSelectedItem().equals("not selected"))
			{
				HandleExceptions.insertExceptionAsString("Broker buscomponent not filled",false);
				return;
			}

			if (m_txtBrokerIdentifier.getText().equals(""))
			{
				HandleExceptions.insertExceptionAsString("Broker identifier not filled",false);
				return;
			}

			if (m_cmbProducerBuscomponent.getSelectedItem().equals("not selected"))
			{
				HandleExceptions.insertExceptionAsString("Producer buscomponent not filled",false);
				return;
			}

			if (m_txtProducerIdentifier.getText().equals(""))
			{
				HandleExceptions.insertExceptionAsString("Producer identifier not filed",false);
				return;
			}

			// Producer event entity and action are required only when the optional box is checked.
			// The producer bus component and identifier are required either way.
			if(m_chkProducerOptional.isSelected()) {
				if(m_txtProducerEventEntity.getText().equals("") || m_txtProducerEventAction.getText().equals("")) {

					if (m_txtProducerEventEntity.getText().equals(""))
					{
						HandleExceptions.insertExceptionAsString("Producer event entity not filled",false);
						return;
					}
					
					if (m_txtProducerEventAction.getText().equals(""))
					{
						HandleExceptions.insertExceptionAsString("Producer event action not filled",false);
							return;
					}
					return;
				}
			}
			
						
			// The duplicate key is the consumer, producer and broker bus components plus the
			// consumer event entity and action, compared ignoring case. Identifiers, language,
			// selections and the producer event are not part of it. For example, a stored row
			// ERP/CRM/BRK with Order/create clashes with erp/crm/brk with ORDER/Create.
			for(int i = 0; i < vector.size(); i++)
			{
				if(!m_isNewSubscription)
				{
					// When modifying, the edited row is skipped so that saving it unchanged does
					// not match itself.
					if(i == m_selectedRow) //If this is the actual subscription
					{
						//then continue no checking
					} else
					{
						XmlDataObject tempObject = (XmlDataObject)vector.elementAt(i);
						
						if(tempObject.getConsumerBusComponent().equalsIgnoreCase((String)m_cmbConsumerBuscomponent.getSelectedItem())
						&& tempObject.getProducerBusComponent().equalsIgnoreCase((String)m_cmbProducerBuscomponent.getSelectedItem() )
						&& tempObject.getConsumerEventEntity().equalsIgnoreCase(m_txtConsumerEventEntity.getText())
						&& tempObject.getConsumerEventAction().equalsIgnoreCase(m_txtConsumerEventAction.getText())
						&& tempObject.getBrokerBusComponent().equalsIgnoreCase((String)m_cmbBrokerBuscomponent.getSelectedItem()))
						{
							HandleExceptions.insertExceptionAsString("The Consumer / Broker / Producer buscomponent and Event Entity /Action combination already exists \nFile not saved", false);
							return;
						}

					}							
				} else
				{
					XmlDataObject tempObject = (XmlDataObject)vector.elementAt(i);
						
					if(tempObject.getConsumerBusComponent().equalsIgnoreCase((String)m_cmbConsumerBuscomponent.getSelectedItem())
					&& tempObject.getProducerBusComponent().equalsIgnoreCase((String)m_cmbProducerBuscomponent.getSelectedItem() )
					&& tempObject.getConsumerEventEntity().equalsIgnoreCase(m_txtConsumerEventEntity.getText())
					&& tempObject.getConsumerEventAction().equalsIgnoreCase(m_txtConsumerEventAction.getText())
					&& tempObject.getBrokerBusComponent().equalsIgnoreCase((String)m_cmbBrokerBuscomponent.getSelectedItem()))
					{
						HandleExceptions.insertExceptionAsString("The Consumer / Broker / Producer buscomponent and Event Entity /Action combination already exists \nFile not saved", false);
						return;
					}
				}
			}//for		
			
			//########################## NOW SAVING ##################################################
			
			m_tempObj.setConsumerBusComponent((String)m_cmbConsumerBuscomponent.getSelectedItem());
			// Nothing is written before this point, so a rejected Save leaves the stored row as it
			// was.
			m_tempObj.setConsumerIdentifier(m_txtConsumerIdentifier.getText());

			m_tempObj.setProducerBusComponent((String)m_cmbProducerBuscomponent.getSelectedItem());
			m_tempObj.setProducerIdentifier(m_txtProducerIdentifier.getText());
	
			m_tempObj.setBrokerBusComponent((String)m_cmbBrokerBuscomponent.getSelectedItem());
			m_tempObj.setBrokerIdentifier(m_txtBrokerIdentifier.getText());
	
			m_tempObj.setConsumerFilter(m_treeConsumerFilter.getUpdatedXMLElement());
			m_tempObj.setConsumerEventEntity(m_txtConsumerEventEntity.getText());
			m_tempObj.setConsumerEventAction(m_txtConsumerEventAction.getText());
			m_tempObj.setConsumerLanguage(m_txtConsumerLanguage.getText());
			// The consumer selection is saved from the edited vector whatever the checkbox state.
			m_tempObj.setConsumerSelection(m_consumerSelection);
			
			if( m_chkProducerOptional.isSelected() ) {
				m_tempObj.setProducerSelection(m_producerSelection);
				m_tempObj.setProducerEventEntity(m_txtProducerEventEntity.getText());
				m_tempObj.setProducerEventAction(m_txtProducerEventAction.getText());
				m_tempObj.setProducerFilter(m_treeProducerFilter.getUpdatedXMLElement());
				m_tempObj.setProducerLanguage(m_txtProducerLanguage.getText());
			} else {
				// Unchecked: the producer event part is stored empty. The filter is replaced by a
				// fresh empty <Filter> tree, so edits made in the old tree are dropped.
				m_tempObj.setProducerEventEntity("");
				m_tempObj.setProducerEventAction("");
				try {
					m_treeProducerFilter = new XmlTreeEditor();
					m_treeProducerFilter.initTree("<Filter></Filter>");	
				} catch (ParserConfigurationException exc) {
					HandleExceptions.insertException(exc, false);
				}
				m_tempObj.setProducerFilter(m_treeProducerFilter.getUpdatedXMLElement());
				m_tempObj.setProducerLanguage("");
				m_tempObj.setProducerSelection(new Vector());
			}
							
			// Only a new object is appended. A modified object is already in the vector.
			if(m_isNewSubscription) {
				vector.addElement(m_tempObj);
			}
				m_isNewSubscription = false;
				// Setting the flag and disposing ends the modal wait in the constructor.
				m_isSaved = true;
				m_createModifyDialog.dispose();	
		}
	}

/**
 * Enables or disables the producer event controls to match the checkbox. It runs on clicks and is
 * also called directly while loading.
 */
private class checkboxProducerOptionalListener implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		if(m_chkProducerOptional.isSelected()) {
			m_txtProducerEventEntity.setEnabled(true);
			m_txtProducerEventAction.setEnabled(true);
			m_txtProducerEventEntity.setEditable(true);
			m_txtProducerEventAction.setEditable(true);
			m_treeProducerFilter.setFilterEnabled(true);
			m_lstProducerSelection.setEnabled(true);
			m_txtAddProducerSelection.setEnabled(true);
			m_txtAddProducerSelection.setEditable(true);
			m_btnProducerSelectionAdd.setEnabled(true);
			m_lblProducerEventAction.setEnabled(true);
			m_lblProducerEventEntity.setEnabled(true);
			m_lblProducerSelectionAttribute.setEnabled(true);
			// Change and Remove come back only if an item is still selected, which matches what
			// the selection listener would set.
			if(!m_lstProducerSelection.isSelectionEmpty()) {
				m_btnProducerSelectionDelete.setEnabled(true);
				m_btnProducerSelectionUpdate.setEnabled(true);
			}
		} else {
			// Unchecked: entity and action become read-only rather than disabled, so their text
			// stays visible. The language field and identifier are left as they are.
			m_txtProducerEventEntity.setEditable(false);
			m_txtProducerEventAction.setEditable(false);
			m_treeProducerFilter.setFilterEnabled(false);
			m_lstProducerSelection.setEnabled(false);
			m_txtAddProducerSelection.setEditable(false);
			m_btnProducerSelectionAdd.setEnabled(false);
			m_btnProducerSelectionDelete.setEnabled(false);
			m_btnProducerSelectionUpdate.setEnabled(false);
			m_lblProducerEventAction.setEnabled(false);
			m_lblProducerEventEntity.setEnabled(false);
			m_lblProducerSelectionAttribute.setEnabled(false);
		}
	}
}

private class ModifyWindowCancelButtonListener implements ActionListener
{
	public void actionPerformed(ActionEvent arg0)
	{
		// Nothing was written to m_tempObj and the edited vectors were copies, so the stored row
		// keeps its values.
		m_isSaved = false;
		m_isNewSubscription = false;
		m_createModifyDialog.dispose();
	}
}

private class ProducerSelectionAddActionListener implements ActionListener
{
	public void actionPerformed(ActionEvent arg0)
	{
		String content = m_txtAddProducerSelection.getText();
		
		// Empty text is ignored. Vector.contains compares exactly, so "Name" and "name" are both
		// accepted.
		if(content!= null && !content.equals(""))
		{
			Vector selection = m_producerSelection;
			if(!selection.contains(content))
			{
				// Add, Change and Remove write into the edited copy, which Save hands to
				// m_tempObj. The list model is kept in step so both hold the same items at the
				// same indexes.
				selection.add(content);
				m_producerListModel.addElement(content);
				// Selecting the new item fires the selection listener, which enables Change and
				// Remove and copies the item back into the text field.
				m_lstProducerSelection.setSelectedIndex(selection.size()-1);
			} else
			{
				HandleExceptions.insertExceptionAsString("Attribute already exists in selection", false);
			} 							
		}
	}
}

private class ProducerSelectionUpdateActionListener implements ActionListener
{
	public void actionPerformed(ActionEvent arg0)
	{
		Vector selection = m_producerSelection;
		String content = m_txtAddProducerSelection.getText();			

		if(content!= null && !content.equals(""))
		{
			// The new text must not already be in the vector, even at the selected index.
			// Resubmitting the selected item unchanged therefore shows the duplicate message. For
			// example, with [a, b] and a selected, typing b is refused.
			if(!selection.contains(content))
			{
				// The selected index is valid here because the Change button is enabled only while
				// an item is selected.
				selection.setElementAt(content,m_lstProducerSelection.getSelectedIndex());
				m_producerListModel.setElementAt(content,m_lstProducerSelection.getSelectedIndex());
			} else
			{
				HandleExceptions.insertExceptionAsString("Attribute already exists in selection", false);
			} 							
		}
	}
}

private class ProducerSelectionDeleteActionListener implements ActionListener
{
	public void actionPerformed(ActionEvent arg0)
	{
		Vector selection = m_producerSelection;
	
			// The vector is trimmed first. Removing from the list model changes the JList
			// selection, and the index is read again for the model, which at this moment still
			// points at the same item.
			selection.remove(m_lstProducerSelection.getSelectedIndex());
			m_producerListModel.removeElementAt(m_lstProducerSelection.getSelectedIndex());
			m_txtAddProducerSelection.setText("");				
			// Selects the last remaining item. For example, removing b from [a, b, c] leaves [a,
			// c] and selects c, whose text the selection listener puts back into the field.
			m_lstProducerSelection.setSelectedIndex(selection.size()-1);
	}
}


private class listProducerSelectionListener implements ListSelectionListener
{
	public void valueChanged(ListSelectionEvent arg0)
	{
		// -1 means nothing is selected, for example after the last item is removed. Change and
		// Remove are then disabled, and the text field keeps its content.
		if(m_lstProducerSelection.getSelectedIndex() == -1) //No selection
		{
			m_btnProducerSelectionUpdate.setEnabled(false);
			m_btnProducerSelectionDelete.setEnabled(false);
		} else //attribute selected
		{
			m_btnProducerSelectionUpdate.setEnabled(true);
			m_btnProducerSelectionDelete.setEnabled(true);
			// Copies the chosen item into the text field so it can be edited and resubmitted with
			// Change.
			m_txtAddProducerSelection.setText(m_lstProducerSelection.getSelectedValue().toString());						
		}
	}
}

private class ConsumerSelectionAddActionListener implements ActionListener
{
	public void actionPerformed(ActionEvent arg0)
	{
		String content = m_txtAddConsumerSelection.getText();
		
		if(content!= null && !content.equals(""))
		{
			Vector selection = m_consumerSelection;
			// Same rules as the producer Add: no empty text and no exact duplicate, with the
			// vector and list model extended together so their indexes stay equal.
			if(!selection.contains(content))
			{
				selection.add(content);
				m_consumerListModel.addElement(content);
				// Selecting the appended item enables Change and Remove through the consumer
				// selection listener.
				m_lstConsumerSelection.setSelectedIndex(selection.size()-1);
			} else
			{
				HandleExceptions.insertExceptionAsString("Attribute already exists in selection", false);
			} 							
		}
	}
}

private class ConsumerSelectionUpdateActionListener implements ActionListener
{
	public void actionPerformed(ActionEvent arg0)
	{
		Vector selection = m_consumerSelection;
		String content = m_txtAddConsumerSelection.getText();			

		if(content!= null && !content.equals(""))
		{
			// A duplicate check against the whole vector, including the selected item itself. The
			// text replaces the item at the selected index in both the vector and the model.
			if(!selection.contains(content))
			{
				// Change is enabled only while an item is selected, so the index is not -1 here.
				selection.setElementAt(content,m_lstConsumerSelection.getSelectedIndex());
				m_consumerListModel.setElementAt(content,m_lstConsumerSelection.getSelectedIndex());
			} else
			{
				HandleExceptions.insertExceptionAsString("Attribute already exists in selection", false);
			} 							
		}
	}
}

private class ConsumerSelectionDeleteActionListener implements ActionListener
{
	public void actionPerformed(ActionEvent arg0)
	{
		Vector selection = m_consumerSelection;
	
			// The index is read from the JList before the model changes, for both removals.
			// Removing from the vector first keeps that index the same for the second read.
			selection.remove(m_lstConsumerSelection.getSelectedIndex());
			m_consumerListModel.removeElementAt(m_lstConsumerSelection.getSelectedIndex());
			m_txtAddConsumerSelection.setText("");				
			// Reselects the last item, which refills the text field through the selection
			// listener. When the list is now empty, the field stays cleared.
			m_lstConsumerSelection.setSelectedIndex(selection.size()-1);
	}
}

private class listConsumerSelectionListener implements ListSelectionListener
{
	public void valueChanged(ListSelectionEvent arg0)
	{
		// With no selection, Change and Remove are disabled. Otherwise they are enabled and the
		// selected attribute is copied into the text field for editing.
		if(m_lstConsumerSelection.getSelectedIndex() == -1) //No selection
		{
			m_btnConsumerSelectionUpdate.setEnabled(false);
			m_btnConsumerSelectionDelete.setEnabled(false);
		} else //attribute selected
		{
			m_btnConsumerSelectionUpdate.setEnabled(true);
			m_btnConsumerSelectionDelete.setEnabled(true);
			m_txtAddConsumerSelection.setText(m_lstConsumerSelection.getSelectedValue().toString());						
		}
	}
}
}//class
