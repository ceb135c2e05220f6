/*
 * Paints a fixed image from a class-path resource over a solid white background. The image is
 * drawn at an offset set by the padded constructor or by setBgOffset, and the preferred size is
 * the image size plus twice any padding.
 */
package gui.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class BgJPanel extends JPanel
{
	private final ImageIcon image;
	private int bgX, bgY;

	public BgJPanel(Class resourceBase, String resource)
	{
		URL url = resourceBase.getResource(resource);
		this.image = new ImageIcon(url);
		this.setPreferredSize(new Dimension(this.image.getIconWidth(), this.image.getIconHeight()));
		this.setBackground(Color.white);
	}

	public BgJPanel(Class resourceBase, String resource, int hpad, int vpad)
	{
		this(resourceBase, resource);
		// With padding 10 and 5, a 200 by 100 image asks for 220 by 110 and is drawn at (10, 5),
		// centred in that size.
		this.setPreferredSize(new Dimension(this.image.getIconWidth()+hpad*2, this.image.getIconHeight()+vpad*2));
		this.bgX = hpad;
		this.bgY = vpad;
	}

	public void setBgOffset(int x, int y)
	{
		this.bgX = x;
		this.bgY = y;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		g.setColor(this.getBackground());
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		this.image.paintIcon(this, g, bgX, bgY);
	}
}
