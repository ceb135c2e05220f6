/*
 * Static helpers for reading and writing the system clipboard. Reads return null, and flavor
 * checks return false, when the clipboard is unavailable, empty, or lacks or cannot supply the
 * flavor, so callers test for null instead of catching exceptions.
 */
package gui.util;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class Clipboard
{
	public static void copy(String text)
	{
		// No clipboard owner is given, so nothing is notified when other content replaces this.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents
		(
			new StringSelection(text),
			null
		);
	}

	public static void copy(Transferable data)
	{
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents
		(
			data,
			null
		);
	}

	public static String paste()
	{
		try
		{
			Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
			if (t == null)
				return null;
			return (String)t.getTransferData(DataFlavor.stringFlavor);
		}
		catch (IllegalStateException e) { return null; }
		catch (UnsupportedFlavorException e) { return null; }
		catch (IOException e) { return null; }
	}

	public static <T> T paste(DataFlavor flavor)
	{
		try
		{
			Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
			if (t == null)
				return null;
			// The cast is unchecked: a caller that asks for the wrong T gets a ClassCastException
			// where it uses the result, not here.
			return (T)t.getTransferData(flavor);
		}
		catch (IllegalStateException e) { return null; }
		catch (UnsupportedFlavorException e) { return null; }
		catch (IOException e) { return null; }
	}

	public static boolean hasText()
	{
		return hasFlavor(DataFlavor.stringFlavor);
	}

	public static boolean hasFlavor(DataFlavor flavor)
	{
		try
		{ return Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(flavor); }
		catch (IllegalStateException e) { return false; }
	}
}
