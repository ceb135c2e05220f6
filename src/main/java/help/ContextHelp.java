/*
 * Binds F1 on a component to a help page and opens help pages directly. A help ID becomes the
 * relative file path helpContent/<id>.html, which is handed to Util.launchURL. An IOException
 * produces an error dialog instead of the page.
 */
package help;

import gui.ExceptionDialog;
import gui.util.Util;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

public class ContextHelp extends AbstractAction {

	private String context;

	/**
	 * F1 fires while focus is anywhere inside comp, not only on comp itself, because of
	 * WHEN_ANCESTOR_OF_FOCUSED_COMPONENT.
	 */
	public static void set(JComponent comp, String context) {
		comp.registerKeyboardAction(new ContextHelp(context),
				Util.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	private ContextHelp(String context) {
		this.context = context;
	}
	
	public void actionPerformed(ActionEvent e) {
		ContextHelp.launch(context);
	}

	public static void launch(String context) {
		try {
			File f = new File("helpContent/" + context + ".html");
			Util.launchURL(f);
		}
		catch (IOException e) {
			ExceptionDialog.showModal("Cannot show help due to an internal error. Please visit www.puzzle-maker.example to view help online.", e);
		}
	}

}
