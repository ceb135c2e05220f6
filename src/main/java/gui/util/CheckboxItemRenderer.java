/*
 * Paints every row with one reused JCheckBox and reads the text, tick and tooltip from the manager
 * on each call. The constructor installs the renderer on the list and adds a mouse listener. Tick
 * state lives only in the manager: a press in the box area calls toggle and repaints that cell,
 * and the next paint reads the new state back through get.
 */
package gui.util;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * Draws each list item as a check box. A click on the box toggles the item through the manager;
 * a click on the text only selects the row.
 */
public class CheckboxItemRenderer implements ListCellRenderer
{
	public interface BooleanItemManager
	{
		boolean get(Object item);

		void toggle(Object item);

		String getTooltip(Object item);
	}

	private final JCheckBox check = new JCheckBox();
	private final BooleanItemManager manager;

	public CheckboxItemRenderer(final JList list, BooleanItemManager manager)
	{
		this.manager = manager;
		list.setCellRenderer(this);
		list.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e)
			{
				// locationToIndex gives -1 only for an empty list. For a point below the last row
				// it gives the nearest row, which is why the press is also checked against the
				// cell bounds.
				int index = list.locationToIndex(e.getPoint());
				if (index == -1)
					return;
				Rectangle cell = list.getCellBounds(index, index);
				// The box area is the icon width plus the check box's left inset. For example, a
				// 13-pixel icon and a 4-pixel inset mean only presses in the first 17 pixels of
				// the row toggle.
				int boxWidth = UIManager.getIcon("CheckBox.icon").getIconWidth() + check.getInsets().left;
				if (cell.contains(e.getPoint()) && e.getX() < cell.x + boxWidth) {
					CheckboxItemRenderer.this.manager.toggle(list.getModel().getElementAt(index));
					list.repaint(cell);
				}
			}
		});
	}

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus)
	{
		// Items must not be null, since toString is called on each one to get the row text.
		check.setText(value.toString());
		check.setSelected(manager.get(value));
		check.setToolTipText(manager.getTooltip(value));
		check.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		check.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		check.setFont(list.getFont());
		check.setEnabled(list.isEnabled());
		return check;
	}
}
