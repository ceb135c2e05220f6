package gui.util;

import core.DictEntry;
import core.Tag;
import core.WordDict;

import gui.CrosswordStudio;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;

public class Util {
    /** Helper function to walk up the component hierarchy looking for
     * the window that it belongs to. */
    public static Window getWindow(Component c) {
        // Starts from the parent, so a Window passed in is never returned itself; a component with
        // no Window ancestor yields null.
        for (c = c.getParent(); c != null; c = c.getParent())
            if (c instanceof Window)
                return (Window) c;
        return null;
    }

    /**
     * Basic one-dimensional list model, implemented by wrapping an
     * ArrayList but firing notifications.
     */
    public static class ArrayListModel<T> extends AbstractListModel {
        protected ArrayList<T> data = new ArrayList<T>();
        
        public int getSize() {
            return data.size();
        }
        
        public Object getElementAt(int index) {
            return data.get(index);
        }
        
        public T get(int i) {
            return data.get(i);
        }

        /**
         * Adopts the caller's list without copying, so later changes to it bypass notification.
         */
        public void take(ArrayList<T> words) {
            int maxSize = words.size();
            data = words;
            // Reports the whole new size as changed; rows beyond the old size are covered because
            // the range is inclusive of maxSize.
            fireContentsChanged(this, 0, maxSize);
        }
        
        public void add(T item) {
            data.add(item);
            // Fires for the single new last index, e.g. size 5 after adding gives range 4..4.
            fireContentsChanged(this, data.size()-1, data.size()-1);
        }
        
        public void addAt(T item, int index) {
            data.add(index, item);
            // Everything from the insertion point to the end has shifted, so the whole tail is
            // reported as changed.
            fireContentsChanged(this, index, data.size()-1);
        }

        public void removeAt(int index) {
            data.remove(index);
            // After removal the tail shrinks by one; the range ends at the new last index, and is
            // empty when the removed item was last.
            fireContentsChanged(this, index, data.size()-1);
        }
    }
    
    /**
     * A list model that shows entry text and tags.
     */
    public static class DEListModel extends ArrayListModel<DictEntry> {
        private WordDict wdict;

        public DEListModel(WordDict masterDict) {
            wdict = masterDict;
        }
        
        @Override public Object getElementAt(int index) {
            // Display text is the first pretty form, then any others in parentheses, then tags in
            // brackets, e.g. "foo (bar, baz) [tag]".
            DictEntry de = data.get(index);
            List<String> pretties = de.getPretties();
            // Assumes every entry has at least one pretty form; an empty list throws here.
            String str = pretties.get(0);
            if (pretties.size() > 1) {
                List<String> otherPretties = pretties.subList(1, pretties.size());
                str = str + " (" + Format.toString(otherPretties, ", ") + ")";
            }
            List<Tag> tags = wdict.getTags(de);
            if (tags.size() > 0)
                str = str + " [" + Format.toString(tags, ", ") + "]"; 
            return str;
        }
    }

    /** Add a fixed padding around a Java component by fixing its minimum
     * and maximum size to the padded preferred size. */
    public static void addPadding(JComponent comp, int hpad, int vpad) {
        Dimension size = comp.getPreferredSize();
        // Padding is applied on both sides, so hpad 3 adds 6 to the width.
        comp.setMinimumSize(new Dimension((int) size.getWidth() + hpad*2,
                                          (int) size.getHeight() + vpad*2));
        // Minimum and maximum equal means layouts that honour them keep the size fixed.
        comp.setMaximumSize(comp.getMinimumSize());
    }

    /** Move dialog to the center of its owner window. */
    public static void centerOnOwner(Window dialog) {
		centerOn(dialog, dialog.getOwner());
	}

	public static void centerOn(Window dialog, final Window backdrop) {
		// Centres over the backdrop's own position; a dialog larger than the backdrop gets a
		// negative offset and sits up and left of it.
		final int left = (backdrop.getWidth() - dialog.getWidth()) / 2 + backdrop.getLocation().x;
        final int top = (backdrop.getHeight() - dialog.getHeight()) / 2 + backdrop.getLocation().y;
        dialog.setLocation(left, top);
	}
	
