/*
 * Provides a modal dialog for choosing the WBI bus component and error table name. The constructor
 * loads any existing errorviewer.properties from the classpath and fills the fields from it. It
 * also works out the directory that holds adminconsole.jar. Save validates both entries and writes
 * the file into that directory. It then hides the dialog and calls
 * ConfigurationReader.resetInstance, so the next getInstance call builds a new reader.
 */
package com.calravio.wbi.errorviewer;

import com.baan.owimpl.fw.ccf.BusComponentContext;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ConfigurationDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	String m_busComponent = null;

	String m_jdbcTableName = null;

	URL m_url;

	/**
	 * Directory that Save writes into; it stays "" when adminconsole.jar is not found as a
	 * resource.
	 */
	String m_propertiesFileDirectory = "";

	JComboBox m_cmbBusComponent;

	JTextField m_txtWbiTableName;

	/**
	 * Stays null when no properties file exists; Save creates it on first use.
	 */
	Properties m_properties;

	/**
	 * Creates the modal configuration dialog centered on its owner and shows it.
	 */
	public ConfigurationDialog(Frame owner) {
		// With owner 800x600 at (100,50), w=400, h=300, dW=225 and dH=80, so the dialog is placed
		// at (275,270).
		super(owner, true);
		int height = 160;
		int width = 450;
		// center JDialog on Frame
		int h = owner.getSize().height / 2;
		int w = owner.getSize().width / 2;
		int dH = height / 2;
		int dW = width / 2;
		this.setLocation(owner.getLocation().x + w - dW, owner.getLocation().y
				+ h - dH);
		try {
			init();
		}
		catch (Exception exc) {
			HandleExceptions.insertExceptionAsString(exc.getMessage()
					+ "\n\nPlease configure the directory in the Central Configuration Console",
					false);
			// Returning before setVisible means a dialog whose setup failed is never shown.
			return;
		}
		this.setSize(width, height);
		// For a modal dialog, setVisible(true) blocks until Save or Close hides it, so the
		// constructor returns only then.
		this.setVisible(true);
	}

	private void init() throws Exception {
		loadProperties();

		String[] compNames = BusComponentContext.getInstance().list();
		// One slot larger than the component list so that the placeholder can sit at index 0; with
		// three components, the array has four entries.
		String[] componentNames = new String[compNames.length + 1];
		componentNames[0] = "not selected";
		for (int i = 1; i <= compNames.length; i++) {
			componentNames[i] = compNames[i - 1];
		}
		// A null layout means every component below needs explicit bounds, which setBounds
		// supplies.
		this.getContentPane().setLayout(null);

		this.setTitle("Error / Message viewer Configuration") ;
		JLabel label1 = new JLabel("WBI Buscomponent");
		JLabel label2 = new JLabel("WBI ErrorTable");
		m_cmbBusComponent = new JComboBox(componentNames);
		m_txtWbiTableName = new JTextField();
		JButton save = new JButton("Save");
		JButton close = new JButton("Close");
		save.addActionListener(new btnSaveActionListener());
		close.addActionListener(new btnCloseActionListener());
		if (m_properties != null) {
			m_cmbBusComponent.setSelectedItem(m_properties
					.getProperty("wbi.buscomponent"));
			m_txtWbiTableName.setText(m_properties
					.getProperty("wbi.tablename"));
		}
		save.setBounds(140, 100, 70, 20);
		close.setBounds(215, 100, 70, 20);
		label1.setBounds(10, 10, 120, 20);
		label2.setBounds(10, 40, 120, 20);
		m_cmbBusComponent.setBounds(140, 10, 280, 20);
		m_txtWbiTableName.setBounds(140, 40, 280, 20);
		this.getContentPane().add(label1);
		this.getContentPane().add(label2);
		this.getContentPane().add(m_cmbBusComponent);
		this.getContentPane().add(m_txtWbiTableName);
		this.getContentPane().add(save);
		this.getContentPane().add(close);
	}

	private void loadProperties() throws Exception {
		InputStream in = ConfigurationReader.class
				.getResourceAsStream(ConfigurationReader.CONFIG_FILENAME);
		// Saving goes beside adminconsole.jar, also when no properties file exists yet.
		m_url = ConfigurationReader.class
				.getResource("/adminconsole.jar");
		// When the jar is not found, the directory stays "", and Save writes to CONFIG_FILENAME as
		// given.
		if (m_url != null) {
			// Turns the jar URL into a directory: "/C:/Program%20Files/app/adminconsole.jar"
			// becomes "C:/Program Files/app" and "/opt/app/adminconsole.jar" "/opt/app".
			// CONFIG_FILENAME starts with "/", which supplies the separator when saving.
			String temp = m_url.getPath().replaceAll("%20", " ").replaceFirst("^/([A-Za-z]:)", "$1");
			m_propertiesFileDirectory = temp.substring(0, temp
					.lastIndexOf("/"));
		}
		// A missing file is not an error here; m_properties and the two fields simply stay null.
		if (in != null) {
			m_properties = new Properties();
			try {
				m_properties.load(in);
			}
			catch (IOException e) {
				throw new Exception(
						"Loading of configuration properties file failed");
			}
			finally {
				in.close();
			}
			m_busComponent = m_properties
					.getProperty("wbi.buscomponent");
			m_jdbcTableName = m_properties
					.getProperty("wbi.tablename");
		}
	}

	/**
	 * Close only hides the dialog; nothing entered is kept or written.
	 */
	private class btnCloseActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			ConfigurationDialog.this.setVisible(false);
		}
	}

	private class btnSaveActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String busCompName = (String) m_cmbBusComponent.getSelectedItem();
			String tableName = m_txtWbiTableName.getText();
			// The placeholder entry counts as no choice, so Save stops with a message and the
			// dialog stays open.
			if (busCompName.equals("not selected")) {
				HandleExceptions
						.insertExceptionAsString(
								"The WBI Buscmponent must be filled", false);
			}
			else {
				// Only the exact empty string is rejected; any other text, including spaces, is
				// saved as entered.
				if (tableName.equals("")) {
					HandleExceptions.insertExceptionAsString(
							"The table name must be filled", false);
				}
				else {
					// Setting the two keys on the loaded Properties keeps any other entries, and
					// store writes them back as well.
					if (m_properties == null) {
						m_properties = new Properties();
					}
					m_properties.setProperty(
							"wbi.buscomponent",
							busCompName);
					m_properties.setProperty(
							"wbi.tablename", tableName);
					try (FileOutputStream output = new FileOutputStream(
								m_propertiesFileDirectory
										+ ConfigurationReader.CONFIG_FILENAME)) {
						m_properties.store(output,
								"Errorviewer configuration file");
					}
					catch (Exception exc) {
						// The dialog stays open with the entered settings.
						HandleExceptions.insertException(exc, false);
						return;
					}
					// The dialog is hidden first; then the shared reader is dropped so that the
					// new values are read when it is next requested.
					ConfigurationDialog.this.setVisible(false);
					ConfigurationReader.resetInstance();
				}
			}
		}
	}

}
