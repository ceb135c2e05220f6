package gui.util.os;

import gui.util.ReturnsBoolean;

import java.awt.event.ActionListener;

import javax.swing.JFrame;

/**
 * Platform hooks for Mac application menus and window state; OS picks the implementation at
 * runtime.
 */
public interface MacShim
{
    void setUnsaved(JFrame frame, boolean unsaved);

    void addAboutHandler(ActionListener handler);

    void addPreferencesHandler(ActionListener handler);

    /** Quit handler, should return true to allow quit, false to cancel quits. */
    void addQuitHandler(ReturnsBoolean handler);

    void addOpenFileHandler(OpenFileHandler handler);

}
