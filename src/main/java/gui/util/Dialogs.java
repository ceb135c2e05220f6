/*
 * Wraps JOptionPane option dialogs and button pairs so that on Mac the button order is reversed,
 * while callers keep working with their own option indices. The option dialog maps options into
 * display order and maps the chosen index back. swapButtonsOnMac moves two buttons between grid
 * cells using IntelliJ form layout constraints looked up by reflection, then sets the default
 * button on every platform.
 */
package gui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.lang.reflect.Constructor;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;

public class Dialogs
{
	public static int showOptionDialog(Component parent, Object message, String title, int messageType, Icon icon, Object[] options, int defaultOptionI)
	{
		assert options.length <= 2;
		// With DEFAULT_OPTION as the option type, the buttons come from options.
		return JOptionPane.showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION, messageType, icon, options, options[defaultOptionI]);
	}

	public static int showOptionDialog(Component parent, Object message, String title, int messageType, Icon icon, Object[] options, int defaultOptionI, int[] macOrder)
	{
		if (Util.isMac())
		{
			// Reversing the order puts its last entry first. With macOrder {0, 1} and options {A,
			// B}, newOptions becomes {B, A}, and a click on display index 0 maps back to option 1.
			macOrder = reverse(macOrder);

			// Reorder options to match Mac order
			Object[] newOptions = new Object[options.length];
			// defaultOptionI must appear in macOrder; otherwise this stays -1 and the options
			// lookup below throws.
			int newDefaultOptionI = -1;
			for (int i = 0; i < options.length; ++i)
			{
				newOptions[i] = options[macOrder[i]];
				if (macOrder[i] == defaultOptionI)
					newDefaultOptionI = i;
			}

			options = newOptions;
			defaultOptionI = newDefaultOptionI;
		}

		// Show the dialog
		int chosenI = JOptionPane.showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION, messageType, icon, options, options[defaultOptionI]);

		// A closed dialog yields a negative index, which is passed on unchanged
		if (Util.isMac() && chosenI >= 0)
			chosenI = macOrder[chosenI];

		return chosenI;

	}

	private static int[] reverse(int[] a)
	{
		int[] result = new int[a.length];
		for (int i = 0; i < a.length; ++i)
			result[a.length-1-i] = a[i];
		return result;
	}

	public static void swapButtonsOnMac(JButton btn1, JButton btn2, JButton defaultBtn) { swapButtonsOnMac(btn1, 0, btn2, 1, 0, defaultBtn); }
	public static void swapButtonsOnMac(JButton btn1, int btn1Index, JButton btn2, int btn2Index, JButton defaultBtn) { swapButtonsOnMac(btn1, btn1Index, btn2, btn2Index, 0, defaultBtn); }
	public static void swapButtonsOnMac(JButton btn1, int btn1Index, JButton btn2, int btn2Index, int rowIndex, JButton defaultBtn)
	{
		if (Util.isMac())
		{
			Container parent = btn1.getParent();
			assert parent == btn2.getParent();

			// The IntelliJ layout constraints are looked up by reflection
			try
			{
				Class gridConstraints = Class.forName("com.intellij.uiDesigner.core.GridConstraints");
				Object anchor = gridConstraints.getField("ANCHOR_NORTH").get(null);
				Object fill = gridConstraints.getField("FILL_NONE").get(null);
				int sizePolicy = gridConstraints.getField("SIZEPOLICY_FIXED").getInt(null);
				Constructor ctor = gridConstraints.getConstructor(int.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class, Dimension.class, Dimension.class, Dimension.class, int.class, boolean.class);
				// Each button takes the other's column: btn2 goes to btn1Index and btn1 to
				// btn2Index. Both get one cell in row rowIndex, anchored north, not filled, at a
				// fixed size.
				Object btn2Cons = ctor.newInstance(rowIndex, btn1Index, 1, 1, anchor, fill, sizePolicy, sizePolicy, null, null, null, 0, false);
				Object btn1Cons = ctor.newInstance(rowIndex, btn2Index, 1, 1, anchor, fill, sizePolicy, sizePolicy, null, null, null, 0, false);

				// The buttons are removed and added back so the container picks up the new
				// constraints.
				parent.remove(btn1);
				parent.remove(btn2);

				parent.add(btn2, btn2Cons);
				parent.add(btn1, btn1Cons);
			}
			catch (Exception e)
			{
				// If the IntelliJ class is absent or any reflective step fails, the stack trace is
				// printed and the buttons stay where they are.
				e.printStackTrace();
			}
		}

		if (defaultBtn != null)
		{
			assert defaultBtn == btn1 || defaultBtn == btn2;
			// This needs the default button to be in a root pane already.
			defaultBtn.getRootPane().setDefaultButton(defaultBtn);
		}
	}

	/**
	 * Prints the class of each child on one line, with the text of any button.
	 */
	private static void debugChildren(Container parent)
	{
		String s = "";
		Component[] children = parent.getComponents();
		for (Component child : children)
		{
			s += child.getClass();
			if (child instanceof JButton)
				s += "(" + ((JButton)child).getText() + ")";
			s += ", ";
		}
		System.out.println(s);
	}
}
