package gui.util.controls;

import gui.util.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

/** Builds menu-style buttons and their column headers. */
@SuppressWarnings({"RedundantStringConcatenation"})
public class ButtonMenu
{
    //================================  Menu button column  ================================

    /**
     * Create a button suitable for a menu.
     * The button's action listeners must be done after this call.
     * @param buttonHeight height you want the button, for example 70px
     */
    public static JButton createButton(String heading, String detail, Icon icon, int buttonHeight) {
        JButton btn = new JButton();
        // The heading and detail go into the HTML unescaped, so markup in either is rendered
        // rather than shown literally.
        btn.setText(label(heading, detail));
        btn.setIcon(icon);
        styleButton(btn, buttonHeight);
        return btn;
    }

    private static String label(String heading, String detail) {
        return("<html>" +
            "<b>" + heading + "</b>" +
            "<p style='padding:0px; margin-top: 6px; margin-bottom: 3px'>" + detail + "</p>" +
            "</html>");
    }

    private static void styleButton(JButton button, int heightHint) {
        // The button's own font is made non-bold; only the heading is bold, through the HTML tag.
        button.setFont(Util.stripBold(button.getFont()));
        button.setContentAreaFilled(false);
        button.setIconTextGap(15);
        // Width is capped at 450 while height is unbounded, so in a box layout the button can grow
        // taller but not wider than 450.
        button.setMaximumSize(new Dimension(450, Integer.MAX_VALUE));
        button.setPreferredSize(new Dimension(400, heightHint));
        // Centers the button horizontally within a vertical box layout.
        button.setAlignmentX(Component.CENTER_ALIGNMENT);
    }

    /** Create a header for the columns in the left button menu. */
    public static JComponent createHeader(String heading) {
        JPanel border = new JPanel();
        border.setLayout(new BorderLayout());
        Border bottomLine = new MatteBorder(0, 0, 1, 0, new Color(70, 70, 70));
        Border padding = new EmptyBorder(1, 5, 1, 5);
        border.setBorder(new CompoundBorder(bottomLine, padding));
        // The header background differs by platform: darker grey on the Mac.
        border.setBackground(Util.isMac() ? new Color(160,160,160) : new Color(185,185,185));

        JLabel label = new JLabel(heading);
        Util.makeBold(label);
        // Widens the maximum width while keeping the label's natural height, so it can stretch
        // across the column.
        label.setMaximumSize(new Dimension(1000, label.getMaximumSize().height));
        border.add(label);
        return border;
    }
}
