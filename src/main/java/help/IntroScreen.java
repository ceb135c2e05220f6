/*
 * Shows a modeless welcome dialog whose picture reveals a help blurb for whichever of five regions
 * the mouse passes over. Links in that blurb and in the footer open local help pages through
 * ContextHelp.launch. showIfNeeded opens the dialog with a closing trailer, and only on the first
 * launch ever; explicitlyShow opens it without one. The Close button and the window's close box
 * both go through doClose. One linkHandler is shared by the footer pane and the canvas's overlay
 * pane.
 */
package help;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import gui.Prefs;
import gui.util.GlassPulse;
import gui.util.Util;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class IntroScreen extends JDialog {

    private JButton btnClose;
    private JPanel top;
    private JPanel canvas;
    private JEditorPane helpLinks;

    /**
     * Owner frame kept for the trailer popup, which is built on this frame rather than on the
     * dialog being disposed.
     */
    private JFrame mainWindow;
    /**
     * True only when opened by showIfNeeded; decides whether doClose shows the trailer.
     */
    private boolean showTrailer;

    /**
     * Opens the dialog only when Prefs reports the first launch ever, and then with the trailer on
     * close.
     */
    public static void showIfNeeded(JFrame mainWindow) {
        if (Prefs.isFirstLaunchEver()) {
                IntroScreen.show(mainWindow, true);
        }
    }

    public static void explicitlyShow(JFrame mainWindow) {
        IntroScreen.show(mainWindow, false);
    }

    /**
     * Both fields are set after construction but before setVisible, so they are in place before
     * any close can reach doClose.
     */
    private static void show(JFrame mainWindow, boolean showTrailer) {
        IntroScreen dlg = new IntroScreen(mainWindow);
        dlg.mainWindow = mainWindow;
        dlg.showTrailer = showTrailer;
        Util.centerOn(dlg, mainWindow);
        dlg.setVisible(true);
    }

    private IntroScreen(JFrame mainWindow) {
        super(mainWindow, "", false);
        // Builds top, canvas, helpLinks and btnClose; everything below uses them, so this call
        // must come first.
        setupUI();

        // Assigned before the IntroCanvas is built further down, because the canvas constructor
        // attaches this same listener to its overlay pane; if it were built later, the overlay
        // would get null. Each link's href is a help ID passed straight to ContextHelp.launch.
        linkHandler = new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    ContextHelp.launch(e.getDescription());
                }
            }
        };

        setResizable(false);
        setContentPane(top);
        Util.escClosesDialog(this, top);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                doClose();
            }
        });
        // With DO_NOTHING_ON_CLOSE the close box only triggers the windowClosing handler above, so
        // doClose decides on the trailer before disposing.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        getRootPane().setDefaultButton(btnClose);
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doClose();
            }
        });

        // BorderLayout lets the single IntroCanvas fill the panel, whose preferred size is the
        // background image size.
        canvas.setLayout(new BorderLayout());
        canvas.add(new IntroCanvas());
        helpLinks.addHyperlinkListener(linkHandler);
        helpLinks.setOpaque(false);
        helpLinks.setContentType("text/html");
        helpLinks.setEditable(false);
        // The hrefs 'key' and 'index' are help IDs matching CWSHelp.key and CWSHelp.index.
        String helpLinksBody = "<b>Further reading</b>: <a href='key'>Key Concepts</a> &nbsp;|&nbsp; <a href='index'>Help Index</a>";
        helpLinks.setText("<html>" + HTML_HEAD + "<body>" + helpLinksBody + "</body></html>");
        pack();

        btnClose.requestFocusInWindow();
    }

    /**
     * The trailer is started before dispose and is built on mainWindow, so it is not tied to this
     * dialog.
     */
    private void doClose() {
        if (showTrailer)
            showGoodbye();
        dispose();
    }

    /**
     * Paints the intro picture and, once the mouse has entered any region, switches to the detail
     * picture with an HTML pane laid over it at DETAIL_RECT.
     */
    private class IntroCanvas extends JComponent implements MouseMotionListener {

        private ImageIcon bg = Util.getImage("images/intro.png");
        private ImageIcon detailBg = Util.getImage("images/intro-details.png");
        /**
         * Index into HIT_AREAS and HIT_TEXT of the blurb shown, or -1 before the first hover.
         * Nothing sets it back to -1, so the detail picture stays once shown.
         */
        private int detailShown = -1;
        private final Rectangle DETAIL_RECT = new Rectangle(232, 257, 258, 122);
        /**
         * Every hit area has this 119 by 156 size, moved to one of the HIT_AREAS origins.
         */
        private final Rectangle HIT_RECT = new Rectangle(0, 0, 119, 156);
        private final Point[] HIT_AREAS = {
                new Point(9, 160), // grid
                new Point(137, 85), // theme answers
                new Point(278, 52), // auto fill
                new Point(424, 84), // clues
                new Point(558, 181)    // print/export
        };
        /**
         * Entries line up by index with HIT_AREAS, and the hrefs are help IDs. Bodies may close
         * and reopen paragraphs because info wraps each body in one <p>.
         */
        private final String[] HIT_TEXT = {
                info("Draw grid", "Create the grid's pattern. Turn cells dark by double-clicking them, or use the pencil tool in the toolbar.</p><p>See <a href='grid'>Editing the Grid</a>."),
                info("Add theme answers", "Click in a cell and being typing. Move the 'cursor' using the arrow keys.</p><p>See <a href='select'>Selecting slots and cells</a>, <a href='grid'>Editing the Grid</a>.</p><p>Organize theme words with the <a href='scratch'>scratchpad</a>."),
                info("Auto Fill", "Automatically fill the rest of the grid with <a href='autoFill'>Auto Fill</a>.  Then tweak the result with the help of the <a href='matchList'>matches list</a>."),
                info("Write clues", "<a href='clueEd'>Write clues</a> for every answer slot in the grid."),
                info("Print or Export", "<a href='print'>Print</a> your puzzle - blank or with answers.</p><p>Or <a href='export'>export</a> your puzzle to an HTML file to share online.")
        };

        private String info(String title, String body) {
            return "<html>" + HTML_HEAD + "<body>" + "<b>" + title + "</b><p>" + body + "</p></body></html>";
        }

        private JEditorPane overLabel;

        /**
         * overLabel is placed with setBounds in showDetail, which works because a plain JComponent
         * has no layout manager by default.
         */
        public IntroCanvas() {
            setPreferredSize(new Dimension(bg.getIconWidth(), bg.getIconHeight()));
            overLabel = new JEditorPane();
            overLabel.setContentType("text/html");
            overLabel.setEditable(false);
            overLabel.setOpaque(false);
            overLabel.setVisible(false);
            add(overLabel);
            overLabel.addHyperlinkListener(linkHandler);
            addMouseMotionListener(this);
        }

        /**
         * Scans the areas in order and shows the first one containing the pointer. Example: at
         * (150, 100), area 0 spans x 9 to 127 and misses; area 1 spans x 137 to 255 and y 85 to
         * 240 and hits, so blurb 1 shows. Outside every area nothing changes, so the last blurb
         * stays up.
         */
        public void mouseMoved(MouseEvent e) {
            for (int i = 0; i < HIT_AREAS.length; ++i) {
                Point origin = HIT_AREAS[i];
                Rectangle hitArea = new Rectangle(HIT_RECT);
                hitArea.x = origin.x;
                hitArea.y = origin.y;
                if (hitArea.contains(e.getX(), e.getY())) {
                    showDetail(i);
                    return;
                }
            }
        }

        public void mouseDragged(MouseEvent e) {
        }

        private void showDetail(int area) {
            // Returns early while the pointer stays in the same area, so the HTML is not reset on
            // every mouse move.
            if (detailShown == area)
                return;
            detailShown = area;
            overLabel.setBounds(DETAIL_RECT);
            overLabel.setText(HIT_TEXT[area]);
            overLabel.setVisible(true);
            repaint();
        }

        protected void paintComponent(Graphics g) {
            ImageIcon curBg = detailShown < 0 ? bg : detailBg;
            g.drawImage(curBg.getImage(), 0, 0, null);
        }
    }

    /**
     * HTML_STYLES must stay declared above HTML_HEAD. Static fields initialize in textual order,
     * so otherwise HTML_HEAD would embed "null".
     */
    private static String HTML_STYLES = "body { font-family: SansSerif; font-size: 12pt; } p { margin:0px; padding:0px; margin-top: 6px; }";

    private static String HTML_HEAD = "<head><style type='text/css'>" + HTML_STYLES + "</style></head>";

    private void showGoodbye() {
        // The trailer image is chosen by platform through Util.isMac.
        ImageIcon trailer = Util.isMac() ?
                Util.getImage("images/intro-trailer-mac.png") :
                Util.getImage("images/intro-trailer-win.png");
        GlassPulse popup = new GlassPulse(mainWindow, 0, 0);
        popup.setLayout(new BorderLayout());
        popup.add(new JLabel(trailer));
        popup.center();
        popup.pulse(1000, 2200);
    }

    private void  setupUI() {
        top = new JPanel();
        // Two rows: the picture canvas on top, and below it the footer with the links and the
        // Close button.
        top.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        canvas = new JPanel();
        top.add(canvas, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Container footer;
        footer = new JPanel();
        // Footer columns: help links at the left, a growing spacer in the middle, and Close pushed
        // to the right column.
        footer.setLayout(new GridLayoutManager(1, 3, new Insets(2, 4, 4, 4), -1, -1, false, false));
        top.add(footer, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        btnClose = new JButton();
        btnClose.setText("Close");
        footer.add(btnClose, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        footer.add(new Spacer(), new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        helpLinks = new JEditorPane();
        footer.add(helpLinks, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    }

    private HyperlinkListener linkHandler;

    public JComponent $$$getRootComponent$$$() {
        return top;
    }

}
