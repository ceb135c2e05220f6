/*
 * Shows a modeless Introduction dialog that plays a scripted PacedIntro. Four illustrated steps
 * fade in, then a Continue link, then a halt that waits for that link to be clicked, then two
 * further steps. The script is built once in the constructor, and playback starts when the dialog
 * is shown. Links in the step text are dispatched by href to the next page, the scratchpad, a help
 * page or a replay. Closing stops the animation's timers and, on a first launch only, pulses a
 * trailer image over the owner frame.
 */
package help;

import gui.CrosswordStudio;
import gui.Prefs;
import gui.PuzzleEditor;
import gui.util.DialogLayout;
import gui.util.GlassPulse;
import gui.util.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class NewIntro extends JDialog {

	private PacedIntro anim;
	private JButton btnClose;
	private boolean showTrailer;

	public static void showIfNeeded(JFrame mainWindow) {
		if (Prefs.isFirstLaunchEver())
			NewIntro.show(mainWindow, true);
	}

	public static void explicitlyShow(JFrame mainWindow) {
		NewIntro.show(mainWindow, false);
	}

	private static void show(JFrame mainWindow, boolean showTrailer) {
		NewIntro dlg = new NewIntro(mainWindow);
		dlg.showTrailer = showTrailer;
		Util.centerOn(dlg, mainWindow);
		dlg.setVisible(true);
	}

	private NewIntro(JFrame mainWindow) {
		super(mainWindow, "Introduction", false);
		DialogLayout frame = new DialogLayout(this, 2);
		setResizable(false);
		Util.escClosesDialog(this, frame.top);

		JPanel top = frame.content;
		top.setLayout(new BorderLayout());

		// Base for relative image paths inside step HTML, such as the img in the Get Started list;
		// PacedIntro sets it on each step's HTML document.
		URL iconBaseURL = CrosswordStudio.class.getResource(".");
		anim = new PacedIntro(iconBaseURL);

		anim.setPreferredSize(new Dimension(430, 500));

		top.add(anim);

		int mainTextWid = 300;
		int UNIVERSAL_SOFT_PAUSE = 800;

		int x = 23;

		// Each addStep gives the icon path, the position inside anim, the text width, and the
		// pause in milliseconds between this fade ending and the next step.
		anim.addStep("images/ptGrid.png", x, 17, mainTextWid, 700,
		        "A crossword <b>grid</b> is made up of black &amp; white <b>cells</b>. Words or phrases fill all the white <b>answer slots</b>. Each answer has a <b>clue</b> for solving.");
		anim.addStep("images/ptTheme.png", x, 87, mainTextWid, 800,
		        "<b>Theme</b><br>A <b>theme</b> often connects the longest answers in the puzzle. The other answers are less-important \"fill\" words &mdash; though the cleverer the clues, the better.");
		anim.addStep("images/ptAutofill.png", x, 177, mainTextWid, 600,
		        "<b>Fill</b><br><b>Auto Fill</b> does the heavy lifting for you. But you can always tweak the fill manually later.");
		anim.addStep("images/ptMatchlist.png", x, 237, mainTextWid, 550,
		        "Or let the <b>Matches List</b> assist you in filling the whole grid manually for more control.");
		// A step with no icon and a pause of 0, so as soon as it has faded in, playback reaches
		// the halt.
		anim.addStep(null, 165, 290, 200, 0, "<b><a href='continue'>Continue >>></a></b>");
		// No halt listener is registered, so reaching this halt simply stops playback until
		// 'continue' is clicked.
		anim.addHalt("firstPage");
		anim.addStep("images/dictNew2.png", x, 17, mainTextWid, UNIVERSAL_SOFT_PAUSE,
		        "<b>Publish</b><br>Distribute finished puzzles to others via professional-quality <b>hardcopies</b>, publish online as a <b>web page</b>, or convert to interactive <b>Across Lite</b> format.");

		anim.addStep("images/greenArrow.png", x, 137, 340, 500,
		    "<b>Get Started</b><ul style='margin-left:11px'><li>Have a theme in mind? <a href='launchScratch'>Try it out in the Scratchpad now</a>.</li>" +
		    "<li><img src='images/toggle.png' style='padding-top:10px; padding-bottom:-2px'> Begin creating a grid.</li>" +
		    "<li>Read more about: <a href='key'>Key concepts</a> | <a href='edit'>Editing the grid</a> | <a href='search'>Other topics...</a></li>" +
		    "<li><a href='repeat'>Watch this introduction again</a></li></ul>");
		// These two calls modify the step just added, the Get Started step.
		anim.adjustStepLayout(11, 2);
		anim.addStylesheet("li { padding-bottom: 5px }");
		anim.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					String action = e.getDescription();
					// Clears the first page and moves past the halt to the Publish step.
					if (action.equals("continue")) {
						anim.clearVisible();
						anim.continueSteps();
					}
					else if (action.equals("launchScratch")) {
						PuzzleEditor.instance().showScratchpad();
					}
					else if (action.equals("key")) {
						ContextHelp.launch(CWSHelp.key);
					}
					else if (action.equals("edit")) {
						ContextHelp.launch(CWSHelp.grid);
					}
					else if (action.equals("search")) {
						ContextHelp.launch(CWSHelp.index);
					}
					else if (action.equals("repeat")) {
						// Clears everything and replays from the first step, so the first-page
						// halt is reached again.
						anim.restartIntro();
					}
					else assert false;
				}
			}
		});
		// Follows addHyperlinkListener because each step's text pane picks up the listener only
		// when it is built, which happens once playback runs.
		anim.beginWhenShown();

		btnClose = new JButton("Close");
		frame.footer.add(btnClose);

		// Event handlers
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doClose();
			}
		});
		getRootPane().setDefaultButton(btnClose);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				doClose();
			}
		});
		// Leaves window closing to the windowClosing handler, so doClose always stops the
		// animation first.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		pack();
	}

	private void doClose() {
		// Stops pending fade and dwell ticks so they do not keep adding steps after dispose.
		anim.stop();
		if (showTrailer) {
			ImageIcon trailer = Util.isMac() ?
					Util.getImage("images/intro-trailer-mac.png") :
					Util.getImage("images/intro-trailer-win.png");
			// The owner is the JFrame passed to the constructor, hence the cast.
			GlassPulse popup = new GlassPulse((JFrame)getOwner(), 0, 0);
			popup.setLayout(new BorderLayout());
			popup.add(new JLabel(trailer));
			popup.center();
			popup.pulse(1000, 2200);
		}
		dispose();
	}
}