	/** Make it so a window can't be sized below a certain size, by growing
	 * it back whenever it is resized smaller.
	 */
	public static void setMinimumSize(Window window, int minWid, int minHeight) {
		// Resizing back inside the resize handler triggers another componentResized, which then
		// leaves the size unchanged.
		window.addComponentListener(new ComponentAdapter() {
		    public void componentResized(ComponentEvent e) {
		        window.setSize(Math.max(minWid, window.getWidth()),
		                Math.max(minHeight, window.getHeight()));
		    }
		});
	}

    /** 
     * Translate a point relative to a component into a point relative to
     * the whole window. This does nothing fancy, such as deal with modal
     * components on top of modal components on top of the toplevel GUI.
     */
    public static Point localToWindowClient(Component c, int x, int y) {
        Point res = new Point(x, y);
        Point offset = new Point();
        // Sums each ancestor's location until the root pane, so the result is relative to the root
        // pane, not including window decorations.
        while (c != null && !(c instanceof JRootPane)) {
            c.getLocation(offset);
            res.translate(offset.x, offset.y);
            c = c.getParent();
        }
        return res;
    }
    
    /** Fire an event to a list of listeners. */
    public static void fire(ArrayList<ActionListener> listeners, ActionEvent event) {
        // A null list is treated as having no listeners.
        if (listeners != null) {
            MultipleExceptions exWrapper = null;
            // Every listener is called even if an earlier one throws; all failures are gathered
            // and rethrown together once the loop ends.
            for (ActionListener l : listeners) {
                try {
                    l.actionPerformed(event);
                } catch (Exception ex) {
                	if (exWrapper == null)
                		exWrapper = new MultipleExceptions(event);
                	exWrapper.add(ex);
                }
            }
            if (exWrapper != null)
            	throw exWrapper;
        }
    }

    /** Fire an event to a list of listeners. */
    public static <T> void fire(ArrayList<EventListener<T>> listeners, Event<T> event) {
        // Same collect-and-rethrow behaviour as the ActionListener version.
        if (listeners != null) {
            MultipleExceptions exWrapper = null;
            for (EventListener<T> l : listeners) {
                try {
                    l.actionPerformed(event);
                } catch (Exception ex) {
                	if (exWrapper == null)
                		exWrapper = new MultipleExceptions(event);
                	exWrapper.add(ex);
                }
            }
            if (exWrapper != null)
            	throw exWrapper;
        }
    }

    /** Fire an event to a list of listeners. */
    public static <E, L extends GenericEventListener<E>> void fire(ArrayList<L> listeners, E event) {
        // Same collect-and-rethrow behaviour as the ActionListener version.
        if (listeners != null) {
        	MultipleExceptions exWrapper = null;
        	for (L l : listeners) {
        		try {
        		    l.actionPerformed(event);
        		} catch (Exception ex) {
                	if (exWrapper == null)
                		exWrapper = new MultipleExceptions(event);
                	exWrapper.add(ex);
                }
        	}
            if (exWrapper != null)
            	throw exWrapper;
        }            
    }

    /** DocumentListener that routes inserts and removals to a single
     * update() call and ignores attribute changes. */
    public static abstract class DocumentChangeAdapter implements DocumentListener {
        protected abstract void update(DocumentEvent e);
        public void insertUpdate(DocumentEvent e)  { update(e); }
        public void removeUpdate(DocumentEvent e)  { update(e); }
        /**
         * Attribute-only changes do not alter the text, so they are ignored.
         */
        public void changedUpdate(DocumentEvent e) { }
    }

    /** ListSelectionListener that remembers the old value, and does not
     * notify of reselections. */
    public static abstract class SelectionChangeAdapter implements ListSelectionListener {
        /**
         * -100 is outside any index the list can report, including -1 for no selection, so the
         * first event always notifies.
         */
        private int oldIndex = -100;

        public void valueChanged(ListSelectionEvent e) {
            Object src = e.getSource();
            int index;
            if (src instanceof JList)
                index = ((JList) src).getSelectedIndex();
            else
                // The selection model doesn't say which index was just
                // selected, so use the lowest selected one.
                index = ((ListSelectionModel) src).getMinSelectionIndex();
            // Repeated events for the same index, such as during a drag or the adjusting pair, are
            // dropped.
            if (index != oldIndex)
                changed(index, e);
            // -1 for an empty selection is remembered too, so reselecting after clearing still
            // notifies.
            oldIndex = index;
        }

