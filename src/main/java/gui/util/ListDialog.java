/*
 * Builds and runs a modal dialog with a prefix label, a scrolling list of strings, an optional
 * suffix label and a row of buttons. The static show methods build it on a Frame or Dialog owner,
 * center it and block in setVisible until a button hides it or the dialog closes. Each button
 * stores its index in selectedButton, which starts as defaultOnClose so that closing without a
 * button returns that value.
 */
package gui.util;

import help.ContextHelp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/** Simple modal dialog showing a title, list of items,
    and OK button (optionally w/ others). */
public class ListDialog extends JDialog {
  /** Returns the index of the button chosen, or
      defaultOnClose if the dialog was closed. */
  public static int show(Object owner,
                         String title,
                         String prefix,
                         String suffix,
                         List<String> items,
                         String buttons[],
                         int defaultButton,
                         int defaultOnClose,
                         String helpContext) {
    // With no buttons given, a single OK button is both the Enter default and the close result, so
    // every outcome returns 0.
    if (buttons == null) {
      buttons = new String[1];
      buttons[0] = "OK";
      defaultButton = defaultOnClose = 0;
    }    
    ListDialog dlg;
    // Any owner that is not a Dialog is cast to Frame, so owners of other types throw
    // ClassCastException.
    if (owner instanceof Dialog) {
      dlg = new ListDialog((Dialog)owner,
                           prefix,
                           suffix,
                           items,
                           buttons,
                           defaultButton,
                           defaultOnClose);
    } else {
      dlg = new ListDialog((Frame)owner,
                           prefix,
                           suffix,
                           items,
                           buttons,
                           defaultButton,
                           defaultOnClose);
    }
    
    dlg.setTitle(title);
    if (helpContext != null)
      ContextHelp.set(dlg.getRootPane(), helpContext);
    Util.centerOnOwner(dlg);
    dlg.setVisible(true);
    // The dialog is modal, so this runs only after it has been hidden.
    return dlg.selectedButton;
  }
  
  /** Uses a single OK button */
  public static int show(Frame owner,
                         String title,
                         String prefix,
                         String suffix,
                         List<String> items,
                         String helpContext) {
    return show(owner, title, prefix, suffix, items,
                null, 0, 0, helpContext);
  }

  public ListDialog(Frame owner, 
                    String prefix,
                    String suffix,
                    List<String> items,
                    String buttons[],
                    int defaultButton,
                    int defaultOnClose) {
    super(owner, true);
    
    init(prefix, suffix, items, buttons,
         defaultButton, defaultOnClose);
  }
  
  public ListDialog(Dialog owner, 
                    String prefix,
                    String suffix,
                    List<String> items,
                    String buttons[],
                    int defaultButton,
                    int defaultOnClose) {
    super(owner, true);
    
    init(prefix, suffix, items, buttons,
         defaultButton, defaultOnClose);
  }

  private void init(String prefix,
                    String suffix,
                    List<String> items,
                    String buttons[],
                    int defaultButton,
                    int defaultOnClose) {
    // frame.content receives the labels and list, and frame.footer the buttons.
    DialogLayout frame = new DialogLayout(this);
    Util.escClosesDialog(this, frame.top);

    // Show items, and below optional msg
    JPanel top = frame.content;
    top.setBorder(new EmptyBorder(2, 4, 8, 4));
    top.setLayout(new BoxLayout(frame.content,
                                BoxLayout.Y_AXIS));
    final JLabel lblPrefix = new JLabel(prefix);
    top.add(lblPrefix);
    // This 400-pixel cap on the label's width is also the width limit applied to the whole panel
    // after the first pack.
    lblPrefix.setMaximumSize(new Dimension(400, 10000));
    lblPrefix.setAlignmentX(Component.CENTER_ALIGNMENT);
    top.add(Box.createVerticalStrut(5));

    final JList list = new JList(items.toArray());
    list.setBackground(top.getBackground());
    list.setFont(Util.stripBold(list.getFont()));
    JScrollPane slist = new JScrollPane(list);
    slist.setMaximumSize(new Dimension(400, 10000));
    top.add(slist);
    slist.setAlignmentX(Component.CENTER_ALIGNMENT);
    slist.setBorder(new LineBorder(
      new Color(0xA0A0A0)));

    if (suffix!=null && suffix.length()>0) {
      top.add(Box.createVerticalStrut(5));
      JLabel lblSuffix = new JLabel(suffix);
      top.add(lblSuffix);
      lblSuffix.setAlignmentX(Component.CENTER_ALIGNMENT);
    }

    for (int i = 0; i < buttons.length; ++i) {
      if (i > 0)
        DialogLayout.addDismisserSpacer(frame.footer);
      // A final copy of the index lets each listener record its own button.
      final int thisButtonI = i;
      JButton btn = new JButton(buttons[i]);
      btn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          selectedButton = thisButtonI;
          // Hiding the modal dialog returns control to show.
          setVisible(false);
        }
      });
      frame.footer.add(btn);
      // A defaultButton outside the button range leaves no Enter default.
      if (i == defaultButton) {
        getRootPane().setDefaultButton(btn);
      }
    }

    // Set before the dialog is shown, so closing it without pressing a button leaves this value.
    selectedButton = defaultOnClose;

    // Two passes: pack to measure, then cap the width
    // of top to the prefix label's max width and pack again.
    pack();
    Dimension topPref = top.getPreferredSize();
    Insets topIns = top.getInsets();
    // Example: the empty border gives insets of 4 left and 4 right, so the cap is 408; a preferred
    // width of 600 becomes 408, while 300 stays 300. The second pack then sizes the dialog to the
    // capped width.
    int topWid = Math.min(topPref.width,
      lblPrefix.getMaximumSize().width + topIns.left + topIns.right);
    top.setPreferredSize(new Dimension(topWid, topPref.height));
    pack();
  }

  private int selectedButton;
}
