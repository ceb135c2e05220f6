/*
 * Plays a script of steps on a white surface with absolute positioning. Each step shows an
 * optional icon with HTML text beside it and fades in over half a second, while the step before it
 * dims to half opacity. adjustStepLayout and addStylesheet modify the most recently appended step.
 * runStep shows the step at currentStep: a fade timer raises its alpha in ten ticks, then a
 * one-shot dwell timer waits that step's pause and advances. A halt step stops playback and
 * notifies the halt listener; continueSteps resumes past it, and restartIntro replays from the
 * start.
 */
package help;

import gui.util.Util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.Timer;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;

/** Shows images with text beside them, fading in one step at a time
  * and pausing between steps. */
public class PacedIntro extends JComponent {

	public static final int DEFAULT_ICON_GAP = 22;
	public static final int DEFAULT_TEXT_Y = 0;

	/**
	 * Total fade time in milliseconds, split into numClicks timer ticks.
	 */
	private static final int FADE_DUR = 500;

	private URL baseURL;

	public PacedIntro(URL baseURL) {
		super();
		setOpaque(true);
		// numClicks is 10, so the fade timer fires every 500 / 10 = 50 ms.
		numClicks = Math.min(100, 10);
		fadeTimer = new Timer(FADE_DUR / numClicks, fadeHandler);
		fadeTimer.setRepeats(true);
		// The timer is created stopped; runStep starts it with restart.
		fadeTimer.stop();
		this.baseURL = baseURL;
	}

	private static class Step {
		ImageIcon icon;
		int x, y;
		int iconGap = DEFAULT_ICON_GAP;  // allow it to be changed
		int textWid;
		int textY = DEFAULT_TEXT_Y;
		/**
		 * Milliseconds to wait after this step finishes fading before the next step runs.
		 */
		int pause;
		String htmlText;
		String css;
		boolean isHalt;
		String haltName;
	}

	private class StepDisplay extends JComponent {

		private static final int ICON_Y = 0;

		/**
		 * Places the icon at the left and the text after it, then sizes itself to enclose both.
		 * Example: a 100-pixel-wide icon with the default gap of 22 and a textWid of 300 puts the
		 * text at x 122 and makes the display 422 wide.
		 */
		public StepDisplay(final Step step, int iconGap) {
			super();

			JLabel icon = null;
			if (step.icon != null) {
				icon = new JLabel(step.icon);
				add(icon);
				Dimension iconSize = icon.getPreferredSize();
				icon.setSize(iconSize);
				icon.setLocation(0, ICON_Y);
			}

			String htmlHeader = "<head><style type='text/css'>";
			htmlHeader += "body { font-family:SansSerif; font-size:12pt; }";
			if (step.css != null)
				htmlHeader += step.css;
			htmlHeader += "</style></head>";
			JEditorPane text =Util.createHTMLDisplay("<html>" + htmlHeader + "<body>" + step.htmlText + "</body></html>");
			((HTMLDocument)text.getDocument()).setBase(baseURL);
			add(text);
			// Width is fixed first with a tall height so the HTML wraps at textWid; the second
			// call keeps only the height the wrapped text needs.
			text.setSize(step.textWid, 2000);
			text.setSize(step.textWid, text.getPreferredSize().height);
			if (icon != null)
				text.setLocation(step.icon.getIconWidth() + iconGap, step.textY);
			else
				text.setLocation(0, step.textY);
			// Picks up whatever listener is set at the moment this display is built, so the
			// listener must be registered before playback runs.
			if (linkListener != null)
				text.addHyperlinkListener(linkListener);

			if (icon != null)
				setSize(text.getX() + step.textWid, Math.max(ICON_Y + icon.getHeight(), text.getY() + text.getHeight()));
			else
				setSize(text.getX() + step.textWid, text.getY() + text.getHeight());
		}

		public void setAlpha(int alpha) {
			this.alpha = alpha;
			repaint();
		}

		/**
		 * Opacity in percent, from 0 to 100, applied through the composite in paintChildren.
		 */
		private int alpha = 100;

