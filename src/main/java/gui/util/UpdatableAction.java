package gui.util;

import javax.swing.AbstractAction;
import javax.swing.Action;

/***************************************************************************
a UpdatableAction is an AbstractAction that knows how to update itself;
every UpdatableAction subclass must implement the abstract method
"update()";

invoking update() on an UpdatableAction will allow it to refresh its
state based on the resources which it needs to proceed;

a typical implementation will have the action check whether some resource
is identified by the app, and enables itself only if it is, otherwise
disables itself;
 ***************************************************************************/
public abstract class UpdatableAction extends AbstractAction {

	/**
	* Calls constructor(), which allows subclasses to do their
	* constructing stuff.
	*/
	public UpdatableAction() {
		// Runs before any subclass field initializers, so constructor() must not rely on fields
		// the subclass initializes.
		constructor();
	};

	/**
	* subclasses shall use constructor() as they would use the constructor:
	* setting text, shortcuts and other parms, etc
	*/
	public void constructor() {};

	/** update() is called to allow the UpdatableAction to update its state */
	public abstract void update();

	/**
	* To change the text of the UpdatableAction.
	*/
	protected void setText(String textLabel) {
		// Storing under Action.NAME lets bound buttons and menu items pick up the new label
		// through property change events.
		putValue(Action.NAME,textLabel);
	};
	/**
	* Returns the label for this UpdatableAction.
	*/
	public String getText() {
		return (String)getValue(Action.NAME);
	};
	/**
	* To change the tool tip for this UpdatableAction.
	*/
	protected void setToolTip(String text) {
		putValue(Action.SHORT_DESCRIPTION,text);
	};

	/**
	* Returns the tool tip for this <tt>UpdatableAction</tt> object.
	*/
	public String getToolTip() {
		return (String)getValue(Action.SHORT_DESCRIPTION);
	};
	/**
	* To change the mnemonic and the accelerator keystroke of the action.
	*/
	protected void setActionKeys(int accel,int shortcut,int shortcutModifiers) {
		// The accelerator is built from shortcut and shortcutModifiers, while accel only becomes
		// the mnemonic key.
		putValue(Action.ACCELERATOR_KEY,Util.getKeyStroke(shortcut,shortcutModifiers));
		putValue(Action.MNEMONIC_KEY,accel);
	};
}
