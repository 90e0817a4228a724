/*
 * Holds the columns of one error event row, filled through setters and read back through getters,
 * with the large text columns kept as JDBC Clob references that getStringValueFromClob turns into
 * strings when asked.
 */
package com.calravio.wbi.errorviewer;

import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Timestamp;

public class TempDataObject
{
	/**
	 * Fields have package access, so classes in this package can read and write them without the
	 * accessors; the two int fields read 0 until they are set.
	 */
	int m_id;
	String m_status;
	int m_eventPriority;
	Timestamp m_eventTimeStamp;
	String m_eventTimeStampSequenceNr;
	String m_eventSupplier;
	String m_messageCode;
	String m_messageType;
	/**
	 * The Clob fields hold references to database values, not their text; JDBC keeps a Clob valid
	 * only for the transaction that created it, so read its text while that transaction is still
	 * open.
	 */
	Clob m_messageText;
	String m_messageSource;
	Clob m_messageCorrectiveAction;
	Clob m_messageAdditionalHelpText;
	String m_messageAdditionalHelpUri;
	String m_messageReferenceType;
	String m_detailsText;
	String m_eventEntity;
	Clob m_messageReferenceInfo;
	Clob m_messageDetails;
	
	/**
	 * Each setter stores its argument as given, null included, with no checks or copies, so the
	 * Clob setters share the caller's Clob object.
	 */
	public void setId(int id)
	{ 
		 m_id=id;
	}
	
	public void setStatus(String message_status)
	{ 
		 m_status=message_status;
	}
	
	public void setEventPriority(int message_priority)
	{
		m_eventPriority=message_priority;
	}
	
	public void setEventTimeStamp(Timestamp event_timestamp)
	{
		m_eventTimeStamp=event_timestamp;
	}
	
	public void setEventTimeStampSequenceNr(String sequencenumber)
	{
		m_eventTimeStampSequenceNr=sequencenumber;
	}
	
	public void setEventSupplier(String eventsupplier)
	{
		m_eventSupplier=eventsupplier;
	}
	
	public void setMessageCode(String messagecode)
	{
		m_messageCode=messagecode;
	}
	
	public void setMessageType(String messagetype)
	{
		m_messageType=messagetype;
	}
	
	public void setMessageText(Clob messagetext)
	{
		m_messageText=messagetext;
	}
	
	public void setMessageSource(String messagesource)
	{
		m_messageSource=messagesource;
	}
	
	public void setMessageCorrectiveAction(Clob messagecorrectiveaction)
	{
		m_messageCorrectiveAction=messagecorrectiveaction;
	}
	
	public void setMessageAdditionalHelpText(Clob messageadditionalhelptext)
	{
		m_messageAdditionalHelpText=messageadditionalhelptext;
	}
	
	public void setMessageAdditionalHelpUri(String messageadditionalhelpuri)
	{
		m_messageAdditionalHelpUri=messageadditionalhelpuri;
	}
	
	public void setMessageReferenceType(String messagereferencetype)
	{
		m_messageReferenceType=messagereferencetype;
	}
	
	public void setDetailsText(String detailstext)
	{
		m_detailsText=detailstext;
	}
	
	public void setMessageReferenceInfo(Clob messagereferenceinfo)
	{
		m_messageReferenceInfo=messagereferenceinfo;
	}

	public void setMessageDetails(Clob messagedetails)
	{
		m_messageDetails=messagedetails;
	}
	
	public void setEventEntity(String evententity)
	{
		m_eventEntity=evententity;
	}
	
	//getter
	
	public int getId()
	{
		// Returns 0 if setId was never called.
		return m_id;
	}
	
	public String getStatus()
	{
		return m_status;
	}
	
	public int getEventPriority()
	{
		// Returns 0 if setEventPriority was never called.
		return m_eventPriority;
	}
	
	public Timestamp getEventTimeStamp()
	{
		return m_eventTimeStamp;
	}
	
	public String getEventTimeStampSequenceNr()
	{
		return m_eventTimeStampSequenceNr;
	}
	
	public String getEventSupplier()
	{
		return m_eventSupplier;
	}

	public String getMessageCode()
	{
		return m_messageCode;
	}
	
	public String getMessageType()
	{
		return m_messageType;
	}
	
	/**
	 * Returns the raw Clob; pass it to getStringValueFromClob to get its text.
	 */
	public Clob getMessageText()
	{
		return m_messageText;
	}
	
	public String getMessageSource()
	{
		return m_messageSource;
	}

	public Clob getMessageCorrectiveAction()
	{
		return m_messageCorrectiveAction;
	}
	
	public Clob getMessageAdditionalHelpText()
	{
		return m_messageAdditionalHelpText;
	}
	
	public String getMessageAdditionalHelpUri()
	{
		return m_messageAdditionalHelpUri;
	}
	
	public String getMessageReferenceType()
	{
		return m_messageReferenceType;
	}
	
	public String getDetailsText()
	{
		return m_detailsText;
	}
	
	public Clob getMessageReferenceInfo()
	{
		return m_messageReferenceInfo;
	}

	/**
	 * Returns a String which represents a JDBC SQL Data Type CLOB
	 * @param clob can be the content of the column MESSAGE_TEXT, MESSAGE_ADDITIONAL_HELP_TEXT, etc...
	 * @return a String Value of the CLOB
	 */
	public String getStringValueFromClob(Clob clob) 
	{
		// Stays null when the column is NULL or the read fails, so callers must treat null as "no
		// text" rather than an empty message.
		String result = null;
		
		// Both length and getSubString go to the JDBC driver and can throw SQLException, which is
		// handed to HandleExceptions here instead of reaching the caller.
		try {
			// Clob positions start at 1, not 0. A 5-character clob is read as getSubString(1, 5),
			// which returns characters 1 to 5.
			if (clob != null)
				result = clob.getSubString(1,(int) clob.length());
		}
		catch (SQLException e) {
			HandleExceptions.insertException(e,false);
		}

		return result;
	}

	public Clob getMessageDetails()
	{
		return m_messageDetails;
	}
	
	public String getEventEntity()
	{
		return m_eventEntity;
	}
}