		protected void paintChildren(Graphics g) {
			Graphics2D g2d = (Graphics2D)g;
			// Only the children are drawn translucently; the white background is painted by
			// PacedIntro itself.
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha / 100f));
			super.paintChildren(g);
		}
	}
	
	protected void paintComponent(Graphics g) {
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	private ArrayList<Step> steps = new ArrayList<Step>();
	/**
	 * Displays added since the last clearVisible, in order; the last one is the step fading in.
	 */
	private ArrayList<StepDisplay> visibleSteps = new ArrayList<StepDisplay>();
	/**
	 * Index of the step now running or halted at; it equals steps.size() once the script has
	 * ended.
	 */
	private int currentStep;
	private Timer fadeTimer;
	private int fadeClick;
	private int numClicks;
	private Timer dwellTimer;

	private HyperlinkListener linkListener;
	private ActionListener haltListener;

	public void addStep(String icon, int x, int y, int textWid, int pause, String htmlText) {
		Step step = new Step();
		step.icon = icon == null ? null : Util.getImage(icon);
		step.x = x;
		step.y = y;
		step.textWid = textWid;
		step.pause = pause;
		step.htmlText = htmlText;
		steps.add(step);
	}
	
	public void adjustStepLayout(int iconGap, int textY) {
		// Throws if no step has been added yet.
		steps.get(steps.size() - 1).iconGap = iconGap;
		steps.get(steps.size() - 1).textY = textY;
	}

	public void addStylesheet(String css) {
		steps.get(steps.size() - 1).css = css;
	}

	public void addHalt(String name) {
		Step step = new Step();
		step.isHalt = true;
		step.haltName = name;
		steps.add(step);
	}

	public void addHyperlinkListener(HyperlinkListener listener) {
		// Only one listener is kept; a second call trips the assert when assertions are enabled.
		assert linkListener == null;
		linkListener = listener;
	}

	public void addHaltListener(ActionListener listener) {
		assert haltListener == null;
		haltListener = listener;
	}

	/** Starts running the steps once the containing window is shown. */
	public void beginWhenShown() {
		// The window is looked up at call time, so this component must already be inside its
		// window.
		final Window w = Util.getWindow(this);
		w.addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				w.requestFocus();
				w.toFront();

				runStep();
			}
		});
	}

	public void stop() {
		if (dwellTimer != null)
			dwellTimer.stop();
		fadeTimer.stop();
	}

	public void clearVisible() {
		for (StepDisplay display : visibleSteps)
			remove(display);
		visibleSteps.clear();
		repaint();
	}

	public void continueSteps() {
		// Moves past the halt step, which itself draws nothing.
		++currentStep;
		runStep();
	}

	public void restartIntro() {
		clearVisible();
		currentStep = 0;
		runStep();
	}

	private void runStep() {
		// Past the last step, the halt listener gets an END command and playback stops.
		if (currentStep >= steps.size()) {
			if (haltListener != null)
				haltListener.actionPerformed(new ActionEvent(this, currentStep, "END"));
			return;
		}
		Step step = steps.get(currentStep);
		if (step.isHalt) {
			if (haltListener != null)
				haltListener.actionPerformed(new ActionEvent(this, currentStep, step.haltName));
			return;
		}

		StepDisplay display = new StepDisplay(step, step.iconGap);
		add(display);
		visibleSteps.add(display);
		display.setLocation(step.x, step.y);
		// Starts transparent; fadeHandler raises the alpha to 100.
		display.setAlpha(0);
		fadeClick = 0;
		fadeTimer.restart();
	}

	private ActionListener fadeHandler = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			++fadeClick;
			if (fadeClick > numClicks) {
				fadeTimer.stop();
				pauseUntilNextStep();
				return;
			}
			// Ticks 1 to 10 give alpha 10, 20 and so on up to 100, and tick 11 ends the fade. Over
			// the same ticks the previous step drops from 95 to 50. Older steps keep the 50 they
			// reached when they were the previous step.
			int curAlpha = fadeClick * 100 / numClicks;
			visibleSteps.get(visibleSteps.size() - 1).setAlpha(curAlpha);
			if (visibleSteps.size() > 1)
				visibleSteps.get(visibleSteps.size() - 2).setAlpha(100 - (curAlpha / 2));
		}

		private void pauseUntilNextStep() {
			// A new one-shot timer is created for each step, using the pause of the step that just
			// faded in; a pause of 0 advances almost at once.
			dwellTimer = new Timer(steps.get(currentStep).pause, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					++currentStep;
					runStep();
				}
			});
			dwellTimer.setRepeats(false);
			dwellTimer.start();
		}
	};

}
