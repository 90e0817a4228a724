package com.calravio.wbi.subscriptionsmanager;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * Document of an editable combo box's editor: what is typed completes to the first item starting
 * with it (ignoring case), which is then selected. The completed part stays highlighted, so typing
 * on replaces it.
 */
public class ComboBoxAutoSelection extends PlainDocument
{
	private static final long serialVersionUID = 1L;
	private final JComboBox m_comboBox;
	/** Set while this document selects an item, so the editor's own update is ignored. */
	private boolean m_selecting = false;

	public ComboBoxAutoSelection(JComboBox comboBox)
	{
		m_comboBox = comboBox;
	}

	public void remove(int offset, int length) throws BadLocationException
	{
		if (!m_selecting)
			super.remove(offset, length);
	}

	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException
	{
		if (m_selecting)
			return;
		super.insertString(offset, text, attributes);
		String typed = getText(0, getLength()).toLowerCase();
		ComboBoxModel model = m_comboBox.getModel();
		for (int i = 0; i < model.getSize(); i++)
		{
			Object item = model.getElementAt(i);
			if (item != null && item.toString().toLowerCase().startsWith(typed))
			{
				m_selecting = true;
				m_comboBox.setSelectedItem(item);
				m_selecting = false;
				super.remove(0, getLength());
				super.insertString(0, item.toString(), attributes);
				JTextComponent editor = (JTextComponent) m_comboBox.getEditor().getEditorComponent();
				editor.select(offset + text.length(), getLength());
				return;
			}
		}
	}
}
