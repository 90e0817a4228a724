/*
 * Builds a W3C DOM tree from a string of angle-bracket markers and prints it. The constructor puts
 * a RootElement in a new document and then calls parseAsboToXml repeatedly; each call reads one
 * marker from the shared cursor and returns the node that later elements attach to. StartBO
 * markers add a named child and descend into it. EndChild markers climb back to the parent. The
 * loop ends when the cursor reaches the end of the string.
 */
package com.calravio.wbi.errorviewer;

import com.eibus.xml.util.NiceW3CDOMWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AsboToXml
{
  /**
   * Codes returned by checkTagName for the marker that follows a '<'. parseAsboToXml branches on
   * them; 0 is only the value a local holds before a code is assigned.
   */
  static final int START_BO_TAG = 1;
  static final int START_CHILD_TAG = 2;
  static final int END_BO_TAG = 3;
  static final int END_CHILD_TAG = 4;
  static final int OTHER_TAG = 5;
  
  static final String START_BO_TAG_NAME = "StartBO";
  static final String START_CHILD_TAG_NAME = "StartChild";
  static final String END_BO_TAG_NAME = "EndBO";
  static final String END_CHILD_TAG_NAME = "EndChild";
  
  private String m_asbo = null;
  private Document m_XmlDocument;
  /**
   * Read cursor into m_asbo, shared by all parse calls. Each call leaves it just past what it
   * consumed, and the constructor loop compares it with the string length.
   */
  private int m_currentPositionInString = 0;
  
  public AsboToXml(String asbo)throws ParserConfigurationException
  {
    super();
    
    m_asbo = asbo;
    Node node = null;
    
    // The document is created lazily here and then reused, so every element made by later parse
    // calls belongs to this same document.
    Document rootDoc = getXmlDocument();
    node = rootDoc.createElement("RootElement");
    rootDoc.appendChild(node);
    boolean firstTime = true;
    while(m_currentPositionInString != m_asbo.length())
    {
      // after the first pass, a position back at 0 means no further tag was found
      if ((!firstTime) && (m_currentPositionInString == 0)) break;
      firstTime = false;
      // The returned node replaces the current parent: it is the new element after a StartBO
      // marker and the old parent after an EndChild marker.
      node = parseAsboToXml(node);
      System.out.println(m_currentPositionInString);
      System.out.println(m_asbo.length());
    }
    
    // The finished tree goes only to standard output; the constructor keeps it in m_XmlDocument
    // and has no return value.
    NiceW3CDOMWriter writer = new NiceW3CDOMWriter(m_XmlDocument);
    System.out.println(writer.toString());
    
  }
  
  private Document getXmlDocument() throws ParserConfigurationException
  {
    if(m_XmlDocument==null)
    {
      createXmlDocument();
    }
    return m_XmlDocument;
  }
  
  private void createXmlDocument() throws ParserConfigurationException
  {
    m_XmlDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
  }
  
  /**
   * Consumes the next marker starting at the cursor and returns the node that later elements
   * should be appended to.
   */
  private Node parseAsboToXml(Node rootNode) throws ParserConfigurationException
  {
    String tag = "";
    String attribute = "";
    int tagType = 0;
    Document doc = getXmlDocument();
    
    String tagBegin = "<";
    String tagEnd = ">";
    int nextTagStart = 0;
    nextTagStart = m_asbo.indexOf(tagBegin,m_currentPositionInString);
    
    // When no '<' remains, indexOf returns -1, so after the increment the cursor is 0.
    m_currentPositionInString = nextTagStart;
    m_currentPositionInString++;
    tagType = checkTagName(m_currentPositionInString);
    if(tagType == START_BO_TAG)
    {
      System.out.println("START BUSINESSOBJECT");
      // Skips the marker name plus one separator character. In "<StartBO:Customer>", the cursor
      // moves from 1 to 9, so the text up to '>' is "Customer".
      m_currentPositionInString += START_BO_TAG_NAME.length();
      m_currentPositionInString++;
      nextTagStart = m_asbo.indexOf(tagEnd,m_currentPositionInString);
      
      tag = m_asbo.substring(m_currentPositionInString,nextTagStart);
      System.out.println(tag);
      
      // createElement throws DOMException if the text between the separator and '>' is not a legal
      // XML name.
      Element el = doc.createElement(tag);
      rootNode.appendChild(el);
      
      m_currentPositionInString = nextTagStart;
      m_currentPositionInString++;
      nextTagStart = m_asbo.indexOf(tagBegin,m_currentPositionInString);

      // The text between '>' and the next '<' is read as the attribute and only printed. The
      // cursor stays at the start of that text, so the next call searches on from there.
      attribute = m_asbo.substring(m_currentPositionInString,nextTagStart);
      System.out.println(attribute);
      
      
      
      
      rootNode = el;
    }
    else if(tagType == START_CHILD_TAG)
    {
      System.out.println("START CHILD TAG");
      // Only the marker name and one character are skipped. The next call's search for '<' passes
      // over the rest of the tag.
      m_currentPositionInString += START_CHILD_TAG_NAME.length();
      m_currentPositionInString++;
      
    }
    else if(tagType == END_BO_TAG)
    {
      System.out.println("END BUSINESSOBJECT");
      m_currentPositionInString += END_BO_TAG_NAME.length();
      m_currentPositionInString++;
      // Moves past the closing '>'. With "<StartBO:Customer>text<EndBO:Customer>", this puts the
      // cursor at 38, the string length, so the constructor loop stops.
      nextTagStart = m_asbo.indexOf(tagEnd,m_currentPositionInString);
      m_currentPositionInString = nextTagStart + 1;
    }
    else if(tagType == END_CHILD_TAG)
    {
      m_currentPositionInString += END_CHILD_TAG_NAME.length();
      m_currentPositionInString++;
      
      
      System.out.println("END CHILD TAG");
      // Climbs one level, so a later StartBO element becomes a sibling of the element just closed.
      rootNode = rootNode.getParentNode();
    }
    else
    {
      // Unrecognised markers are skipped whole, up to and including their '>'.
      nextTagStart = m_asbo.indexOf(tagEnd,m_currentPositionInString);
      m_currentPositionInString = nextTagStart + 1;
    }
    
    
    return rootNode;
  }
  
  /**
   * Case-insensitive match of the four tag names at the given position. Each substring stops at
   * the end of the string, so a short tag at the end matches too.
   */
  private int checkTagName(int currentPositionInString)
  {
    int tagType = 0;
    String subStartBOString = m_asbo.substring(currentPositionInString,Math.min(m_asbo.length(),currentPositionInString+START_BO_TAG_NAME.length()));
    String subStartChildString = m_asbo.substring(currentPositionInString,Math.min(m_asbo.length(),currentPositionInString+START_CHILD_TAG_NAME.length()));
    String subEndBOString = m_asbo.substring(currentPositionInString,Math.min(m_asbo.length(),currentPositionInString+END_BO_TAG_NAME.length()));
    String subEndChildString = m_asbo.substring(currentPositionInString,Math.min(m_asbo.length(),currentPositionInString+END_CHILD_TAG_NAME.length()));
    
    if(subStartBOString.equalsIgnoreCase(START_BO_TAG_NAME))
    {
      tagType = START_BO_TAG;
    }
    else if(subStartChildString.equalsIgnoreCase(START_CHILD_TAG_NAME))
    {
      tagType = START_CHILD_TAG;
    }
    else if(subEndBOString.equalsIgnoreCase(END_BO_TAG_NAME))
    {
      tagType = END_BO_TAG;
    }
    else if(subEndChildString.equalsIgnoreCase(END_CHILD_TAG_NAME))
    {
      tagType = END_CHILD_TAG;
    }
    else
    {
      tagType = OTHER_TAG;
    }
    
    return tagType;
  }

}
