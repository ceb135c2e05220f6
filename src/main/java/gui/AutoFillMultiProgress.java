/*
 * Runs an automatic crossword grid fill on a background thread inside a modal dialog, and lets the
 * user browse the fills it finds and choose one. startFilling asks whether existing letters should
 * be kept, starts an AutoFillerMultiND thread that reports to progressDrop, then blocks in
 * setVisible(true) until the dialog is hidden, and finally returns puzzleChanged. Complete fills
 * go into the result list ahead of the placeholder lastProgrDrop, which stays last while filling
 * runs; partial fills overwrite that placeholder. Selecting an entry shows it in detailPg.
 * masterPg is written when the user picks Keep, either on cancel or after a failed search.
 * stopFilling runs at most once and removes the placeholder, and later steps rely on that.
 */
package gui;

import core.BitMesh3Dict;
import core.GridCell;
import core.PuzzleGrid;
import core.SearchDict;
import core.fill.AutoFiller;
import core.fill.AutoFillerMultiND;
import core.fill.FillResultReciever;
import core.fill.PuzzleFillResult;

import gui.util.CellRendererBase;
import gui.util.DialogLayout;
import gui.util.Dialogs;
import gui.util.Util;
import gui.util.VLayout;

import help.ContextHelp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;

public class AutoFillMultiProgress extends JDialog {

private AutoFiller filler;
private Thread fillThread;
private boolean puzzleChanged;
private int nSlots;

/**
 * Because the dialog is modal, setVisible(true) at the end blocks until onCancel or the failure
 * path hides it, so the returned puzzleChanged reflects the user's Keep or Discard choice.
 * Choosing Cancel in the first prompt returns false without starting any thread.
 */
public boolean startFilling(SearchDict sdict) {
	puzzleChanged = false;

	boolean keepGrid = false;
	if(!isBlank(masterPg)) {
		String message = "Some of the grid is already filled in. Should Auto Fill preserve these letters?";
		String[] buttons = {"Overwrite", "Preserve", "Cancel"};
		int opt = Dialogs.showOptionDialog(getOwner(), message, "",
				JOptionPane.QUESTION_MESSAGE, null, buttons, 1, new int[] {0, 2, 1});
		if(opt==2)
			return false;
		keepGrid = (opt==1);
	}
	// The total of across and down slots lets onCancel tell a partial fill from a complete one.
	nSlots = masterPg.getAcrossSlots().size()+masterPg.getDownSlots().size();

	// Any SearchDict that is not a BitMesh3Dict fails this cast with a ClassCastException before a
	// thread is started.
	BitMesh3Dict sdictToUse = (BitMesh3Dict)sdict;
	filler = new AutoFillerMultiND(masterPg, sdictToUse, keepGrid, progressDrop);
	fillThread = new Thread(filler, "AutoFillThread");
	fillThread.setPriority(Thread.currentThread().getPriority()-1);
	fillThread.start();

	// acceptSafe prints the time from here to the first complete result, then resets this to
	// measure the gap to each following result.
	startTime = System.currentTimeMillis();
	Util.centerOnOwner(this);
	this.setVisible(true);

	return puzzleChanged;
	}

/**
 * Only open cells are checked, so blocked cells never count as filled, and a grid with no open
 * cells counts as blank.
 */
private static boolean isBlank(PuzzleGrid pg) {
	for(GridCell c: pg.getAllCells())
		if(c.open && c.value!=' ')
			return false;
	return true;
	}

/**
 * Set only by stopFilling and never cleared; while true, acceptSafe drops every incoming result.
 */
boolean stopped = false;
	
public AutoFillMultiProgress(Frame owner, PuzzleGrid pg) {
	super(owner, true);

	setTitle("Auto Filling grid...");
	ContextHelp.set(getRootPane(), "autoFill");
	this.masterPg = pg;
	// detailPg is the grid behind the large viewer; list selections and progress updates apply
	// results to it rather than to masterPg.
	detailPg = new PuzzleGrid(masterPg, false);

	//=== GUI creation ===
	JPanel content = new JPanel();
	setContentPane(content);
	content.setLayout(new BorderLayout());

	panDetail = new JPanel();
	content.add(panDetail, BorderLayout.CENTER);
	panDetail.setLayout(new VLayout());
	panDetail.setBorder(new EmptyBorder(2,3,2,2));

	gridView = new GridViewer(detailPg, 19);
	gridView.setPaintCellNumbers(true);
	gridView.setFonts(new Font("SansSerif",Font.PLAIN,11), new Font("SansSerif",Font.PLAIN,7));
	// Pinning minimum and maximum to the preferred size keeps VLayout from stretching or shrinking
	// the grid viewer.
	gridView.setMinimumSize(gridView.getPreferredSize());
	gridView.setMaximumSize(gridView.getPreferredSize());
	gridView.setAlignmentX(0f);

	lblProgress = new JLabel("<html>Crossword Studio is trying different fill possibilities. This may take anywhere from a few seconds to a few hours to complete.</html>");
	lblProgress.setAlignmentX(0.5f);
	panDetail.add(lblProgress);

	panDetail.add(new VLayout.Flex());
	panDetail.add(gridView);
	
	lblBestResult = new JLabel("<html><b>Best result</b></html>");
	lblFillPercent = new JLabel("0% filled");
	lblBestResult.setAlignmentX(0.5f);
	lblBestResult.setHorizontalAlignment(SwingConstants.CENTER);
	lblFillPercent.setAlignmentX(0.5f);
	lblFillPercent.setHorizontalAlignment(SwingConstants.CENTER);

	panDetail.add(lblBestResult);
	panDetail.add(lblFillPercent);
	
	panDetail.add(new VLayout.Flex());
	// The height leaves 150 pixels beyond the grid for the labels and flexible spacing.
	panDetail.setPreferredSize(new Dimension(450, gridView.getPreferredSize().height+150));

	//--- result list ---
	lstResult = new JList();
	JScrollPane slstResult = new JScrollPane(lstResult);
	slstResult.setPreferredSize(new Dimension(getRendererSize().width+20, 400));
	content.add(slstResult, BorderLayout.WEST);
	lstResult.setLayoutOrientation(JList.VERTICAL);
	lstResult.setCellRenderer(new Renderer(lstResult));

	listModel = new Util.ArrayListModel<PuzzleFillResult>();
	lstResult.setModel(listModel);
	// The placeholder starts cleared and as the only, selected entry, so the detail pane first
	// shows the progress labels and partial fills update the viewer.
	lastProgrDrop = new PuzzleFillResult(masterPg);
	lastProgrDrop.clear();
	listModel.add(lastProgrDrop);
	lstResult.setSelectedIndex(0);
	lstResult.getSelectionModel().addListSelectionListener(new Util.SelectionChangeAdapter() {
		protected void changed(int index, ListSelectionEvent e) {
			// A negative index means nothing is selected, which can happen once entries are
			// removed, so there is nothing to show.
			if(index>=0) {
				listModel.get(index).apply(detailPg);
				gridView.repaint();
				updateDetailPane();
			}
		}});

	panButtons = new JPanel();
	content.add(panButtons, BorderLayout.SOUTH);
	panButtons.setLayout(new BoxLayout(panButtons, BoxLayout.X_AXIS));
	panButtons.setBorder(new CompoundBorder(DialogLayout.TopEtchBorder, new EmptyBorder(2,3,3,3)));

	panButtons.add(Box.createHorizontalGlue());

	btnStop = new JButton("Stop Filling");
	panButtons.add(btnStop);
	btnStop.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			stopFilling();
		}});

	panButtons.add(Box.createHorizontalStrut(3));
	
	btnCancel = new JButton("Cancel");
	panButtons.add(btnCancel);
	btnCancel.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			onCancel();
		}});

	//=== frame stuff ===
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
			onCancel();
		}});
	content.registerKeyboardAction(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			onCancel();
		}}, Util.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	pack();
	
	}


