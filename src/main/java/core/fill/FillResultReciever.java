/*
 * Single-method callback handed a PuzzleFillResult and an isFinal flag.
 */
package core.fill;

public interface FillResultReciever{
    public void accept(PuzzleFillResult result, boolean isFinal);
}
