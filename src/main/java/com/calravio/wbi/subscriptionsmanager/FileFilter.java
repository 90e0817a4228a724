package com.calravio.wbi.subscriptionsmanager;

import java.io.File;

/**
 * Lets the Open dialog show folders and .xml files.
 */
public class FileFilter extends javax.swing.filechooser.FileFilter
{
	public boolean accept(File file)
	{
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".xml");
	}

	public String getDescription()
	{
		return "XML files (*.xml)";
	}
}
