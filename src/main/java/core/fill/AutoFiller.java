/*
 * Contract for a runnable grid filler that reports its grid and filled-slot count.
 */
package core.fill;

import core.PuzzleGrid;

public interface AutoFiller extends Runnable {
    PuzzleGrid getResult();

    int getNFilled();
}