private void updateDetailPane() {
	// the progress labels are only shown while the intermediate (partial) fill entry is selected
	if(lstResult.getSelectedValue() == lastProgrDrop) {
		lblProgress.setVisible(true);
		lblBestResult.setVisible(true);
		lblFillPercent.setVisible(true);
		}
	else {
		lblProgress.setVisible(false);
		lblBestResult.setVisible(false);
		lblFillPercent.setVisible(false);
		}
	}

private static final Font RENDERER_CELL_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 8);
private static final int RENDERER_CELL_SIZE = 11;

/**
 * For each complete fill, a fresh stamp viewer is built on every render call by applying the
 * result to a new grid based on masterPg. The placeholder keeps the previous stamp unused, because
 * paintItem draws it as a box.
 */
private class Renderer extends CellRendererBase<PuzzleFillResult> {
	private GridViewer stamp;
	public Renderer(JList list) { super(list); }

	private PuzzleGrid itemPg;
	public java.awt.Component getListCellRendererComponent(JList list, Object value, int index,	boolean isSelected, boolean cellHasFocus) {
		if(value != lastProgrDrop) {
			itemPg = new PuzzleGrid(masterPg, false);
			((PuzzleFillResult)value).apply(itemPg);
			stamp = new GridViewer(itemPg, RENDERER_CELL_SIZE);
			stamp.setFonts(RENDERER_CELL_FONT,RENDERER_CELL_FONT);
			stamp.setSize(stamp.getPreferredSize());
			}
		return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}

