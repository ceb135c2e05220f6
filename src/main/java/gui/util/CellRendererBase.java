/*
 * Base class for list cell renderers that paint each cell themselves. A single component is reused
 * for every cell: getListCellRendererComponent stores the cell's value and state in fields, and
 * paint fills the background, draws the border and passes the remaining area to the subclass's
 * paintItem. Colors and the focus border are read once, from the list and the look and feel, at
 * construction.
 */
package gui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public abstract class CellRendererBase<T> extends JComponent implements ListCellRenderer
{
	// Colors sampled from JList
	protected final Color colBgSel, colBg;
	protected final Color colTextSel, colText, colTextDis;

	// Focus border
	protected final Border bFocusSelected, bNormal;

	// Using a single instance of the renderer, so no need for temporary objects
	protected T data;
	protected boolean selected, focused, enabled;

	public CellRendererBase(JList list)
	{
		this.colBgSel = list.getSelectionBackground();
		this.colBg = list.getBackground();
		this.colTextSel = list.getSelectionForeground();
		this.colText = list.getForeground();
		this.colTextDis = UIManager.getColor("Label.disabledForeground");

		// Get focus depiction
		this.bNormal = new EmptyBorder(1, 1, 1, 1);
		// The lookup falls back from the selected-focus border to the plain focus border, then to
		// the one-pixel empty border, so bFocusSelected is never null.
		Border focusBorder = UIManager.getBorder("List.focusSelectedCellHighlightBorder");
		if (focusBorder == null)
		{
			focusBorder = UIManager.getBorder("List.focusCellHighlightBorder");
			if (focusBorder == null)
				focusBorder = this.bNormal;
		}
		this.bFocusSelected = focusBorder;
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		this.data = (T)value;
		this.selected = isSelected;
		this.focused = cellHasFocus;
		this.enabled = list.isEnabled();
		return this;
	}

	public boolean isOpaque()
	{
		return true;
	}

	public void paint(Graphics g)
	{
		// maxX and maxY are the last pixel coordinates, one less than the width and height.
		int maxX = getWidth() - 1;
		int maxY = getHeight() - 1;

		g.setColor(this.selected ? this.colBgSel : this.colBg);
		g.fillRect(0, 0, getWidth(), getHeight());

		// The focus border appears only on a cell that is both focused and selected; every other
		// cell gets the one-pixel empty border.
		Border border = this.focused && this.selected ? this.bFocusSelected : this.bNormal;
		border.paintBorder(this, g, 0, 0, this.getWidth(), this.getHeight());
		Insets insets = border.getBorderInsets(this);

		this.paintItem(g, maxX, maxY, insets);
	}

	protected abstract void paintItem(Graphics g, int maxX, int maxY, Insets borderInsets);

	// Use built-in String clipping tools (same as JLabel)
	protected static void drawString(Graphics g, String str, Rectangle viewR, FontMetrics fm)
	{
		Rectangle textR = new Rectangle();
		Rectangle iconR = new Rectangle();
		// layoutCompoundLabel shortens the string with an ellipsis when it overflows viewR and
		// stores its top-left position in textR. The ascent is added because drawString takes a
		// baseline.
		String clippedStr = SwingUtilities.layoutCompoundLabel
		(
			fm, str, null, SwingConstants.TOP, SwingConstants.LEFT, 0, SwingConstants.RIGHT,
			viewR, iconR, textR, 0
		);
		g.drawString(clippedStr, textR.x, textR.y + fm.getAscent());
	}
}
