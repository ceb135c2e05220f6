/*
 * Base for actions whose state is refreshed by update each time a list's selection changes.
 */
package gui.util;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class ListUpdatableAction
  extends UpdatableAction
{
  public ListUpdatableAction(JList list)
  {
    list.getSelectionModel()
      .addListSelectionListener(
         new ListSelectionListener()
         {
            public void valueChanged(
               ListSelectionEvent e)
            {
               // Runs for every selection change, including events marked as still adjusting.
               update();
            }
         }
      );
  }
}
