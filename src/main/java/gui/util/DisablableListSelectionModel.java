package gui.util;

import javax.swing.DefaultListSelectionModel;

/**
 * Selection model whose subclasses can refuse to select some indices. Index -1 clears the
 * selection.
 */
public class DisablableListSelectionModel extends DefaultListSelectionModel
{
	protected boolean isSelectable(int index)
	{
		return true;
	}

	public void setSelectionInterval(int index0, int index1)
	{
		// Only the two ends are checked, not the indices between them; an unselectable end leaves
		// the old selection as it was.
		if (index0 == -1 || index1 == -1)
			clearSelection();
		else if (isSelectable(index0) && isSelectable(index1))
			super.setSelectionInterval(index0, index1);
	}

	public void addSelectionInterval(int index0, int index1)
	{
		if (index0 != -1 && index1 != -1 && isSelectable(index0) && isSelectable(index1))
			super.addSelectionInterval(index0, index1);
	}
}
