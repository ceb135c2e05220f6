/*
 * Shows a narrow information panel with an icon and HTML text describing the plain text word list
 * format accepted by the importer.
 */
package gui;

import gui.util.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class DlgImportPanel extends JComponent {
    public DlgImportPanel() {
        setLayout(new BorderLayout());

        JLabel icon = new JLabel(Util.getImage("images/i-bubble.png"));
        icon.setVerticalTextPosition(JLabel.TOP);
        icon.setText("<html><b>Plain text word list</b><p>One word/phrase per line. Clues can be indented on lines beneath a word/phrase.</html>");
        this.add(icon, BorderLayout.NORTH);
        // Preferred and maximum widths of 150 pin the panel's width. A preferred height of 0 and
        // an unbounded maximum height let the surrounding layout decide its height.
        setPreferredSize(new Dimension(150, 0));
        setMaximumSize(new Dimension(150,Integer.MAX_VALUE));
        setBorder(new EmptyBorder(0,5,0,3));
    }
}
