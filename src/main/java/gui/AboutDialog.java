/*
 * Builds a modal About dialog that holds two views in a CardLayout. The start view draws a
 * background image with a short HTML label, and the long view shows HTML text loaded from a
 * resource next to a smaller image. Clicking the short label advances the cards to the long view,
 * and a single Close button hides the dialog. The short label is placed by absolute position and
 * resized by layout whenever the dialog is resized.
 */
package gui;

import gui.util.BgJPanel;
import gui.util.JEditorPaneScrollController;
import gui.util.Util;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class AboutDialog extends JDialog
{
    /**
     * Positioned absolutely in the start view; layout stretches it to fill the space to the right
     * of and below its position.
     */
    private JLabel shortLabel;
    private CardLayout cardLayout;
    private JPanel topPane;

    /**
     * Centers on the owner each time before showing; setVisible blocks because the dialog is
     * modal.
     */
    public void showDialog()
    {
        Util.centerOnOwner(this);
        setVisible(true);
    }

    public AboutDialog(Frame owner)
    {
        super(owner, true);

        // create components
        JComponent startView = createStartView();
        JComponent longView = createLongView();

        // card layout is used so that we can switch between short and long views
        cardLayout = new CardLayout();
        topPane = new JPanel(cardLayout);
        topPane.add(startView, "startView");
        topPane.add(longView, "longView");

        // this is the single button that gets added
        JButton btnClose = new JButton("Close");

        btnClose.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setVisible(false);
            }
        });

        // reinvent a bit of dialog functionality
        JPanel bottom = new JPanel();
        // A line border in the panel's own background color acts as a 4-pixel margin around the
        // button row.
        bottom.setBorder(BorderFactory.createLineBorder(bottom.getBackground(), 4));
        bottom.setLayout(new BoxLayout(bottom, BoxLayout.X_AXIS));
        bottom.add(Box.createHorizontalGlue());
        bottom.add(btnClose);
        btnClose.setAlignmentX(-1.0f);
        
        // add components to the dialog
        Container top = getContentPane();
        top.setLayout(new BorderLayout());
        top.add(topPane, BorderLayout.CENTER);
        top.add(bottom, BorderLayout.SOUTH);

        // set size of dialog
        setSize(545, 335);
    }
    
    private JComponent createStartView()
    {
        // create the content pane and shortLabel containing start info
        JPanel content = new BgJPanel(
            CrosswordStudio.class, "images/logo2.png", 5, 0);
        // With a null layout the label stays where setLocation puts it, so its size must be set by
        // hand in layout.
        content.setLayout(null);
        String text =
            "<html>Crossword Studio is created by Sam Example. Copyright &copy;" +
            " 2009-10. Please enjoy!<br><br>Version 1.2<br><br>" +
            "<a href='#'>License &amp; legal details >><a></html>";

        shortLabel = new JLabel(text);
        content.add(shortLabel);
        shortLabel.setVerticalAlignment(JLabel.TOP);
        shortLabel.setLocation(243, 97);
        // A click anywhere on the label, not only on the link text, moves to the next card; with
        // two cards that is always the long view.
        shortLabel.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                cardLayout.next(topPane);
            }
        });

        // layout initially and prepare for later layouts
        layout(content.getWidth(), content.getHeight());
        // The listener is on the dialog, not the panel, and reads the panel's size at the moment
        // of each resize.
        addComponentListener(new ComponentAdapter()
        {
            public void componentResized(ComponentEvent e)
            {
                layout(content.getWidth(), content.getHeight());
            }
        });

        return content;
    }

    private void layout(int wid, int ht)
    {
        // Leaves a 10-pixel margin at the right and bottom; in a 500 by 300 panel the label at
        // 243, 97 becomes 247 by 193.
        shortLabel.setSize(
            wid - shortLabel.getX() - 10, ht - shortLabel.getY() - 10);
    }

    private JComponent createLongView()
    {
        // create content pane
        JPanel content = new JPanel(new BorderLayout());

        BgJPanel bg = new BgJPanel(
            CrosswordStudio.class, "images/logoSml.png", 5, 20);
        content.add(bg, BorderLayout.WEST);
        
        // create text pane
        String text = Util.getTextResource(
            CrosswordStudio.class, "AboutText.html");
        // The caret is set to 0 so that the pane opens scrolled to the top of the text.
        JEditorPane textPane = new JEditorPane("text/html", text);
        textPane.setEditable(false);
        // Uses the look-and-feel "control" color so that the text area matches the dialog
        // background.
        textPane.setBackground((Color) UIManager.get("control"));
        textPane.setCaretPosition(0);

        // add hyperlink listener
        textPane.addHyperlinkListener(new HyperlinkListener()
        {
            public void hyperlinkUpdate(HyperlinkEvent e)
            {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
                {
                    try
                    {
                        // Launches the link's resolved URL; a failed launch is only printed, so
                        // the dialog stays open.
                        Util.launchURL(e.getURL());
                    }
                    catch (IOException ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        });

        // add text pane to content pane
        JScrollPane scrText = new JScrollPane(textPane);

        // configure pane to scroll nicely
        new JEditorPaneScrollController(textPane);
        content.add(scrText, BorderLayout.CENTER);
        
        return content;
    }
}
