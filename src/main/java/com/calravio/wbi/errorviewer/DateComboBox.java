package com.calravio.wbi.errorviewer;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;

/**
 * Date picker of the filter dialog. Its model is empty, or holds the chosen date alone as a
 * "yyyy-MM-dd" String at index 0. Opening the combo asks for a date instead of showing a list.
 */
public class DateComboBox extends JComboBox
{
	private static final long serialVersionUID = 1L;

	public void firePopupMenuWillBecomeVisible()
	{
		super.firePopupMenuWillBecomeVisible();
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				hidePopup();
				chooseDate();
			}
		});
	}

	private void chooseDate()
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		JSpinner spinner = new JSpinner(new SpinnerDateModel());
		spinner.setEditor(new JSpinner.DateEditor(spinner, "yyyy-MM-dd"));
		try
		{
			if (getItemCount() > 0)
				spinner.setValue(format.parse((String) getItemAt(0)));
		}
		catch (ParseException e)
		{
			// starts from today instead
		}
		if (JOptionPane.showConfirmDialog(this, spinner, "Choose a date", JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return;
		try
		{
			spinner.commitEdit();
		}
		catch (ParseException e)
		{
			// an unreadable typed date keeps the spinner's last valid value
		}
		removeAllItems();
		addItem(format.format(spinner.getValue()));
		setSelectedIndex(0);
	}
}
