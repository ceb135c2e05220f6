package gui;

import core.fill.FillResultReciever;
import core.fill.PuzzleFillResult;

import javax.swing.SwingUtilities;

public abstract class UIFillReceiver implements FillResultReciever {
  /*
   This class ensures that all fill results received here are dispatched
   through the UI thread.
  */

  public void accept(final PuzzleFillResult result, final boolean isSolved) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        acceptSafe(result, isSolved);
      }
    });
  }

  abstract void acceptSafe(PuzzleFillResult result, boolean isSolved);
}
