/*
 * Shows a modal purchase prompt on chosen launches, and a lockout prompt for restricted features.
 * showIfNeeded picks one of three modes from the stored launch count. The private constructor puts
 * a painted banner on the left and fills the right side through populateContent and
 * populateFooter, which both receive the mode and the count. In feedback and nag modes a
 * one-second Swing timer counts down before the continue button is enabled. A window listener,
 * added on the first tick, pauses the countdown while the window is inactive and ignores closing
 * until the button is enabled.
 */
package gui;

import gui.util.Dialogs;
import gui.util.Util;

import help.ContextHelp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import net.Feedback;

/**
 * Nag window asks for purchase to CWS.
 */
public class Notify extends JDialog {
    /**
     * Public and non-final, so it can be reassigned; the reminder link and the purchase buttons
     * read it when used, while PURCHASE_BENEFITS_URL only copied its value when the class loaded.
     */
    public static String PURCHASE_URL = "http://www.grid-software.example/purchase.html";
    public static String PURCHASE_BENEFITS_URL = PURCHASE_URL;

    /**
     * Vertical box filled by populateContent with the header, the HTML message and, in feedback
     * mode, the input fields.
     */
    private JPanel content;
    /**
     * Created only in feedback mode and null otherwise, which the componentShown handler checks
     * before moving focus.
     */
    private JTextArea txtFeedback;
    private JTextField txtEmail;

    private JPanel footer;
    /**
     * Its text gains a " (n)" seconds suffix while the countdown runs.
     */
    private JButton btnContinue;

    /**
     * Base text of the continue button, "Skip" in feedback mode and "Continue" otherwise, kept so
     * each tick can rebuild the label with the seconds left.
     */
    private String continueLabel;
    /**
     * Null in remind mode, because only the feedback and nag modes create a timer.
     */
    private Timer nagCountdown;
    /**
     * Set to true by the first timer tick, so the window listener is added only once.
     */
    private boolean isTimerSetup = false;
    /**
     * Seconds left before the continue button is enabled; each tick takes one off.
     */
    private int nagDelay;

    /**
     * The launch count call also raises the stored count on its first call in a run. Exactly 6
     * gives feedback, exactly 15 a reminder, and 20 or more the nag; any other count, such as 7
     * through 14, shows nothing.
     */
    public static void showIfNeeded(Frame owner) {
        int lc = Prefs.getLaunchCount();

        if(CrosswordStudio.convertFlags(Prefs.getCWSData()) != 13) {  // unlocked code
            if (lc == 6) showFeedback(owner, lc);
            else if (lc == 15) showReminder(owner, lc);
            else if (lc >= 20) showNag(owner, lc);
        }
    }

    // Variations on the purchase window

    private static void showReminder(Frame owner, int lc) {
        // The dialog is modal, so setVisible(true) returns only after the dialog has been hidden.
        Notify nag = new Notify(owner, Mode.remind, lc);
        Util.centerOnOwner(nag);
        nag.setVisible(true);
    }

    private static void showFeedback(Frame owner, int lc) {
        Notify nag = new Notify(owner, Mode.feedback, lc);
        Util.centerOnOwner(nag);
        nag.setVisible(true);
    }

    private static void showNag(Frame owner, int lc) {
        Notify nag = new Notify(owner, Mode.nag, lc);
        Util.centerOnOwner(nag);
        nag.setVisible(true);
    }

    /**
     * The message is wrapped in html tags so the label renders markup, and the panel is given a
     * preferred width of 400. Only a return value of 0, the first option "Purchase", opens the
     * purchase page; any other value does nothing.
     */
    public static void showLockout(Frame owner, String message) {
        JLabel lblMessage = new JLabel("<html>" + message + "</html>");
        lblMessage.setPreferredSize(new Dimension());
        JPanel panMessage = new JPanel();
        panMessage.setLayout(new BorderLayout());
        panMessage.add(lblMessage);
        panMessage.setPreferredSize(new Dimension(400, 0));

        int ret = Dialogs.showOptionDialog(owner, panMessage, "", JOptionPane.WARNING_MESSAGE,
                Util.getImage("images/lockIcon.png"),
                new String[] {"Purchase", "Cancel"}, 0);

        if(ret == 0) {
            launchURL(PURCHASE_URL);
        }
    }

