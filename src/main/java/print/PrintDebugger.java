/*
 * Opens a Swing window that previews a Printable on a simulated US letter page whose imageable
 * area is inset half an inch. Every repaint calls print with the current zoom and page. The
 * toolbar's zoom box and page spinner change shared fields, then revalidate or repaint the view.
 * The problems list passed in is cleared before each print call. If print throws, the first entry
 * in that list is shown on the page.
 */
package print;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("unused")
public class PrintDebugger {

	/**
	 * Only entry point: builds the page format and shows the window. The problems list may be
	 * null, in which case any PrinterException escapes from painting as a RuntimeException.
	 */
	public static void debugPrinting(Printable printable,
			                         List<String> problems) {
		PrintDebugger viewer = new PrintDebugger(printable, problems);
		viewer.show();
	}

	//  paper is US letter:
	// fmt: pts = 1/72
	// fmt: in = 8.5" x 11"
	// fmt: ImageableArea=0.5in
	private static final double PAPER_WID = 612;
	private static final double PAPER_HT = 792;
	private static final double PRINTABLE_X = 0.5 * 72;
	private static final double PRINTABLE_Y = 0.5 * 72;
	/**
	 * The margin comes off both sides: 612 - 2*36 = 540 pts wide, and 792 - 72 = 720 pts high.
	 */
	private static final double PRINTABLE_WID = PAPER_WID - 2 * PRINTABLE_X;
	private static final double PRINTABLE_HT = PAPER_HT - 2 * PRINTABLE_Y;

	private final Printable printable;
	private final List<String> printableProblems;

	private PageFormat pf;
	private float zoomFactor;

	private PrintDebugger(Printable printable, List<String> problems) {
		this.printable = printable;
		printableProblems = problems;
		zoomFactor = 1.0f;
		Paper paper = new Paper();
		paper.setSize(PAPER_WID, PAPER_HT);
		paper.setImageableArea(PRINTABLE_X, PRINTABLE_Y, PRINTABLE_WID,
				PRINTABLE_HT);
		// The printable receives this format, so it sees the 540 by 720 imageable area in a
		// default PageFormat.
		pf = new PageFormat();
		pf.setPaper(paper);
	}

	private boolean rotate = false; // helps debug landscape mode
	/**
	 * Zero-based page index, shown as page + 1 in the spinner.
	 */
	private int page = 0;
	private JComponent view;
	private JScrollPane viewContainer;

	private void show() {
		JFrame window = new JFrame("Printer Debug");
		view = new JComponent() {
			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2d = (Graphics2D) g;

				if (rotate) {
				}
				// Scaling first means the outlines, the printable's output and the error messages
				// are all drawn at the chosen zoom.
				g2d.scale(zoomFactor, zoomFactor);
				g.setColor(Color.red);
				g.drawRect(0, 0, (int) PAPER_WID, (int) PAPER_HT);
				int x = 36;
				int y = 36;
				int wid = (int) PRINTABLE_WID;
				int ht = (int) PRINTABLE_HT;
				g.drawRect(x, y, wid, ht);
				g.setColor(new Color(0xffa0a0));
				// A second, lighter outline 36 pts further inside the imageable area.
				x += 36;
				y += 36;
				wid -= 2 * 36;
				ht -= 2 * 36;
				g.drawRect(x, y, wid, ht);

				// Saved so that messages can be drawn under the zoom alone, whatever transform the
				// printable leaves behind.
				AffineTransform oldTransform = g2d.getTransform();
				if (printableProblems != null)
					printableProblems.clear();
				int returnCode;
				try {
					returnCode = printable.print(g, pf, page);
				} catch (PrinterException ex) {
					// With three problems, the first is shown followed by "(+2 more...)". The page
					// is then treated as existing, so "NO SUCH PAGE" is not drawn on top of it.
					if (printableProblems != null
							&& printableProblems.size() > 0) {
						String msg = printableProblems.get(0);
						if (printableProblems.size() > 1)
							msg += "\n(+" + (printableProblems.size() - 1)
									+ " more...)";
						g2d.setTransform(oldTransform);
						message(msg, g);
						// maybe we just didn't fit on the page...
						returnCode = Printable.PAGE_EXISTS;
					} else {
						throw new RuntimeException(ex);
					}
				}

				if (returnCode == Printable.NO_SUCH_PAGE) {
					g2d.setTransform(oldTransform);
					message("NO SUCH PAGE", g);
				}
			}

			private void message(String str, Graphics g) {
				g.setColor(Color.red);
				g.setFont(new Font("Monospaced", Font.BOLD, 15));
				g.drawString(str, 50, 50);
			}

			@Override
			public Dimension getPreferredSize() {
				// Rotation swaps the sides. At 200 percent the unrotated size is 1224 by 1584.
				if (rotate)
					return new Dimension(
							(int) Math.ceil(PAPER_HT * zoomFactor),
							(int) Math.ceil(PAPER_WID * zoomFactor));
				else
					return new Dimension(
							(int) Math.ceil(PAPER_WID * zoomFactor),
							(int) Math.ceil(PAPER_HT * zoomFactor));
			}
		};

		JPanel container = new JPanel(new BorderLayout());
		container.add(view, BorderLayout.CENTER);
		viewContainer = new JScrollPane(container);
		window.getRootPane().setLayout(new BorderLayout());
		window.getRootPane().add(viewContainer, BorderLayout.CENTER);
		window.getRootPane().add(createToolbar(), BorderLayout.NORTH);
		window.setSize(850, 800);
		window.setVisible(true);
	}

	private JToolBar createToolbar() {
		JToolBar toolbar = new JToolBar();
		final JToggleButton btnRotate = new JToggleButton("Rotate");
		toolbar.add(btnRotate);
		btnRotate.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				rotate = btnRotate.isSelected();
				view.revalidate();
				viewContainer.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
			}
		});
		// The button is created disabled, so rotate keeps its false default from this toolbar.
		btnRotate.setEnabled(false);
		final JComboBox cboZoom = new JComboBox(new String[] { "50%", "100%",
				"200%", "400%" });
		toolbar.add(cboZoom);
		cboZoom.setSelectedIndex(1);
		cboZoom.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				String item = (String) cboZoom.getSelectedItem();
				// Strips the percent sign: "200%" becomes 200 / 100f = 2.0.
				zoomFactor = Integer.parseInt(item.substring(0, item.length() - 1)) / 100f;
				// Revalidating lets the scroll pane pick up the new preferred size, and the view
				// then scrolls back to the top-left.
				view.revalidate();
				viewContainer.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
			}
		});
		cboZoom.setMaximumSize(new Dimension(100, 100));
		final JSpinner ctlPage = new JSpinner();
		toolbar.add(ctlPage);
		ctlPage.setValue(page + 1);
		ctlPage.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Number n = (Number) ctlPage.getValue();
				// The spinner value is one-based, so a value of 3 prints page index 2.
				page = n.intValue() - 1;
				view.repaint();
			}
		});
		ctlPage.setMaximumSize(new Dimension(100, 100));
		return toolbar;
	}
}
