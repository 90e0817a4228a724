package com.calravio.wbi.errorviewer;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Ends the parse of a stored message at its first error; warnings are ignored.
 */
public class XmlErrorHandler implements ErrorHandler
{
	public void warning(SAXParseException exception)
	{
	}

	public void error(SAXParseException exception) throws SAXException
	{
		throw exception;
	}

	public void fatalError(SAXParseException exception) throws SAXException
	{
		throw exception;
	}
}
