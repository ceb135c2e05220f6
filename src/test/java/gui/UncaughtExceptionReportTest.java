/*
 * Starts the whole program on the event thread, throws an exception there, and checks that the
 * error dialog shows the exception and that its Report Error button sends a report. A local HTTP
 * server set as the JVM's HTTP proxy receives the report and keeps its decoded body in posted. A
 * timer walks each shown window: it disposes Notify windows, OKs option panes, types an email into
 * text fields and, once the exception label has been seen, clicks the button. The server and the
 * proxy properties are removed in finally whatever the outcome.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** After the program starts (and installs its handler), an exception on the event thread brings up the error dialog, whose Report Error sends it. */
public class UncaughtExceptionReportTest {
    /**
     * Written on the event thread and the server's thread and read by the waiting test thread,
     * hence volatile.
     */
    private volatile String shown, posted;
    private JButton report;

    /** OKs start-up questions and messages, closes launch-count windows, and reports the error once it shows. */
    private void answer(Container c) {
        // The first matching branch wins, so a label, text field or button found here is not
        // searched further; only labels whose text starts with "java." count as the error text.
        for (Component k : c.getComponents()) {
            if (k instanceof JOptionPane) ((JOptionPane) k).setValue(JOptionPane.OK_OPTION);
            else if (k instanceof JLabel && String.valueOf(((JLabel) k).getText()).startsWith("java.lang.")) shown = ((JLabel) k).getText();
            else if (k instanceof JTextField) ((JTextField) k).setText("me@mail.example");
            else if (k instanceof JButton && "Report Error".equals(((JButton) k).getText())) report = (JButton) k;
            else if (k instanceof Container) answer((Container) k);
        }
    }

    /**
     * The wait loop keeps polling while this is true, so the test ends only after the dialog has
     * closed.
     */
    private static boolean errorDialogShowing() {
        for (Window w : Window.getWindows())
            if (w instanceof ExceptionDialog && w.isShowing()) return true;
        return false;
    }

    @Test(timeout = 120000)
    public void eventThreadExceptionShowsDialogThatReportsIt() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress; the handler
        // replies 200 with no body (-1) and then decodes the form body.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, -1);
            ex.close();
            posted = URLDecoder.decode(body, StandardCharsets.UTF_8);
        });
        proxy.start();
        // The standard http.proxyHost and http.proxyPort properties send plain HTTP requests made
        // through the JDK's URL connections to the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(proxy.getAddress().getPort()));
        Timer t = NewGridCancelTest.answerWhenShown(100, w -> {
            // Non-Notify windows are answered only until a report has arrived, so later dialogs
            // are left alone.
            if (w instanceof Notify) w.dispose();
            else if (posted == null) answer(w);
            if (report != null && shown != null) report.doClick();  // after the email is typed
            // Cleared each pass so a button found in an earlier pass is never clicked again.
            report = null;
        });
        try {
            SwingUtilities.invokeAndWait(() -> CrosswordStudio.main(new String[0]));  // on the event thread: from another thread, main's pack() at times races the event thread's layout
            // Thrown by a later event-thread task, so it reaches the handler installed during main
            // rather than this test's thread.
            SwingUtilities.invokeLater(() -> { throw new IllegalStateException("boom on the event thread"); });
            // Waits up to 200 times 100 ms, about 20 s, until a report has been posted and no
            // error dialog is still showing.
            for (int i = 0; i < 200 && (posted == null || errorDialogShowing()); i++) Thread.sleep(100);
        } finally {
            t.stop();
            proxy.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // The label must show the exception's toString: class name, colon, message.
        assertEquals("java.lang.IllegalStateException: boom on the event thread", shown);
        // Besides the type and email fields, the report must hold the stack trace, whose first
        // frame lies in this test; the tab after the newline is the trace's frame indent.
        assertTrue(posted, posted.contains("type=exception") && posted.contains("email=me@mail.example")
                && posted.contains("java.lang.IllegalStateException: boom on the event thread\n\tat gui.UncaughtExceptionReportTest"));
    }
}