    /**
     * Shared ending appended to each lockout message below.
     */
    private static String lsSuffix = ", please purchase the full version and support the continued development of Crossword Studio.";
    public static String lsPrint = "To print puzzles sized 15x15 or larger" + lsSuffix;
    public static String lsExport = "To export puzzles sized 15x15 or larger" + lsSuffix;
    public static String lsImportWords = "To import your own word lists" + lsSuffix;

    // Main Gui creation

    private enum Mode {remind, feedback, nag}

    /**
     * The dialog is modal. content and footer are assigned before populateContent and
     * populateFooter run, since both methods add components to those fields. Feedback mode gets a
     * taller window, 369 instead of 210, to fit the text area and the email row.
     */
    private Notify(Frame owner, Mode mode, int lc) {
        super(owner, true);

        JPanel top = new JPanel();
        setContentPane(top);
        top.setLayout(new BorderLayout());
        ContextHelp.set(top, "purchase");

        JComponent banner = createBanner();
        top.add(banner, BorderLayout.WEST);

        JPanel rightSide = new JPanel();
        top.add(rightSide, BorderLayout.CENTER);
        rightSide.setLayout(new BorderLayout());
        rightSide.setBackground(Color.white);

        content = new JPanel();
        rightSide.add(content, BorderLayout.NORTH);
        populateContent(mode, lc);

        footer = new JPanel();
        rightSide.add(footer, BorderLayout.SOUTH);
        footer.setLayout(new BoxLayout(footer, BoxLayout.X_AXIS));
        footer.setBorder(new EmptyBorder(0, 2, 3, 3));
        populateFooter(mode, lc);

        if(mode == Mode.feedback) setSize(new Dimension(515, 369));
        else setSize(new Dimension(515, 210));
    }

    /**
     * The background image is stretched to whatever size the component is given, and the icon is
     * painted at the fixed offset (9, 7). The preferred width of 126 sets the width of the WEST
     * column.
     */
    public static JComponent createBanner() {
        JComponent banner = new JComponent() {
            private final ImageIcon icon = Util.getImage("images/registerIcon.png");
            private final ImageIcon bg = Util.getImage("images/banner.png");
            protected void paintComponent(Graphics g) {
                g.drawImage(bg.getImage(), 0, 0, getWidth(), getHeight(), this);
                icon.paintIcon(this, g, 9, 7);
            }
        };
        banner.setPreferredSize(new Dimension(126, 100));
        return banner;
    }

