package gui.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.Popup;
import javax.swing.PopupFactory;

// Keeps popups within the maximum window bounds when those are smaller than the screen
public class FixedPopupFactory extends PopupFactory
{
	@Override
	public Popup getPopup(Component owner, Component contents, int x, int y) throws IllegalArgumentException
	{
		// A null or not yet displayable owner has no configuration; the default screen's is taken.
		GraphicsConfiguration gc = owner == null ? null : owner.getGraphicsConfiguration();
		if (gc == null)
			gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		Rectangle sBounds = gc.getBounds();
		Rectangle wBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();

		// Adjusts only when the maximum window bounds do not cover the owner's screen bounds.
		if (!wBounds.contains(sBounds))
		{
			Dimension size = contents.getPreferredSize();

			if (x < wBounds.x)
				x = wBounds.x;
			else if (x - wBounds.x + size.width > wBounds.width)
				x = wBounds.x + Math.max(0, wBounds.width - size.width);

			if (y < wBounds.y)
				y = wBounds.y;
			else if (y - wBounds.y + size.height > wBounds.height)
				y = wBounds.y + Math.max(0, wBounds.height - size.height);
		}

		return super.getPopup(owner, contents, x, y);
	}
}
