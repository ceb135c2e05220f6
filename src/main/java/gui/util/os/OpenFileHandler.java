/*
 * Callback that receives the name of a file to open.
 */
package gui.util.os;

public interface OpenFileHandler
{
    void openFile(String filename);
}
