package gui.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Replaces a dialog's content pane with a border-layout panel that holds a content panel in the
 * centre and a horizontal footer at the bottom. The footer starts with glue, so buttons added
 * afterwards are pushed to its right edge. Its top border is the requested gap above the footer.
 */
public class DialogLayout
{
	public JPanel top;
	public JPanel footer;
	public JPanel content;

	public DialogLayout(JDialog dialog) { this(dialog, 0); }

	public DialogLayout(JDialog dialog, int footerContentGap)
	{
		top = new JPanel();
		dialog.setContentPane(top);

		top.setLayout(new BorderLayout());
		content = new JPanel();
		top.add(content, BorderLayout.CENTER);

		footer = new JPanel();
		top.add(footer, BorderLayout.SOUTH);
		footer.setLayout(new BoxLayout(footer, BoxLayout.X_AXIS));
		footer.setBorder
		(
			new EmptyBorder(footerContentGap, 2, 2, 2)
		);
		footer.add(Box.createHorizontalGlue());
	}

	/**
	 * Putting c at WEST of a border layout keeps it at its preferred width on the left, however
	 * wide the wrapper grows.
	 */
	public static JComponent leftJustify(JComponent c)
	{
		JPanel wrapper = new JPanel(new BorderLayout());
		wrapper.add(c, BorderLayout.WEST);
		return wrapper;
	}

	public static void addDismisserSpacer(JPanel panel)
	{
		panel.add(Box.createHorizontalStrut(10));
	}

	public static final Border TopEtchBorder = new Border()
	{
		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
		{
			// Dark line with a white highlight underneath
			g.setColor(new Color(0xA6A6A6));
			g.drawLine(x, y, x + width, y);
			g.setColor(new Color(0xFFFFFF));
			g.drawLine(x, y + 1, x + width, y + 1);
		}
		@Override
		public Insets getBorderInsets(Component c) { return new Insets(2, 0, 0, 0); }

		@Override
		public boolean isBorderOpaque() { return true; }
	};
}
