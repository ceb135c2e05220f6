/*
 * Forwards Apple application menu events to handlers set through MacShim, and adds or removes the
 * About and Preferences menu items. The constructor registers the instance as the Application
 * listener, so events can arrive before any handler is set. Each add method asserts its field is
 * still null, so each handler is meant to be set at most once. About and open-file events are
 * marked handled only when a handler exists, and quit proceeds unless a handler returns false.
 */
package gui.util.os;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationEvent;
import com.apple.eawt.ApplicationListener;

import gui.util.ReturnsBoolean;

import java.awt.event.ActionListener;

import javax.swing.JFrame;

/** Mac-specific shim methods. Compiled with the Apple JDK. */
public class MacShim_Mac implements ApplicationListener, MacShim
{
    /**
     * The single application object shared by the process.
     */
    private final Application app = Application.getApplication();

    private ActionListener aboutHandler;
    private ActionListener preferencesHandler;

    private ReturnsBoolean quitHandler;
    private OpenFileHandler openFileHandler;

    /**
     * Each flag decides whether its menu item is added and enabled or removed.
     */
    public MacShim_Mac(boolean hasAbout, boolean hasPreferences) {
        app.addApplicationListener(this);

        if (hasAbout) {
            app.addAboutMenuItem();
            app.setEnabledAboutMenu(true);
        } else {
            app.removeAboutMenuItem();
        }

        if (hasPreferences) {
            app.addPreferencesMenuItem();
            app.setEnabledPreferencesMenu(true);
        } else {
            app.removePreferencesMenuItem();
        }
    }


    // Application listener methods
    public void handleAbout(ApplicationEvent applicationEvent) {
        if (aboutHandler != null) {
            // Marked handled only when a handler exists, so otherwise the platform keeps its
            // default handling.
            applicationEvent.setHandled(true);
            aboutHandler.actionPerformed(null);
        }
    }

    public void handlePreferences(ApplicationEvent applicationEvent) {
        preferencesHandler.actionPerformed(null);
    }

    public void handleQuit(ApplicationEvent applicationEvent) {
        // Handled is set first so quitting is approved by default, including when no handler is
        // set.
        applicationEvent.setHandled(true);
        // The handler runs only if set, and a false return withdraws approval to cancel the quit.
        if (quitHandler != null && !quitHandler.run()) {
            applicationEvent.setHandled(false);
        }
    }

    public void handleOpenApplication(ApplicationEvent applicationEvent) {
    }

    public void handleOpenFile(ApplicationEvent applicationEvent) {
        if (openFileHandler != null) {
            openFileHandler.openFile(applicationEvent.getFilename());
            // Marked handled only after the handler has been given the file name.
            applicationEvent.setHandled(true);
        }
    }

    public void handlePrintFile(ApplicationEvent applicationEvent) {
    }

    public void handleReOpenApplication(ApplicationEvent applicationEvent) {
    }

    public void setUnsaved(JFrame frame, boolean unsaved) {
        // The same flag is stored on the root pane under two client property keys.
        frame.getRootPane().putClientProperty("Window.documentModified", unsaved);
        frame.getRootPane().putClientProperty("windowModified", unsaved);
    }

    public void addAboutHandler(ActionListener handler) {
        // With assertions on, a second registration fails; with them off it replaces the earlier
        // handler.
        assert aboutHandler==null;
        aboutHandler = handler;
    }

    public void addPreferencesHandler(ActionListener handler) {
        assert preferencesHandler==null;
        preferencesHandler = handler;
    }

    public void addQuitHandler(ReturnsBoolean handler) {
        assert quitHandler==null;
        quitHandler = handler;
    }

    public void addOpenFileHandler(OpenFileHandler handler) {
        assert openFileHandler==null;
        openFileHandler = handler;
    }

}
