/*
 * A standalone demo that opens a 200 by 200 canvas and fills two triangles, black then red,
 * sharing the vertical edge from (100, 50) to (100, 101), with antialiasing on. It then marks the
 * top-left pixel in XOR mode.
 */
package gui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class DrawTri
{
	public static void main(String[] args)
	{
		final Frame frame = new Frame();
		Component c = new Component()
		{
			public void paint(Graphics g)
			{
				g.setColor(Color.white);
				g.fillRect(0, 0, 200, 200);

				g.setColor(Color.black);
				int xs1[] = {50, 100, 100};
				int ys1[] = {50, 50, 101};
				int xs2[] = {100, 150, 100};
				int ys2[] = {101, 50, 50};
				DrawTri.aaOn(g);
				g.fillPolygon(xs1, ys1, 3);
				g.setColor(Color.red);
				g.fillPolygon(xs2, ys2, 3);
				DrawTri.aaOff(g);

				// Mark the top-left pixel in XOR mode
				g.setColor(Color.red);
				g.setXORMode(Color.white);
				g.fillRect(0, 0, 1, 1);
			}
		};
		c.setPreferredSize(new Dimension(200, 200));
		frame.add(c);
		frame.setPreferredSize(new Dimension(300, 300));
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Holds the antialiasing hint that aaOn saves so aaOff can restore it; since there is a single
	 * static slot, the calls must come in pairs and must not nest.
	 */
	private static Object oldAA;

	private static void aaOn(Graphics g)
	{
		oldAA = ((Graphics2D)g).getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	}

	private static void aaOff(Graphics g)
	{
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAA);
	}
}
