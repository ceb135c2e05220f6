/*
 * A Swing action that reconfigures itself from a context; the constructor calls update with null.
 */
package gui.util;

import javax.swing.AbstractAction;

public abstract class ContextualAction<T> extends AbstractAction
{
	public ContextualAction()
	{
		this.update(null);
	}

	public abstract void update(T context);
}
