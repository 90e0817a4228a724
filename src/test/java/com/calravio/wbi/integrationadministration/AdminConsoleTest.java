/*
 * Starts the console window from its main entry point and checks its two tab titles, that the
 * second menu's items follow the selected tab, and the labels in the About dialog. It then checks
 * that leaving with unsaved subscription edits asks first: the window stays open on Cancel and
 * closes on No.
 */
package com.calravio.wbi.integrationadministration;

import static com.calravio.wbi.Dialogs.*;
import static org.junit.Assert.*;

import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.Test;

public class AdminConsoleTest
{
	@Test
	public void consoleShowsBothTabsSwapsMenusShowsAboutAndAsksBeforeExit() throws Exception
	{
		onEdt(() -> IntegrationAdministrationWindow.main(new String[0]));
		// main leaves the built window in the static s_Window, which is read once main has
		// returned.
		IntegrationAdministrationWindow window = IntegrationAdministrationWindow.s_Window;
		assertEquals(Arrays.asList("Message / Error viewer", "Subscription manager"),
			Arrays.asList(window.m_tab.getTitleAt(0), window.m_tab.getTitleAt(1)));
		assertNotNull(button(window.getJMenuBar().getMenu(1), "Errorviewer configuration"));
		onEdt(() -> window.m_tab.setSelectedIndex(1));
		assertNotNull(button(window.getJMenuBar().getMenu(1), "Activate Subscriptions"));
		onEdt(() -> window.m_tab.setSelectedIndex(0));
		assertNotNull(button(window.getJMenuBar().getMenu(1), "Errorviewer configuration"));

		List<String> labels = new ArrayList<String>();
		onNext("About Admin Console", d -> {
			for (java.awt.Component c : ((java.awt.Container) d.getContentPane().getComponent(1)).getComponents())
				labels.add(((JLabel) c).getText());
			labels.add(((JLabel) ((java.awt.Container) d.getContentPane().getComponent(2)).getComponent(0)).getText());
			d.dispose();
		});
		onEdt(() -> button(window.getJMenuBar().getMenu(2), "About").doClick());
		assertEquals(Arrays.asList("Patch level :", "0", "1.0", "Version :", "Build nr. :", "1",
			"<html>Copyright (c) the Admin Console developers. All rights reserved.</html>"), labels);

		// m_isDataChanged is set through reflection to mark unsaved subscription edits, which is
		// what makes closing ask the save question.
		Field changed = window.m_subscriptionPanel.getClass().getDeclaredField("m_isDataChanged");
		changed.setAccessible(true);
		changed.set(window.m_subscriptionPanel, true);
		answer = JOptionPane.CANCEL_OPTION;
		// With Cancel as the answer the closing event is dropped, so the window is still
		// displayable.
		onEdt(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
		assertTrue(window.isDisplayable());
		answer = JOptionPane.NO_OPTION;
		// No discards the edits and Exit disposes the window; the save question was recorded once
		// for each attempt.
		onEdt(() -> button(window.getJMenuBar().getMenu(0), "Exit").doClick());
		assertFalse(window.isDisplayable());
		assertEquals(Arrays.asList("Do you want to save the changes in de SubscriptionManager?",
			"Do you want to save the changes in de SubscriptionManager?"), messages);
	}
}
