/*
 * Shows a blue hyperlink label that opens its href through Util when clicked, or a gray disabled
 * label when Util reports it cannot launch links.
 */
package gui.util;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;

import javax.swing.JLabel;

public class LinkJLabel extends JLabel {
  public LinkJLabel() {
    this("");
  }
  
  public LinkJLabel(String text) {
    super(text);
    
    init();
  }
  
  /**
   * Unlike the one-argument constructor, this one underlines the text through setUserText.
   */
  public LinkJLabel(String userText, String href) {
    setUserText(userText);
    this.href = href;
    
    init();
  }
  
  private void init() {
    setForeground(Color.BLUE);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    if (Util.ableToLaunch()) {
      // clickListener is a field initializer, so it is already set when init runs from a
      // constructor.
      addMouseListener(clickListener);
    } else {
      setEnabled(false);
      setForeground(Color.GRAY);
    }
  }
  
  public void setUserText(String text)
  {
    super.setText("<html><u>" + Util.escapeHtml(text) + "</u></html>");
  }
  
  public void setHref(String href) {
    this.href = href;
  }
  
  // returns URL even if not open-able; may be null.
  public String getHref() {
    return href;
  }
  
  // Opens the link when clicked
  private MouseListener clickListener
    = new MouseAdapter() {
      @Override public void mouseClicked(MouseEvent e) {
        // Clicks do nothing while href is null or empty.
        if (href != null && href.length() > 0)
          openLink();
      }
    };
  
  public void openLink() {
    try {
      Util.launchURL(href);
    } catch (IOException e) {
      // Launch failures surface as unchecked exceptions on the event thread.
      throw new RuntimeException(e);
    }
  }
  
  private String href;
}
