/*
 * Shows a gray hint in an empty text field while it lacks focus, removes it on focus, and reports
 * empty text while it is shown.
 */
package gui.util;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

public class HintJTextField extends JTextField {
  public void setHint(String newHint) {
    // The focus listener is added only on the first call; later calls just swap the hint text.
    if (hint == null) {
      showingHint = getRealText().length() == 0;
      
      addFocusListener(new FocusListener() {
        @Override
        public void focusGained(FocusEvent e) {
          if (showingHint) {
            showingHint = false;
            HintJTextField.this.setText("");
            HintJTextField.this.setForeground(Color.black);
          }
        }
        
        @Override
        public void focusLost(FocusEvent e) {
          if (HintJTextField.this.getRealText().length() == 0) {
            showingHint = true;
            // Calls the inherited setText so the overridden one does not clear showingHint and
            // turn the text black.
            HintJTextField.super.setText(hint);
            HintJTextField.this.setForeground(Color.gray);
          }
        }
      });
    }

    hint = newHint;
    if (showingHint) {
      super.setText(hint);
      setForeground(Color.gray);
    }
  }
  
  /**
   * A text set by the caller replaces the hint, so it is shown in black and returned by getText.
   */
  @Override
  public void setText(String t) {
    if (showingHint) {
      showingHint = false;
      setForeground(Color.black);
    }
    super.setText(t);
  }
  
  @Override
  public String getText() {
    // While the hint shows, callers see an empty string rather than the hint.
    return showingHint? "" : super.getText();
  }
  
  private String getRealText() {
    return super.getText();
  }
  
  private String hint;
  private boolean showingHint;
}
