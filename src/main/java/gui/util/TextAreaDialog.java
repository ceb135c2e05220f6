package gui.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**********************************
 * Shows a modal dialog with a message above an embedded, scrollable
 * text area (preferred size 600 x 375) whose contents the user can
 * copy through a right-click menu.
 **********************************/
public class TextAreaDialog {

	/*-------------------------------------------------------------------------------*/
	public static void showModal(Component owner,String message,String title,
																int msgType,String textAreaContent) {
		JTextArea txtArea = new JTextArea(textAreaContent);
			// Wrapping the text area in a scroll pane keeps long content from stretching the
			// dialog; the 600 x 375 preferred size fixes the visible area.
			JScrollPane txtAreaSP = new JScrollPane(txtArea);
			// Left alignment lines the scroll pane up with the message label in the option pane's
			// vertical layout.
			txtAreaSP.setAlignmentX(Component.LEFT_ALIGNMENT);
		addCopyContextMenu(txtArea);
		txtAreaSP.setPreferredSize(new Dimension(600,375));
		// The option pane stacks the array entries top to bottom, with a 5-pixel strut between
		// message and text area.
		JOptionPane.showMessageDialog(owner,
																						new Object[] { message,
																														Box.createVerticalStrut(5),
																														txtAreaSP } ,
																		title,msgType);
	};

	/*-------------------------------------------------------------------------------*/
	/** Adds a context menu item that copies the contents of the text area on demand. */
	public static void addCopyContextMenu(final JTextArea textArea) {
		textArea.addMouseListener(new RightClickListener() {
			public void rightClicked(MouseEvent e) {
				JPopupMenu menu = new JPopupMenu();
				// A new menu is built on every right-click, while the handler below is created
				// once per listener.
				JMenuItem mnuCopy = Util.menuItem("Copy Text",mnuCopyHandler);
				Util.styleAsDefault(mnuCopy);
				menu.add(mnuCopy);
				menu.show(textArea,e.getX(),e.getY());
			};
			private ActionListener mnuCopyHandler = new ActionListener() {
				public void actionPerformed(ActionEvent a) {
					// Copies the whole text, not the current selection.
					Clipboard.copy(textArea.getText());
				}
			};
		});
	};
}