        protected abstract void changed(int index, ListSelectionEvent e);

        /** Clear saved state. This should be called after the list reacts to
         * the selection. */
        public void invalidate() {
            // Lets the next event notify even if it reports the same index as before.
            oldIndex = -100;
        }
    }

    public static JMenuItem menuItem(String title, ActionListener handler,
                                     int accel, int shortcut, int shortcutModifiers) {
        JMenuItem item = menuItem(title, handler, accel);
        // Goes through getKeyStroke so Ctrl shortcuts become Command on the Mac.
        item.setAccelerator(getKeyStroke(shortcut, shortcutModifiers));
        return item;
    }

    public static JMenuItem menuItem(String title, ActionListener handler,
                                     int accel, String command)
    {
        JMenuItem item = new JMenuItem(title, accel);
        item.addActionListener(handler);
        item.setActionCommand(command);
        return item;
    }

    public static JMenuItem menuItem(String title, ActionListener handler,
                                     int accel) {
        JMenuItem item = new JMenuItem(title, accel);
        item.addActionListener(handler);
        return item;
    }
    
    public static JMenuItem menuItem(String title, ActionListener handler) {
        JMenuItem item = new JMenuItem(title);
        item.addActionListener(handler);
        return item;
    }

    public static JMenuItem menuLabel(String label) {
        JMenuItem item = new JMenuItem(label);
        item.setEnabled(false);
        return item;
    }

