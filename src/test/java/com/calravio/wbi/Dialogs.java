/*
 * Drives modal dialogs for UI tests. A daemon thread schedules poll on the event thread every 40
 * ms. Poll answers each showing modal option pane with answer and records its message, or passes
 * another modal dialog to the oldest queued handler if the dialog's title starts with that
 * handler's title. A handler must be queued with onNext or choose before the action that opens its
 * dialog, because showing a modal dialog blocks the event-thread call that showed it. The other
 * helpers find components and private fields and wait on the event thread.
 */
package com.calravio.wbi;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: answers every modal option pane (recording its message), hands other modal dialogs
 * to the handlers the test queued, and runs code on the event thread.
 */
public final class Dialogs
{
	/**
	 * Synchronized because poll adds on the event thread while tests read and clear it from the
	 * test thread.
	 */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	/** The answer given to confirm dialogs. */
	public static volatile int answer = JOptionPane.YES_OPTION;
	private static final Queue<Object[]> handlers = new ConcurrentLinkedQueue<Object[]>();
	/**
	 * Touched only on the event thread. A handler that opens a nested modal dialog makes poll run
	 * again inside the handler; without this flag the dialog still being handled could be given to
	 * the next queued handler. Option panes are still answered meanwhile, since that branch
	 * ignores the flag.
	 */
	private static boolean busy;

	static
	{
		Thread poller = new Thread(() -> {
			while (true)
			{
				try
				{
					Thread.sleep(40);
				}
				catch (InterruptedException e)
				{
					return;
				}
				SwingUtilities.invokeLater(Dialogs::poll);
			}
		});
		poller.setDaemon(true);
		poller.start();
	}

	private static void poll()
	{
		for (Window window : Window.getWindows())
		{
			if (!(window instanceof JDialog) || !window.isShowing() || !((JDialog) window).isModal())
				continue;
			JOptionPane pane = find((JDialog) window, JOptionPane.class);
			if (pane != null)
			{
				messages.add(String.valueOf(pane.getMessage()));
				// Setting the value ends the pane's modal wait with the chosen answer.
				pane.setValue(Integer.valueOf(answer));
			}
			else if (!busy && !handlers.isEmpty() && ((JDialog) window).getTitle().startsWith((String) handlers.peek()[0]))
			{
				busy = true;
				try
				{
					((Consumer<JDialog>) handlers.poll()[1]).accept((JDialog) window);
				}
				finally
				{
					busy = false;
				}
			}
		}
	}

	/** The next modal dialog whose title starts with title goes to handler. */
	public static void onNext(String title, Consumer<JDialog> handler)
	{
		// Handlers run in FIFO order; only the head of the queue is matched, so a later handler
		// waits until the earlier ones have run.
		handlers.add(new Object[] { title, handler });
	}

	/** The next file chooser dialog with that title chooses file. */
	public static void choose(String title, File file)
	{
		onNext(title, d -> {
			JFileChooser chooser = find(d, JFileChooser.class);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	public static void onEdt(Runnable runnable)
	{
		try
		{
			// A failure thrown inside the runnable comes back wrapped and is rethrown as an
			// AssertionError on the test thread.
			SwingUtilities.invokeAndWait(runnable);
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	public static void await(BooleanSupplier condition)
	{
		// Gives up after 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
		// Runs an empty task so that events queued before the condition became true have finished.
		onEdt(() -> {});
	}

	public static <T> T find(Container container, Class<T> type)
	{
		// Depth-first, returning the first match; a dialog's content sits below its root pane, so
		// the search has to recurse.
		for (Component c : container.getComponents())
		{
			if (type.isInstance(c))
				return type.cast(c);
			if (c instanceof Container)
			{
				T found = find((Container) c, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	public static AbstractButton button(Container container, String text)
	{
		for (Component c : container.getComponents())
		{
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
				return (AbstractButton) c;
			if (c instanceof Container)
			{
				AbstractButton found = button((Container) c, text);
				if (found != null)
					return found;
			}
		}
		// Menu items belong to the menu's popup rather than to its children, so the popup is
		// searched only after the children give no match.
		if (container instanceof javax.swing.JMenu)
			return button(((javax.swing.JMenu) container).getPopupMenu(), text);
		return null;
	}

	public static Object field(Object target, String name)
	{
		try
		{
			// Looks only at fields declared on the runtime class; an inherited field fails with an
			// AssertionError.
			Field f = target.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	/** How many dialogs with that title are still displayable (hidden but not disposed counts). */
	public static long displayable(String title)
	{
		return Arrays.stream(Window.getWindows()).filter(w -> w instanceof Dialog && w.isDisplayable() && title.equals(((Dialog) w).getTitle())).count();
	}

	/** Puts an adminconsole.jar in the first class path folder, as the README's start does. */
	public static File jarDirectory() throws Exception
	{
		// The root of the first class path entry; an empty jar file is created there once and left
		// in place.
		File dir = new File(Dialogs.class.getResource("/").toURI());
		File jar = new File(dir, "adminconsole.jar");
		if (!jar.exists())
			Files.createFile(jar.toPath());
		return dir;
	}
}
