/*
 * A no-argument callback whose run returns a boolean result.
 */
package gui.util;

public interface ReturnsBoolean {
 public boolean run();
}