    /** Hide this menu item while it is disabled. */
    public static void hideWhenDisabled(final JMenuItem item) {
        item.addPropertyChangeListener("enabled", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                item.setVisible(item.isEnabled());
            }
        });
        // Sets visibility now, since the listener only fires on later changes.
        item.setVisible(item.isEnabled());
    }

    public static JMenuItem last(JMenu menu) {
        // Throws for an empty menu, and the cast fails if the last entry is a separator or other
        // non-item.
        return (JMenuItem) menu.getMenuComponent(menu.getMenuComponentCount()-1);
    }

    public static JMenu menuButton(String title, int accel) {
        JMenu menu = new JMenu(title);
        menu.setMnemonic(accel);
        return menu;
    }

    public static JMenu subMenu(String title, int accel) {
        JMenu menu = new JMenu(title);
        menu.setMnemonic(accel);

        //Redundant, but the default menu font on the Mac
        // seems to differ for some reason.
        menu.setFont(UIManager.getFont("MenuItem.font"));
        return menu;
    }

    public static JToggleButton buttonToggle(String icon, String descr,
                    ItemListener handler) {
        JToggleButton btn = new JToggleButton(getImage(icon, descr));
        btn.addItemListener(handler);
        btn.setToolTipText(descr);
        return btn;
    }

    /** Create a button with a consistent look. */
    public static JButton button(String icon, String descr, ActionListener handler) {
        JButton btn = new JButton(getImage(icon, descr));
        btn.addActionListener(handler);
        btn.setToolTipText(descr);
        btn.setFocusable(false);
        // Dropping the border keeps Mac buttons looking like those on other platforms.
        if (Util.isMac()) // Consistent button look on CrossPlatform look & feel
            btn.setBorderPainted(false);
        return btn;
    }

    public static JButton button(String icon, Action action) {
        JButton btn = new JButton(action);
        // The icon is stored on the shared Action, so every component using that action shows it.
        action.putValue(Action.SMALL_ICON, getImage(icon));
        btn.setFocusable(false);
        if (Util.isMac()) // Consistent button look on CrossPlatform look & feel
            btn.setBorderPainted(false);
        // Clears the action's name from the button, leaving icon only.
        btn.setText("");
        return btn;
    }

    public static JButton button(Action action, int padding) {
        JButton btn = new JButton(action);
        // Padding is set through the margin, so it is in pixels on every side.
        Util.setPadding(btn, padding);
        btn.setFocusable(false);
        if (Util.isMac()) // Consistent button look on CrossPlatform look & feel
            btn.setBorderPainted(false);
        btn.setText("");
        return btn;
    }

    /**
     * Create a button that's intended for a toolbar. Include little bit of
     * padding around the icon (like most toolbar icons have).
     */
    public static JButton button(String icon, String descr,
                                 ActionListener handler, int padding)
    {
        JButton btn = Util.button(icon, descr, handler);
        // Already done by the three-argument button; repeating it has no further effect.
        if (Util.isMac()) // Consistent button look on CrossPlatform look & feel
            btn.setBorderPainted(false);
        setPadding(btn, padding);
        return btn;
    }

    // ICONS
    // -----

    public static void adjustButtonSizes(JToolBar toolbar, int w, int h) {
        for (Component c : toolbar.getComponents()) {
            if (c instanceof JButton || c instanceof JToggleButton) {
                // Fixing preferred, minimum and maximum together stops the toolbar layout from
                // stretching or shrinking the buttons.
                c.setPreferredSize(new Dimension(w, h));
                c.setMinimumSize(new Dimension(w, h));
                c.setMaximumSize(new Dimension(w, h));
            }
        }
    }

    public static void styleAsDefault(JMenuItem item) {
        Font f = item.getFont();
        // OR keeps any italic style while adding bold.
        f = new Font(f.getName(), f.getStyle() | Font.BOLD, f.getSize());
        item.setFont(f);
    }

    /**
     * Specially prepare the given button to serve as a "icon button."
     * This will make it look bland, normally, but flip into a more
     * button-like graphic when moused over.
     */
    public static void toIconButton(AbstractButton button,
                                    String icon, String iconOver,
                                    String descr, boolean keepLabel) {
        if (!keepLabel)
            button.setText(null);
        button.setIcon(Util.getImage(icon, descr));
        button.setRolloverIcon(Util.getImage(iconOver, descr));
        // No border and no filled content area make the button look flat until the rollover icon
        // shows.
        button.setBorder(null);
        button.setContentAreaFilled(false);
    }
    
    public static ImageIcon getImage(String icon, String descr) {
        // Resources resolve relative to CrosswordStudio's package unless the path starts with "/";
        // a missing resource gives null.
        URL url = CrosswordStudio.class.getResource(icon);
        if (url == null)
            return null;
        return new ImageIcon(url, descr);
    }

    public static ImageIcon getImage(String icon) {
        URL url = CrosswordStudio.class.getResource(icon);
        if (url == null)
            return null;
        return new ImageIcon(url);
    }

    /** 
     * Get a keystroke; on the Mac, a control modifier is replaced with the
     * meta (command) modifier.
     */
    public static KeyStroke getKeyStroke(int keyCode, int modifiers) {
        // Only Ctrl is remapped; other modifiers pass through unchanged.
        if (isMac() && (modifiers & KeyEvent.CTRL_MASK) != 0) {
            modifiers &= ~KeyEvent.CTRL_MASK;
            modifiers |= KeyEvent.META_MASK;
        }
        return KeyStroke.getKeyStroke(keyCode, modifiers);
    }

    public static void setDialogIconMaybe(JDialog dialog, String icon) {
        // Looked up by reflection so a missing method is silently skipped.
        Image image = getImage(icon).getImage();
        try {
            // A dialog without a setIconImage method simply keeps its default icon.
            Method setIconImage = JDialog.class.getMethod("setIconImage", Image.class);
            setIconImage.invoke(dialog, image);
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
            // Shouldn't happen, since we know the method exists and is public.
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /** Give the given dialog a style so its small, like a collapsible
     * palette. Of course, this only works on the Mac. */
    public static void makePalette(final JDialog palette) {
        // The "Window.style" client property only has an effect on the Mac look and feel;
        // elsewhere it is ignored.
        palette.getRootPane().putClientProperty("Window.style", "small");
    }

    public static String wrapHtmlTip(String tooltip) {
        // Some padding looks nice.
        return "<html><body style='padding-left:2px; padding-right:2px'>"
                + tooltip + "</body></html>";
    }

    /** The tooltip framework has a delay before showing tooltips; this
     * shows the tooltip right away. Uses reflection because the needed
     * method is not public. */
    public static void showTooltipImmediately(JComponent c) {
        try {
            // ToolTipManager.show is not public, so it is looked up by declared name and made
            // accessible; any failure just logs a warning.
            final Method showFn = ToolTipManager.class.getDeclaredMethod("show", JComponent.class);
            showFn.setAccessible(true);
            showFn.invoke(ToolTipManager.sharedInstance(), c);
        } catch (Exception e) {
            System.out.println("Warning: Unable to force-show tooltip on " + c);
            e.printStackTrace();
        }
    }

    /**
     * Make a tooltipped component pop its tooltip when it's clicked on.
     */
    public static void onClickShowTooltip(final JComponent c) {
        c.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Only show when the component currently has a tooltip.
                if (c.getToolTipText() != null)
                    Util.showTooltipImmediately(c);
            }
        });
    }

    public static void setPadding(AbstractButton button, int pad) {
        button.setMargin(new Insets(pad, pad, pad, pad));
    }

    /**
     * Use setMnemonic() on a string with a &.
     */
    public static void setMneLabel(AbstractButton button, String label) {
        // The label must contain '&' followed by a character; without one indexOf gives -1 and
        // substring throws. "Sa&ve" shows "Save" with mnemonic 'v'.
        int amp = label.indexOf('&');
        button.setText(label.substring(0, amp) + label.substring(amp + 1));
        button.setMnemonic(label.charAt(amp + 1));
    }
    
    /** Reset the anchor and lead selection indices of the list. */
    public static void clearSelectionFully(JList list) {
        // The anchor and lead indices are cleared; selected rows stay unless cleared separately.
        list.getSelectionModel().setAnchorSelectionIndex(-1);
        list.getSelectionModel().setLeadSelectionIndex(-1);
    }

    /**
     * Send a FOCUS_GAINED event directly to the given component.
     */
    public static void focusBeforeModalDialog(Component c) {
        // The event goes straight to the component, bypassing the focus manager, so focus
        // ownership does not actually change.
        c.dispatchEvent(new FocusEvent(c, FocusEvent.FOCUS_GAINED));
    }

    /** While focus is inside the given top component, bind escape to
     * close the given window. */
    public static void escClosesDialog(final Window d, JComponent top)
    {
        top.registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                d.dispose();
            }
        }, getKeyStroke(KeyEvent.VK_ESCAPE, 0),
           JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    private static FocusListener selectAllListener;
    
    /** Select all of a text box's contents when it receives focus. This
     * can be useful when users might like to type to replace the entire
     * box contents */
    public static void selectAllOnFocus(JTextField field) {
        // A single shared listener serves every field; it assumes the event source is a
        // JTextField.
        if (selectAllListener == null)
            selectAllListener = new FocusAdapter() {
                public void focusGained(FocusEvent e) {
                    ((JTextField) e.getSource()).selectAll();
                }
            };
        field.addFocusListener(selectAllListener);
    }




    public static Font stripBold(Font orig) {
        // Builds a new font without bold but keeps italic; derived attributes of the original font
        // are not carried over.
        return new Font(orig.getName(), orig.getStyle() & ~Font.BOLD, orig.getSize());
    }

    /** Make the given font bold. */
    public static Font makeBold(Font orig) {
        // deriveFont keeps the original's other attributes, unlike stripBold.
        return orig.deriveFont(orig.getStyle() | Font.BOLD);
    }

    /** Make component's font bold. */
    public static void makeBold(JComponent c) {
        c.setFont(makeBold(c.getFont()));
    }

    /**
     * Returns true if the line the caret is on is the first line of an editor.
     */
    public static boolean isCursorFirstLine(JTextArea editor) {
        int caretPos = editor.getCaretPosition();
        try {
            // Compares the on-screen y of offset 0 and the caret, so with wrapping a visual line
            // counts, not a logical one.
            int topY = (int) editor.modelToView(0).getY();
            int caretY = (int) editor.modelToView(caretPos).getY();
            return topY == caretY;
        } catch (BadLocationException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    /** Is the caret on the last line of this editor (anywhere there's
     * text)? */
    public static boolean isCursorLastLine(JTextArea editor) {
        // Empty or one-character text is always on the last line; this also keeps the length-1
        // offset below from being -1.
        if (editor.getText().length() <= 1) return true;
        int caretPos = editor.getCaretPosition();
        try {
            // Uses the last character's position, so a trailing newline's empty line below is not
            // counted.
            int botY = (int) editor.modelToView(editor.getText().length()-1).getY();
            int caretY = (int) editor.modelToView(caretPos).getY();
            return botY == caretY;
        } catch (BadLocationException ex) {
            throw new RuntimeException(ex);
        }
    }

    /** Make tab and shift-tab move focus rather than insert tabs. */
    @SuppressWarnings("unchecked")
	public static void ignoreTabs(JTextArea editor) {
        // Replacing the traversal keys stops the text area from consuming Tab as text.
        editor.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                Collections.singleton(KeyStroke.getKeyStroke("pressed TAB")));
        editor.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                Collections.singleton(KeyStroke.getKeyStroke("shift pressed TAB")));
    }



    /**
     * Get the name of the file minus its extension. ("foo.txt" -> "foo")
     * Generally use this only for file-name-to-title conversion.
     */
    public static String fileName(File f) {
        // The last dot splits, so "a.tar.gz" gives "a.tar"; a leading dot as in ".rc" gives "".
        final int dot = f.getName().lastIndexOf('.');
        if (dot == -1) {
            return f.getName();
        } else {
            return f.getName().substring(0, dot);
        }
    }

    public static String fileExt(File f) {
        final int dot = f.getName().lastIndexOf('.');
        // With no dot, lastIndexOf gives -1 and the whole name is returned.
        return f.getName().substring(dot + 1);
    }

    /**
     * Shorten the filename to fit in available space:
     * <ul>
     * <li> Try to include the full filename.
     * <li> Try to include the directly containing directory too.
     * <li> Otherwise truncate the filename and append "...".
     * </ul>
     */
    public static String trimFilename(File f, int maxLen) {
        String prefix;
        // Throws for a file with no parent; a file directly under a root takes the root as its
        // prefix.
        if (f.getParentFile().getParentFile() != null) {
            prefix = "..." + File.separator;
            maxLen -= prefix.length();
        } else {
            prefix = f.getParent();
            maxLen -= prefix.length();
        }
        // Give up trying if filename is too long.
        final String name = f.getName();
        if (name.length() > maxLen) {
            // A maxLen below 2 makes this substring throw; the 2 spare characters make room for
            // the trailing "...".
            String trunc = name.substring(0, maxLen - 2);
            return prefix + trunc + "...";
        }

        // Always quote last name of dir if nonempty
        final String lastSeg = f.getParentFile().getName();
        if (lastSeg.length() == 0) {
            return prefix + name;
        }

        final int lenWithLastSeg = name.length() + lastSeg.length();
        if (lenWithLastSeg > maxLen) {
            // E.g. name 10, dir 8, maxLen 15: cut 5, so 3 dir chars stay before "...".
            final int amountToTrunc = lenWithLastSeg - maxLen + 2;
            // If the directory would shrink to nothing, it is left out entirely.
            if (amountToTrunc >= lastSeg.length()) {
                return prefix + name;
            } else {
                final int len = lastSeg.length() - amountToTrunc;
                return prefix + lastSeg.substring(0, len) +
                        "..." + File.separator + name;
            }
        } else {
            return prefix + lastSeg + File.separator + name;
        }
    }

    // TEXT/HTML conversion
    // --------------------

    /** Replaces a few special HTML chars with the HTML equivalents. */
    public static String escapeHtml(String text) {
        // & is replaced first so the & in "&lt;" is not escaped again; > and quotes are left as
        // is.
        return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;");
    }

    // LINGUISTIC
    // ----------

    /** Create a string consisting of n c chars. For example, nOf('a', 3) => "aaa" */
    public static String nOf(char c, int n) {
        // A negative n throws from the StringBuilder capacity.
        final StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++)
            sb.append(c);
        return sb.toString();
    }

    //FILE I/O
    //--------

    public static String getTextResource(Class resClass, String resName) {
        // A missing resource gives null, and the reader then fails with a NullPointerException.
        InputStream is = resClass.getResourceAsStream(resName);
        // Uses the platform default charset; closing the reader closes the stream too.
        Reader r = new InputStreamReader(is);
        try (r) {
            StringBuilder sb = new StringBuilder();
            char[] buff = new char[1000];
            int len;
            while ((len = r.read(buff)) != -1)
                sb.append(buff, 0, len);
            return sb.toString();
        } catch (IOException e) {
            // Read errors come back as the text itself rather than being thrown.
            return "Error reading resource " + resName + ":\n" + e;
        }
    }

    /**
     * Create a read-only, transparent, non-focusable HTML display.
     */
    public static JEditorPane createHTMLDisplay(String html) {
        JEditorPane label = new JEditorPane("text/html", html);
        label.setEditable(false);
        // Moves the caret to the start so a scroll pane shows the top, not the end.
        label.setCaretPosition(0); // don't autoscroll to end!
        label.setOpaque(false); // makes background track parent container
        // The constructor already set this content type; setting it again keeps the same kit.
        label.setContentType("text/html");
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        label.setBorder(new EmptyBorder(0, 0, 0, 0));
        label.setFocusable(false);
        return label;
    }

    // GRAPHICS METHODS
    // ----------------

    public static void drawStringLeft(Graphics g, FontMetrics fm, int x, int y, String text) {
        assert fm != null;
        assert fm.getLineMetrics(text, g) != null;
        // y is the top of the text; adding the ascent gives the baseline drawString needs.
        y += fm.getLineMetrics(text, g).getAscent();
        g.drawString(text, x, y);
    }

    /**
     * Draw a string aligned center-horizontally and center-vertically in the
     * given rectangle.
     */
    public static void drawStringCtr(Graphics g, FontMetrics fm, int x, int y, int w, int h,
                                     String text)
    {
        Rectangle2D bounds = fm.getStringBounds(text, g);
        // Fractional offsets are truncated by the compound assignment to int.
        x += (w - bounds.getWidth())/2;
        y += (h - bounds.getHeight())/2;
        // Shifts from the top of the centred box down to the baseline.
        y += fm.getLineMetrics(text, g).getAscent();
        g.drawString(text, x, y);
    }

    public static int getLineHeight(Graphics g, FontMetrics fm, String text) {
        return (int)fm.getStringBounds(text, g).getHeight();
    }

    public static void getStringHeight(Graphics g, FontMetrics fm, int w, String text)
    {
        fm.getStringBounds(text, g);
        throw new UnsupportedOperationException();
    }

    // GENERAL UTILITY METHODS
    // -----------------------

    /** Compare two files by their canonical forms where possible. */
    public static boolean filesEqual(File a, File b) {
        try {
            a = a.getCanonicalFile();
            b = b.getCanonicalFile();
        } catch (IOException e) {
            // Just do a regular compare.
            e.printStackTrace();

        }
        return a.equals(b);
    }

    public static boolean isMac() {
        // Case-insensitive match on the os.name property, e.g. "Mac OS X".
        return System.getProperty("os.name").toLowerCase().contains("mac os x");
    }

    public static boolean isWindows() {
        return System.getProperty("os.name").toLowerCase().contains("windows");
    }

    public static void launchURL(String url) throws IOException {
        String osName = System.getProperty("os.name").toLowerCase();
        if (osName.contains("windows")) {
            // Arguments are passed as an array, so the URL is not split on spaces.
            Runtime.getRuntime().exec(new String[] {
                "rundll32", "url.dll,FileProtocolHandler", url });
        } else if (osName.contains("mac os x")) {
            Runtime.getRuntime().exec(new String[] { "open", url });
        } else {
            // On other systems the link is not opened; a message explains why.
            JOptionPane.showMessageDialog(null,
                "Crossword Studio is unable to launch links on this operating " +
                "system ('" + osName + "').");
        }
    }

    public static void launchURL(URL url) throws IOException {
        launchURL(url.toExternalForm());
    }

    public static void launchURL(File file) throws IOException {
        launchURL(file.toURI().toURL());
    }

    public static boolean ableToLaunch() {
        String osName = System.getProperty("os.name").toLowerCase();
        // Must stay in step with the platforms launchURL handles.
        return (osName.contains("windows") || osName.contains("mac os x"));
    }
}
