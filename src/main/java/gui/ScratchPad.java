package gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import core.PuzzleSlot;
import core.WordDict;

import gui.util.CellRendererBase;
import gui.util.PaletteGlobalKeys;
import gui.util.Util;

import help.ContextHelp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;

public class ScratchPad extends JDialog {
	private JTabbedPane tabs;
	private JList lstWords;
	private JTextArea txtWords;
	private Util.ArrayListModel<String> listModel;
	private PuzzleModel model;
	private PuzzleSlot selSlot;
	private JLabel lblSaveNote;
	private static final String TOKEN = "$$$CWS$$$";
	private boolean settingText;
	
	public ScratchPad(JFrame owner, final GridEditor editor, PuzzleModel model) {
		super(owner, "Scratchpad", false);
		Util.setDialogIconMaybe(this, "images/scratchPad_.png");

        Util.makePalette(this);
		
		ContextHelp.set(tabs, "scratch");
		this.model = model;
		this.getContentPane().add(tabs);
		lblSaveNote.setFont(lblSaveNote.getFont().deriveFont(10F));
		pack();
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		
		
		listModel = new Util.ArrayListModel<String>();
		lstWords.setModel(listModel);
		lstWords.setCellRenderer(new ScratchItemRenderer(lstWords));
		lstWords.addMouseListener(lstWords_Click);
		lstWords.addMouseMotionListener(lstWords_move);
		
		tabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (tabs.getSelectedIndex() > 0) {
					updateList();
				}
			}
		});
		
		selSlot = editor.getSelected();
		editor.addSelectionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	selSlot = editor.getSelected();
		    	if (tabs.getSelectedIndex() > 0) {
		    		lstWords.repaint();
		    	}
		    }
		});

		// Listen to loading/external changes:
		model.addScratchListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() != ScratchPad.this) {
					textUpdated();
				}
			}
		});
		
		textUpdated();		
		
		txtWords.getDocument().addDocumentListener(new Util.DocumentChangeAdapter() {
			protected void update(DocumentEvent e) {
				if (!settingText) model.setScratchText(ScratchPad.this, txtWords.getText());
			}
		});

        PaletteGlobalKeys.linkToMainWindowShortcuts(this);
	}
	
	private void textUpdated() {
		setScratchText(model.getScratchText());		
		if (tabs.getSelectedIndex() > 0) updateList();
	}
	
	public void showModeless() {
		Util.centerOnOwner(this);
		Util.focusBeforeModalDialog(txtWords);		
		setVisible(true);
	}

	public String getScratchText() {
		return txtWords.getText();
	}

	public void setScratchText(String text) {
		settingText = true;
		txtWords.setText(text);
		settingText = false;
	}
	
	private void updateList() {
		ArrayList<String> words = new ArrayList<String>();
		String text = getScratchText();
		int lastCR = -1;
		int cr = text.indexOf('\n');
		while (cr >= 0) {
			String word = text.substring(lastCR+1, cr);
			word = word.trim();
			if (word.length() > 0) words.add(word);
			lastCR = cr;
			cr = text.indexOf('\n', cr+1);
		}
		String word = text.substring(lastCR+1);
		word = word.trim();
		if (word.length() > 0) words.add(word);
		Collections.sort(words, new LenComparator());
		insertHeaders(words);
		listModel.take(words);
	}
	
	private static ArrayList<String> findPairableWords(ArrayList<String> words) {
		ArrayList<String> pairableWords = new ArrayList<String>();
		int lastLen, i, runStart;
		i = 0;
		while (i < words.size()) {
			lastLen = normLen(words.get(i));
			runStart = i++;
			while (i < words.size() && normLen(words.get(i)) == lastLen) {
				if (i == runStart + 1) {
					pairableWords.add(words.get(runStart));
				}
				pairableWords.add(words.get(i++));
			}
			if (i < words.size()) i--;
			i++;
		}
		return pairableWords;
	}
	private static void insertHeaders(ArrayList<String> words) {
		int lastLen = 0;
		int thisLen = 0;
		for (int i = 0; i < words.size(); i++) {
			thisLen = normLen(words.get(i));
			if (thisLen != lastLen) {
				lastLen = thisLen;
				words.add(i, TOKEN+lastLen);
				i++;
			}
		}
	}
	
	private static class LenComparator implements Comparator<String> {
		public int compare(String o1, String o2) {
			return normLen(o1) - normLen(o2);
		}
	}
	private static final ImageIcon SLOT_ICON = new ImageIcon(ScratchPad.class.getResource("images/intoSlot.png"));
	private static final ImageIcon SLOT_ICON_DIS = new ImageIcon(ScratchPad.class.getResource("images/intoSlot-dis.png"));
	private static final ImageIcon SLOT_ICON_OVER = new ImageIcon(ScratchPad.class.getResource("images/intoSlot-over.png"));
	private static final ImageIcon SLOT_ICON_DIS_OVER = new ImageIcon(ScratchPad.class.getResource("images/intoSlot-dis-over.png"));
	
	private static int icon_x = 0;
	private static int icon_y = 0;
	
	private class ScratchItemRenderer extends CellRendererBase<String> {
		private final Font LIST_FONT_BOLD = new Font("SansSerif", Font.BOLD, 12);
		private final Font LIST_FONT = new Font("SansSerif", Font.PLAIN, 12);
		
		private FontMetrics fm;
		private int index; 
		
		public ScratchItemRenderer(JList list) {
			super(list);
			fm = getFontMetrics(LIST_FONT);
		}
		
		private final Color headBg = new Color(220,220,220); 

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index,	boolean isSelected, boolean cellHasFocus) {
			this.index = index;			
			return super.getListCellRendererComponent(list, value, index, isSelected,	cellHasFocus);
		}
		
		@Override
		protected void paintItem(Graphics g, int maxX, int maxY, Insets insets) {
			if (isToken()) {
				// Draw header
				int len = Integer.parseInt(data.substring(TOKEN.length()));
				boolean insertable = selSlot != null && selSlot.len == len;
				g.setFont(insertable ? LIST_FONT_BOLD : LIST_FONT);
				g.setColor(headBg);
				g.fillRect(0, 0, getWidth(), getHeight());
				String text = len + " letter";
				if (len > 1) text += "s";
				g.setColor(Color.black);
				Rectangle viewR = new Rectangle(3, 1, getWidth(), getHeight());				
				drawString(g, text, viewR, fm);				
				
			} else {
				// Draw normal item
				int INDENT = 19;
				int col1End = maxX - insets.right;
				int col1Wid = col1End - INDENT - insets.left;
				g.setFont(LIST_FONT);
				g.setColor(Color.black);
				Rectangle viewR = new Rectangle(insets.left + INDENT, insets.top + 2, col1Wid, maxY - insets.bottom);
				drawString(g, data, viewR, fm);
				boolean insertable = selSlot != null && selSlot.len == normLen(data);
				ImageIcon icon;
				if (insertable) {
					icon = index == itemOver ? SLOT_ICON_OVER : SLOT_ICON;
				} else {
					icon = index == itemOver ? SLOT_ICON_DIS_OVER : SLOT_ICON_DIS;
				}
				icon_x = insets.left + 2;
				icon_y = insets.top + 4;
				icon.paintIcon(this, g, icon_x, icon_y);
			}
		}
		
		@Override
		public String getToolTipText() {
			if (isToken()) return null;
			String str = "Click the arrow (or double-click anywhere) to insert into selected slot";
			if (selSlot == null) {
				str += ".<br>(But no slot is currently selected).";
			} else if (selSlot.len < normLen(data)) {
				str += ".<br>(This word is longer than the slot - it will be cut off).";
			} else if (selSlot.len > normLen(data)) {
				str += ".<br>(This word is shorter than the slot - it will leave blanks).";
			}
			return Util.wrapHtmlTip(str);
		}
		
		@Override
		public Dimension getPreferredSize() {
			if (isToken()) return new Dimension(0, fm.getHeight() + 2);
			return new Dimension(0, fm.getHeight() + 7);
		}
		
		private boolean isToken() {
			return data.startsWith(TOKEN);
		}
		
	}
	
	private void insertIntoSlot(int index) {
		if (selSlot == null) return;
		String item = listModel.get(index);
		if (item.startsWith(TOKEN)) return;
		String slotText = EditActions.fixStringLen(WordDict.norm(item), selSlot);
		model.setSlot(this, selSlot, slotText);
	}
	
	private int itemOver = -1;

	private MouseListener lstWords_Click = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 1) {
				int i = iconOver(e);
				if (i >= 0) insertIntoSlot(i);
			} else if (e.getClickCount() == 2) {
				int i = lstWords.locationToIndex(e.getPoint());
				if (i >= 0) insertIntoSlot(i);
			}
		}
		@Override
		public void mouseExited(MouseEvent e) {
			itemOver = -1;
			lstWords.repaint();
		}
	};

	private int iconOver(MouseEvent e) {
		Point origin;
		int i = lstWords.locationToIndex(e.getPoint());
		if (i >= 0) {
			origin = lstWords.indexToLocation(i);
			int x = e.getX() - origin.x;
			int y = e.getY() - origin.y;
			int M = 2; // Margin for easier selection
			if (x >= icon_x - M && x < icon_x + SLOT_ICON.getIconWidth() + M && 
					y >= icon_y - M && y < icon_y + SLOT_ICON.getIconHeight() + M) {
				return i;
			}
		}
		return -1;
	}

	private MouseMotionListener lstWords_move = new MouseMotionAdapter() {
		@Override
		public void mouseMoved(MouseEvent e) {
			itemOver = iconOver(e);
			lstWords.repaint();
		}
	};
	
	private static int normLen(String word) {
		return WordDict.norm(word).length();
	}

	{
// GUI initializer generated by IntelliJ IDEA GUI Designer
// >>> IMPORTANT!! <<<
// DO NOT EDIT OR ADD ANY CODE HERE!
$$$setupUI$$$();
}

	/**
	 * Method generated by IntelliJ IDEA GUI Designer
	 * >>> IMPORTANT!! <<<
	 * DO NOT edit this method OR call it in your code!
	 *
	 * @noinspection ALL
	 */
	private void $$$setupUI$$$() {
		final JTabbedPane _tabbedpane1;
		_tabbedpane1 = new JTabbedPane();
		this.tabs = _tabbedpane1;
		final JPanel _panel1;
		_panel1 = new JPanel();
		_panel1.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 2, 0), -1, 1, false, false));
		_tabbedpane1.addTab("Scratchpad", null, _panel1, null);
		final JScrollPane _scrollpane1;
		_scrollpane1 = new JScrollPane();
		_panel1.add(_scrollpane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
		final JTextArea _textarea1;
		_textarea1 = new JTextArea();
		this.txtWords = _textarea1;
		_scrollpane1.setViewportView(_textarea1);
		final JLabel _label1;
		_label1 = new JLabel();
		this.lblSaveNote = _label1;
		_label1.setText("Any text you enter is saved with your puzzle");
		_panel1.add(_label1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		final JScrollPane _scrollpane2;
		_scrollpane2 = new JScrollPane();
		_tabbedpane1.addTab("By Length", null, _scrollpane2, null);
		final JList _list1;
		_list1 = new JList();
		this.lstWords = _list1;
		_list1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_scrollpane2.setViewportView(_list1);
	}

	/** @noinspection ALL */
	public JComponent $$$getRootComponent$$$() {return tabs;}

}