    /**
     * Reminder and nag modes share the same text; lc2 formats the count shown in it.
     */
    private void populateContent(Mode mode, int lc) {
        String header, message;
        switch(mode) {
            case feedback:
                header = "Feedback";
                // The anchor in this message has no href.
                message = "You've used Crossword Studio " + lc2(lc) + " times now. " +
                        "&nbsp;" + "Are there any concerns stopping you from purchasing the <a>full version</a>?" +
                        "<span class='miniBr'><br><br></span>" +
                        "Please provide feedback to help improve Crossword Studio:";
                break;
            case remind:
            case nag:
            default:
                header = "Reminder";
                message = "You've used Crossword Studio " + lc2(lc) + " times now. " +
                        "&nbsp;" + "To unlock all features and support the continued development of this software, " +
                        "please <a href='" + PURCHASE_URL + "'>purchase the full version</a>.";
        }

        // Create components
        JLabel lblHeader = new JLabel(header);
        lblHeader.setFont(new Font("SansSerif", Font.BOLD, 16));

        // HTML_HEAD supplies the style block, including the miniBr class that shrinks the blank
        // line between paragraphs.
        JEditorPane lblMessage = Util.createHTMLDisplay("<html>" + HTML_HEAD + "<body>" + message + "</body></html>");
        // An activated link passes its description, the href text, to the static launchURL, which
        // rethrows an IOException as a RuntimeException.
        lblMessage.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    launchURL(e.getDescription());
                }
            }
        });

        // Stays null outside feedback mode; it is only added in the matching feedback branch
        // below.
        JPanel panEmail = null;
        if (mode == Mode.feedback) {
            txtFeedback = new JTextArea();
            txtFeedback.setPreferredSize(new Dimension(350, 150));
            txtFeedback.setAlignmentX(JTextArea.LEFT_ALIGNMENT);
            txtFeedback.setBorder(makeTextBorder());
            Util.ignoreTabs(txtFeedback);
            txtFeedback.setLineWrap(true);
            txtFeedback.setWrapStyleWord(true);

            txtEmail = new JTextField();
            txtEmail.setBorder(makeTextBorder());

            panEmail = new JPanel();
            panEmail.setLayout(new BoxLayout(panEmail, BoxLayout.X_AXIS));
            panEmail.setAlignmentX(JPanel.LEFT_ALIGNMENT);
            panEmail.setOpaque(false);

            panEmail.add(new JLabel("Email (optional): "));
            panEmail.add(txtEmail);
        }

        // Left side
        content.setOpaque(false);
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        content.setBorder(new EmptyBorder(8, 15, 0, 3));

        content.add(lblHeader);
        content.add(Box.createVerticalStrut(10));
        content.add(lblMessage);

        // The input fields follow the message only in feedback mode, the same condition under
        // which they were created.
        if (mode == Mode.feedback) {
            content.add(Box.createVerticalStrut(6));
            content.add(txtFeedback);
            content.add(Box.createVerticalStrut(5));
            content.add(panEmail);
        }
    }

    public static String HTML_HEAD = "<head><style type='text/css'>" +
            "body { font-family:SansSerif; font-size:12pt; }" +
            "  .miniBr { font-size:9pt; }" +
            "</style></head>";

    /**
     * Feedback appears only at launch 6, which is phrased as "more than 5"; any other count is
     * printed as a number, for example 15 becomes "15".
     */
    private static String lc2(int lc) {
        if (lc == 6) return "more than 5";
        else return Integer.toString(lc);
    }

    private static Border makeTextBorder() {
        return new LineBorder(new Color(109, 109, 160));
    }

    /**
     * Continue only hides the dialog. Every mode except remind starts a countdown.
     */
    private void populateFooter(Mode mode, int lc) {

        // Button actions
        continueLabel = mode == Mode.feedback ? "Skip" : "Continue";
        btnContinue = new JButton(continueLabel);
        btnContinue.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        JButton btnPurchase = null, btnSubmit = null;

        if (mode == Mode.feedback) {
            btnPurchase = new JButton("Purchase");
            btnPurchase.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        // Unlike the static launchURL, an IOException here is reported in a
                        // message dialog and the window stays open.
                        Util.launchURL(PURCHASE_URL);
                    } catch(IOException e1) {
                        JOptionPane.showMessageDialog(Notify.this, "Unable to load the site " + PURCHASE_URL, "", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });

            btnSubmit = new JButton("Send Feedback");
            btnSubmit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Trimmed text of three characters or fewer is rejected, for example "ok" or "
                    // abc  ", and the dialog stays open.
                    if(txtFeedback.getText().trim().length() <= 3) {
                        JOptionPane.showMessageDialog(Notify.this, "Your feedback is valuable! Please enter your comments in the text box.", "", JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                    try {
                        // If sending fails, the stack trace is printed, the user is asked to email
                        // instead, and the dialog stays open so the typed text is kept.
                        Feedback.sendFeedback(Feedback.Type.nthLaunch, txtEmail.getText(), txtFeedback.getText());
                    } catch(IOException ex) {
                        ex.printStackTrace();
                        JOptionPane.showMessageDialog(Notify.this, "There was an error submitting your feedback online.\n\nPlease paste your comments into an email and send to info@grid-software.example. We appreciate your time!", "", JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    // The timer is non-null here because feedback mode always creates one. The
                    // thank-you message is parented to the owner, since this dialog is already
                    // hidden.
                    nagCountdown.stop();
                    setVisible(false);
                    JOptionPane.showMessageDialog(Notify.this.getOwner(), "Your feedback has been received. Thank you for your time!", "", JOptionPane.INFORMATION_MESSAGE);
                }
            });
        }

        footer.setOpaque(false);

        // In feedback mode, glue pushes Send Feedback to the right of Skip and Purchase. Other
        // modes push Continue to the right and make it the default button for Enter.
        if (mode == Mode.feedback) {
            footer.add(btnContinue);
            footer.add(Box.createHorizontalStrut(5));
            footer.add(btnPurchase);
            footer.add(Box.createHorizontalGlue());
            footer.add(btnSubmit);
        } else {
            footer.add(Box.createHorizontalGlue());
            footer.add(btnContinue);
            getRootPane().setDefaultButton(btnContinue);
        }

        // Only remind mode skips the countdown.
        if(mode != Mode.remind) {

            // Timer
            if(lc >= 50) {
                nagDelay = 25;
            } else if(lc >= 30) {
                nagDelay = 15;
            } else {
                nagDelay = mode == Mode.feedback ? 10 : 5;  // new users
            }

            // The button starts disabled with a label such as "Continue (5)".
            btnContinue.setText(continueLabel + " (" + nagDelay + ")");
            btnContinue.setEnabled(false);
            // The timer starts before the dialog is shown; its first tick decides whether it
            // should keep running.
            nagCountdown = new Timer(1000, handleTimer);
            nagCountdown.start();
            isTimerSetup = false;

            // While counting down, closing the window does nothing
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            addComponentListener(new ComponentAdapter() {
                // Focus moves to the feedback area through invokeLater, so the request runs after
                // showing has finished.
                public void componentShown(ComponentEvent e) {
                    requestFocus();
                    toFront();

                    if(txtFeedback != null) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                txtFeedback.requestFocusInWindow();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * populateFooter creates the timer. On the first tick it attaches the window listener; if the
     * dialog lacks focus, it stops the timer without counting that tick, and windowActivated
     * restarts it.
     */
    private ActionListener handleTimer = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            if(!isTimerSetup) {
                isTimerSetup = true;
                addWindowListener(countdownWindowListener);

                if(!isFocused()) {
                    nagCountdown.stop();
                    return;
                }
            }

            // For example, starting from 5, the ticks show 4, 3, 2 and 1; the fifth reaches 0,
            // stops the timer, restores the plain label and enables the button.
            nagDelay--;
            if(nagDelay <= 0) {
                nagCountdown.stop();
                btnContinue.setText(continueLabel);
                btnContinue.setEnabled(true);
            } else {
                btnContinue.setText(continueLabel + " (" + nagDelay + ")");
            }
        }
    };

    /**
     * Pausing on deactivation and resuming on activation means the countdown runs only while the
     * window is active. If the window is activated again after the countdown ends, the next tick
     * finds nagDelay at or below 0 and stops the timer again.
     */
    private WindowListener countdownWindowListener = new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
            if(btnContinue.isEnabled()) {
                setVisible(false);
            }
        }

        public void windowDeactivated(WindowEvent e) {
            nagCountdown.stop();
        }
        public void windowActivated(WindowEvent e) {
            nagCountdown.start();
        }
    };

    /**
     * Turns the checked IOException into an unchecked RuntimeException, so the hyperlink listener
     * and showLockout can call it without a throws clause.
     */
    private static void launchURL(String url) {
        try {
            Util.launchURL(url);
        } catch(IOException ex) {
            throw new RuntimeException(ex);
        }
    }
}