	@Override
	protected void paintItem(Graphics g, int maxX, int maxY, Insets insets) {
		// The 10 and 5 pixel offsets are half of the 20 and 10 pixel slack added in
		// getRendererSize, which centers the thumbnail in its cell.
		g.translate(insets.left+10, insets.top+5);
		if(data!=lastProgrDrop) {
			stamp.paint(g);
			}
		else {
			// For a 15 by 15 grid this is 11*15+1 = 166 pixels square; the extra pixel leaves room
			// for the closing border line of the last cell.
			Rectangle area = new Rectangle(0, 0, RENDERER_CELL_SIZE*masterPg.getWidth()+1, RENDERER_CELL_SIZE*masterPg.getHeight()+1);
			g.setColor(Color.white);
			g.fillRect(area.x, area.y, area.width, area.height);
			g.setColor(Color.black);
			g.drawRect(area.x, area.y, area.width, area.height);
			// three dots marking the in-progress entry
			int cx = area.x+area.width/2;
			int cy = area.y+area.height/2;
		    g.fillRect(cx-2,cy-2,4,4);
		    g.fillRect(cx-12-2,cy-2,4,4);
		    g.fillRect(cx+12-2,cy-2,4,4);
			}
		}

	public Dimension getPreferredSize() {
		return getRendererSize();
		}
	}

/**
 * For a 15 by 15 grid this gives 186 by 176 pixels, which also sets the list's width through its
 * scroll pane.
 */
private Dimension getRendererSize() {
	return new Dimension(RENDERER_CELL_SIZE*masterPg.getWidth()+1 + 20, // slack for scroll bar
						 RENDERER_CELL_SIZE*masterPg.getHeight()+1 + 10); // slack for scroll bar
	}

private PuzzleGrid masterPg;
private PuzzleGrid detailPg;
private GridViewer gridView;
private PuzzleFillResult lastProgrDrop;
private long startTime;
private JList lstResult;
private Util.ArrayListModel<PuzzleFillResult> listModel;

private JPanel panDetail;
private JPanel panButtons;
private JButton btnStop, btnCancel;
private JLabel lblProgress;
private JLabel lblBestResult;
private JLabel lblFillPercent;

/**
 * Handles three cases: solved with a result adds a complete fill, solved with null marks the end
 * of the search, and unsolved carries a partial fill for the placeholder.
 */
