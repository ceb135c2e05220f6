/*
 * Collects the exceptions raised while broadcasting one event and prints them, numbered from 0,
 * after its own stack trace.
 */
package gui.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;

public class MultipleExceptions extends RuntimeException {
  public MultipleExceptions(Object event) {
    super("Error(s) broadcasting event " + event);
  }
  
  public void add(Exception ex) {
    exceptions.add(ex);
  }
  
  @Override public void printStackTrace(PrintStream s) {
    // Locking the stream keeps the combined trace together when other code also locks on it.
    synchronized (s) {
      super.printStackTrace(s);
      for (int i = 0; i < exceptions.size(); ++i) {
        s.println("Event handler error " + i + " ---------");
        exceptions.get(i).printStackTrace(s);
      }
    }
  }
  
  @Override public void printStackTrace(PrintWriter s) {
    synchronized (s) {
      super.printStackTrace(s);
      for (int i = 0; i < exceptions.size(); ++i) {
        s.println("Event handler error " + i + " ---------");
        exceptions.get(i).printStackTrace(s);
      }
    }
  }

  private ArrayList<Exception> exceptions =
    new ArrayList<Exception>();
}
