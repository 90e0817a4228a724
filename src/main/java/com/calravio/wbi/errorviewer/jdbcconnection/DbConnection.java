/*
 * Opens and closes one JDBC connection using the driver, URL and credentials from the
 * ConfigurationReader instance fetched at construction. Failures go to HandleExceptions as
 * messages instead of being thrown, so createConnection can return null and callers must check for
 * it. closeConnection acts on the connection that the last createConnection stored.
 */
package com.calravio.wbi.errorviewer.jdbcconnection;

import com.baan.owimpl.fw.log.ILogger;
import com.baan.owimpl.fw.log.LoggerFactory;
import com.calravio.wbi.errorviewer.ConfigurationReader;
import com.calravio.wbi.errorviewer.HandleExceptions;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DbConnection
{
	/** Object logger for this trace class. */
    private static final ILogger s_logger = LoggerFactory.createLogger(DbConnection.class);
    
	/** Configuration Reader instance. */
	private ConfigurationReader m_reader = null;
	/** Setup Database Connection */
	private Connection dbConnection=null;

	/**
	 * Loads the configuration that is used to connect to the database
	 * holding the error table.
	 */
	public DbConnection() {
		try {
			m_reader = ConfigurationReader.getInstance();
		}
		catch (Exception e) {
			HandleExceptions.insertException(e, true);
		}
	}

	public Connection createConnection() {			
			try
			{
			// Loading the driver class runs its static initializer, which is how pre-JDBC-4
			// drivers register themselves with DriverManager.
			Class.forName( m_reader.getJdbcDriverName() ).newInstance(); 
			dbConnection = DriverManager.getConnection(m_reader.getJdbcDbUrl(), 
										m_reader.getJdbcUserName(), 
										m_reader.getJdbcPassWord() );
			s_logger.flowMessage("ErrorViewer: Successfully connected to Database: " + m_reader.getJdbcDbName());
			}
			catch (ClassNotFoundException ex) {
				
				HandleExceptions.insertExceptionAsString("The JDBC driver specified in the Central Configuration Console could not be found (" +
														m_reader.getJdbcDriverName() + ")." ,false);
			} catch (Exception ex) {
					String strMessage = ex.getMessage();
					// Each period becomes a line break, so "Connection refused. Check host" shows
					// as two lines.
					strMessage = strMessage.replace('.', '\n');
					HandleExceptions.insertExceptionAsString("Could not get a connection to the server at: "+
															m_reader.getJdbcDbUrl() + 
															"\n\n" + 
															strMessage ,false);			
			}
			
		// On failure the field keeps its earlier value, which is null before any success or after
		// closeConnection.
		return dbConnection;
	}
	
	
	public void closeConnection()
	{
		try 
		{	
			// If close throws, the field still holds the connection.
			dbConnection.close();
			// A later failed createConnection then returns null, not the closed connection.
			dbConnection = null;
			s_logger.flowMessage("ErrorViewer: Connection with database '" + m_reader.getJdbcDbName() + "' is closed"); 
		}
		catch (SQLException e) {
			HandleExceptions.insertException(e,false);
		}
	}

}
