package gui.util;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;

// A subclass of abstract swing Actions that mirrors the presentation values of a wrapped action
// This can be used, for example, to lightly customize an action but still have the aspect of the base action update as it changes
public class ActionPresentation extends AbstractAction implements PropertyChangeListener
{
	private Action impl;
	private Set<String> filtered;

	/**
	 * The key strings equal Action.SMALL_ICON, Action.NAME, Action.ACCELERATOR_KEY and
	 * Action.MNEMONIC_KEY.
	 */
	public static ActionPresentation iconless(AbstractAction impl) { return new ActionPresentation(impl, "SmallIcon"); }
	public static ActionPresentation labelless(AbstractAction impl) { return new ActionPresentation(impl, "Name", "AcceleratorKey", "MnemonicKey"); }

	public ActionPresentation(AbstractAction impl, String... ignoredKeys)
	{
		this.impl = impl;
		// The listener is registered before values are copied, so later changes to the base action
		// are mirrored too.
		impl.addPropertyChangeListener(this);

		// Filter ignored keys
		this.filtered = new HashSet<>();
		this.filtered.addAll(Arrays.asList(ignoredKeys));

		// Initialize values from base impl
		if (impl.getKeys() != null)
		{
			for (Object keyObj : impl.getKeys())
			{
				// The cast assumes every key of the base action is a String.
				String key = (String)keyObj;
				if (!this.filtered.contains(key))
				{
					this.putValue(key, impl.getValue(key));
				}
			}
		}
		// The enabled state is not among the keys, so it is copied on its own.
		this.setEnabled(impl.isEnabled());
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		this.impl.actionPerformed(e);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Filtered keys keep this wrapper's own value, so an iconless wrapper never gains the base
		// icon.
		if (!this.filtered.contains(evt.getPropertyName()))
		{
			this.putValue(evt.getPropertyName(), evt.getNewValue());
		}
	}
}
