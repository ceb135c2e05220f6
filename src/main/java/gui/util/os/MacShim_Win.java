package gui.util.os;

import gui.util.ReturnsBoolean;

import java.awt.event.ActionListener;

import javax.swing.JFrame;

/** Methods that do nothing on Windows. Compiled with a non-Apple JDK. */
@SuppressWarnings({"UnusedDeclaration"})
public class MacShim_Win implements MacShim
{
    // Every method is a no-op, so callers can use the shim on any platform without checking.
    public void setUnsaved(JFrame frame, boolean unsaved) {}
    public void addAboutHandler(ActionListener handler) {}
    public void addPreferencesHandler(ActionListener handler) {}
    public void addQuitHandler(ReturnsBoolean handler) {}
    public void addOpenFileHandler(OpenFileHandler handler) {}
}