private FillResultReciever progressDrop = new UIFillReceiver() {
	@Override
	public void acceptSafe(PuzzleFillResult res, boolean isSolved) {
		if(stopped)
			return;
		if(isSolved) {
			if(res!=null) {
				long stopTime = System.currentTimeMillis();
				System.out.println("Result in: " + (stopTime-startTime));
				startTime = stopTime;
				// a new complete result goes just before the intermediate-result entry at the end
				// of the list; once the list reaches 100 entries, further results are discarded.
				if(listModel.getSize()<100) {
					// Inserting at size-1 keeps the placeholder last; for example [A, placeholder]
					// becomes [A, B, placeholder]. The 100 limit counts the placeholder, so at
					// most 99 complete fills are kept.
					listModel.addAt(res, listModel.getSize()-1);
					updateDetailPane();
					}
				}
			else {
				// the search is finished
				stopFilling();
				// stopFilling has already dropped the in-progress entry, so what is left are the
				// complete results.
				if(listModel.getSize()==0) {
					String failMessage = "It is not possible to fill this crossword grid with the words in the dictionary. A grid with<br>"
						+ "fewer slots, shorter slots, or fewer interlocking slots is easier to fill. Try rearranging<br>the grid or reducing it in size.";
					String failQuestion = "Keep the best partial fill that was found?";
					String message = "<html>" + failMessage + "<br><br>" + failQuestion + "</html>";
					String[] buttons = {"Keep", "Discard"};
					int opt = Dialogs.showOptionDialog(getOwner(), message, "",
							JOptionPane.QUESTION_MESSAGE, null, buttons, 0);
					// Keep writes the best partial fill, held in the placeholder, into the real
					// grid.
					if(opt==0) {
						lastProgrDrop.apply(masterPg);
						puzzleChanged = true;
						}
					// Hiding the dialog ends the modal wait in startFilling, which then returns
					// puzzleChanged.
					setVisible(false);
					}
				}
			}
		else {
			// this is just a partial grid intermediate result; keep it as the latest progress entry
			lastProgrDrop.copy(res);
			// The last index is the placeholder, so the large viewer follows progress only while
			// the user is watching that entry.
			if(lstResult.getSelectedIndex()==listModel.getSize()-1) {
				// the last item is selected, so we have to update the detail pane
				res.apply(detailPg);
				gridView.repaint();
				}

			// and then we want to update the fill percent, as well
			int nCells = 0;
			int nFilled = 0;
			// Counting uses res laid on masterPg, not detailPg, because detailPg may be showing a
			// different selected entry.
			for(GridCell cell: res.toPuzzleGrid(masterPg).getAllCells()) {
				if(cell.open) {
					nCells++;
					if(cell.value!=' ')
						nFilled++;
					}
				}
			// This counts letters in res laid on masterPg. If no cell is open, nCells is 0 and the
			// division gives NaN, which (int) turns into 0%. Example: 30 filled out of 120 open
			// cells gives 0.25, shown as "25% filled".
			final float percent = (nFilled/(float)nCells);
			lblFillPercent.setText(((int)(percent*100)) + "% filled");
			}
		}
	};

private void onCancel() {
	stopFilling();

	// This becomes true only if the user picks Keep below.
	puzzleChanged = false;
	// The in-progress entry is out of the list now, so a selected entry is a complete fill.
	int sel = lstResult.getSelectedIndex();
	// After the placeholder is removed, the list may be empty or have no selection, so the index
	// is range-checked before use.
	PuzzleFillResult selected = sel>=0 && sel<listModel.getSize() ? listModel.get(sel) : null;
	// Asks for the selected complete fill, or else only for a partial fill: at least one slot is
	// filled, but not all nSlots across plus down slots.
	if(selected!=null || filler.getNFilled()>0 && filler.getNFilled()<nSlots) { 
	 	String message = selected!=null ? "Keep the selected fill?" : "Keep the best result found so far?";
		String[] buttons = {"Keep", "Discard"};
		int opt = Dialogs.showOptionDialog(getOwner(), message, "",
				JOptionPane.QUESTION_MESSAGE, null, buttons, 0);
		if(opt==0) {
			(selected!=null ? selected : lastProgrDrop).apply(masterPg);
			puzzleChanged = true;
			}
		}
	// Hiding ends the modal wait in startFilling.
	setVisible(false);
	}

/**
 * Called from the Stop button, from onCancel and when the search reports its end; the guard makes
 * sure the placeholder is removed only once.
 */
private void stopFilling() {
	if(stopped)
		return;
	stopped = true;
	// The interrupt ends the search at its next step. The stopped flag is set first so that
	// results already queued for the UI are ignored by acceptSafe.
	fillThread.interrupt();
	// Stopping cannot be undone, so the button stays disabled; Cancel remains to close the dialog.
	btnStop.setEnabled(false);
	// The last entry is always the placeholder, because complete results are inserted before it.
	listModel.removeAt(listModel.getSize()-1);
	}

}
