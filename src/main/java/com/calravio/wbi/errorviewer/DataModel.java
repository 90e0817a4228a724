/*
 * Provides a read-only Swing table model over error rows. The result-set constructor copies each
 * row into a TempDataObject held in m_dataVec. The model shows eleven fixed columns. Extra
 * columns, and the messageReferenceInfo XML, are queried by id only when asked for. Queries use
 * the connection from MessageViewerPanel.getDbConnection and the table name from
 * ConfigurationReader. removeRow deletes the database row and then the list entry.
 */
package com.calravio.wbi.errorviewer;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class DataModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	private ConfigurationReader m_reader = null;

	private ResultSet m_resultSet = null;

	/**
	 * Row objects in result-set order; a table row index is an index into this vector.
	 */
	Vector m_dataVec;

	/**
	 * Header texts, in the order that getValueAt uses for columns 0 to 10.
	 */
	String[] m_columnNames = { "Id", "Status", "Type", "Code", "TimeStamp",
			"Text", "DetailsText", "Supplier", "Source", "Priority", "Entity" };

	public DataModel() {
		m_dataVec = new Vector();
	}

	/**
	 * Reads every row at once. The ResultSet is only read here, not closed.
	 */
	public DataModel(java.sql.ResultSet rs) {
		m_dataVec = new Vector();
		try {
			m_reader = ConfigurationReader.getInstance();
		}
		catch (Exception exc) {
			HandleExceptions.insertException(exc, true);
			// Returning here leaves an empty model with m_reader unset.
			return;
		}
		m_resultSet = rs;
		if (m_resultSet != null) {
			try {
				while (m_resultSet.next()) {
					TempDataObject obj = new TempDataObject();
					obj.setId(m_resultSet.getInt("id"));
					obj.setStatus(m_resultSet.getString("status"));
					obj.setEventPriority(m_resultSet.getInt("eventPriority"));
					obj.setEventTimeStamp(m_resultSet
							.getTimestamp("eventTimeStamp"));
					obj
							.setEventSupplier(m_resultSet
									.getString("eventSupplier"));
					obj.setDetailsText(m_resultSet.getString("detailsText"));
					obj.setMessageCode(m_resultSet.getString("messageCode"));
					obj.setMessageType(m_resultSet.getString("messageType"));
					obj.setMessageText(m_resultSet.getClob("messageText"));
					obj
							.setMessageSource(m_resultSet
									.getString("messageSource"));
					obj.setEventEntity(m_resultSet.getString("eventEntity"));
					m_dataVec.addElement(obj);
				}
			}
			catch (SQLException exc) {
				// Rows read before the error stay in the model.
				HandleExceptions.insertException(exc, false);
			}
		}
	}

	/**
	 * Fetches the messageReferenceInfo CLOB for the row's id and parses it as XML. SQL errors are
	 * reported and give null; any other failure also gives null but shows nothing. The statement,
	 * with its result set, is closed on return, and the parser closes the CLOB's stream.
	 */
	public Document getResubmitRequest(TempDataObject dataObject) {
		Document document = null;
		try (Statement statement = MessageViewerPanel.getDbConnection()
					.createStatement()) {
			InputStream inputStream = null;
			int id = dataObject.getId();

			ResultSet rs = statement
					.executeQuery("Select messageReferenceInfo from "
							+ m_reader.getJdbcTableName() + " WHERE id ="
							+ id);
			// If several rows match, the last one's CLOB is kept; if none match, the CLOB already
			// on the object is used.
			while (rs.next()) {
				dataObject.setMessageReferenceInfo(rs
						.getClob("messageReferenceInfo"));
			}
			inputStream = dataObject.getMessageReferenceInfo()
					.getAsciiStream();
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
					.newInstance();
			documentBuilderFactory.setValidating(false);
			documentBuilderFactory.setNamespaceAware(false);
			// do not resolve external entities or DTDs from the stored message
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			documentBuilder.setErrorHandler(new XmlErrorHandler());
			document = documentBuilder.parse(inputStream);
			return document;
		}
		catch (SQLException exc) {
			HandleExceptions.insertException(exc, true);
			return null;
		}
		catch (Exception exc) {
			return null;
		}
	}

	/**
	 * Adds the detail columns to the given object and returns it; on error the problem is reported
	 * and the object comes back with whatever was set before the failure. The statement, with its
	 * result set, is closed on return.
	 */
	public TempDataObject getDetailInformation(TempDataObject dataObject) {
		try (Statement statement = MessageViewerPanel.getDbConnection()
					.createStatement()) {
			int id = dataObject.getId();
			ResultSet rs = statement
					.executeQuery("Select messageDetails, messageCorrectiveAction, eventTimestampSequenceNr, messageAdditionalHelpUri, messageAdditionalHelpText, messageReferenceType from "
							+ m_reader.getJdbcTableName()
							+ " WHERE id ="
							+ id);
			// If no row matches the id, the object comes back unchanged; if several match, the
			// last one wins.
			while (rs.next()) {
				dataObject.setMessageDetails(rs.getClob("messageDetails"));
				dataObject.setMessageCorrectiveAction(rs.getClob("messageCorrectiveAction"));
				dataObject.setEventTimeStampSequenceNr(rs
						.getString("eventTimestampSequenceNr"));
				dataObject.setMessageAdditionalHelpUri(rs
						.getString("messageAdditionalHelpUri"));
				dataObject.setMessageAdditionalHelpText(rs.getClob("messageAdditionalHelpText"));
				dataObject.setMessageReferenceType(rs
						.getString("messageReferenceType"));
			}
			// return the object with updated fields
			return dataObject;
		}
		catch (Exception exc) {
			HandleExceptions.insertException(exc, false);
		}
		return dataObject;
	}

	public int getColumnCount() {
		return m_columnNames.length;
	}

	public int getRowCount() {
		return m_dataVec.size();
	}

	public String getColumnName(int col) {
		if (col < m_columnNames.length)
			return m_columnNames[col];
		else
			return "NoName";
	}

	/**
	 * Columns follow m_columnNames. Column 5 turns the CLOB into text on every call. Column 11
	 * returns the whole row object, which lies beyond getColumnCount and so is reached only by
	 * direct calls.
	 */
	public Object getValueAt(int row, int col) {
		TempDataObject obj = (TempDataObject) m_dataVec.elementAt(row);
		switch (col) {
		case 0:
			return new Integer(obj.getId());
		case 1:
			return obj.getStatus();
		case 2:
			return obj.getMessageType();
		case 3:
			return obj.getMessageCode();
		case 4:
			return obj.getEventTimeStamp();
		case 5:
			return obj.getStringValueFromClob(obj.getMessageText());
		case 6:
			return obj.getDetailsText();
		case 7:
			return obj.getEventSupplier();
		case 8:
			return obj.getMessageSource();
		case 9:
			return new Integer(obj.getEventPriority());
		case 10:
			return obj.getEventEntity();
		case 11:
			return obj;
		}
		// Reached for any other column index.
		return "empty";
	}

	public void setValueAt(Object value, int row, int col) {
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * The row must exist in m_dataVec; the database row with the same id is deleted first.
	 */
	public void removeRow(int row) {
		TempDataObject obj = (TempDataObject) m_dataVec.elementAt(row);
		int id = obj.getId();
		Connection myConnection = MessageViewerPanel.getDbConnection();

		try (Statement myStatement = myConnection.createStatement()) {
			myStatement
					.executeUpdate("Delete FROM " + m_reader.getJdbcTableName()
							+ " WHERE id =" + id);
		}
		catch (SQLException sqle) {
			HandleExceptions.insertException(sqle, false);
		}
		// The entry is removed and the event is fired even when the delete failed and was
		// reported. Firing after the removal lets listeners see the new row count.
		m_dataVec.removeElementAt(row);
		this.fireTableRowsDeleted(row, row);
	}
}
