/*
 * Shows a modal message dialog while a job runs on the event thread, then rethrows any exception
 * from the job, wrapped in an unchecked exception. The job is queued only after the label first
 * paints, so the message is visible before work starts. The job hides the dialog when it ends,
 * which lets setVisible return.
 */
package gui.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.HeadlessException;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class BlockingMessageBox extends JDialog
{
	private Runnable theJob;

	public static void runWithMessage(Frame owner, String title, String message, Runnable work)
		throws BlockingMessageUncaughtException
	{
		final BlockingMessageBox box = new BlockingMessageBox(owner, title, message);
		// A one-element array lets the anonymous Runnable store an exception that the caller reads
		// after setVisible returns.
		final Exception[] error = new Exception[1];
		box.theJob = new Runnable()
		{
			@Override
			public void run()
			{
				try { work.run(); }
				catch (Exception e) { error[0] = e; }
				finally { box.setVisible(false); }
			}
		};
		// Because the dialog is modal, this call blocks until the job's finally block hides the
		// box.
		box.setVisible(true);
		if (error[0] != null)
			throw new BlockingMessageUncaughtException(error[0]);
	}

	private boolean jobStarted = false;

	private BlockingMessageBox(Frame owner, String title, String message) throws HeadlessException
	{
		super(owner, title, true);

		// Closing is disabled, so the dialog goes away only when the job finishes.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		JLabel label = new JLabel(message)
		{
			@Override
			public void paint(Graphics g)
			{
				super.paint(g);

				// Start the job once the message has been painted
				if (!jobStarted)
				{
					SwingUtilities.invokeLater(theJob);
					// The flag stops later repaints from queueing the job a second time.
					jobStarted = true;
				}
			}
		};
		label.setMaximumSize(new Dimension(300, 1000));
		label.setMinimumSize(new Dimension(250, 40));
		label.setBorder(new EmptyBorder(20, 20, 20, 20));
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(label, BorderLayout.CENTER);
		this.pack();
		Util.centerOnOwner(this);
	}

	public static class BlockingMessageUncaughtException extends RuntimeException
	{
		public BlockingMessageUncaughtException(Throwable cause) { super(cause); }
	}
}
