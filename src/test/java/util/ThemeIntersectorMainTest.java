/*
 * Runs ThemeIntersector.main with standard input and output swapped for in-memory UTF-8 streams,
 * and checks the words it prints. The run method restores the real streams in a finally block,
 * then drops the prompt lines and returns the remaining lines in order.
 */
package util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ThemeIntersectorMainTest {

    @Test
    public void printsWordsWhoseLengthMatchesAnother() throws Exception {
        // shortest first, entry order kept within a length; the lone 4-letter "lion" is dropped
        assertEquals("[cat, dog, emu, horse, zebra]",
                run("Horse\ncat\nlion\ndog\n zebra \nemu\n\nignored\n").toString());
    }

    @Test
    public void inputEndingWithoutBlankLineEndsTheList() throws Exception {
        // Neither horse nor lion shares a length with another word, and the end of input ends the
        // list just as a blank line does.
        assertEquals("[cat, dog]", run("cat\ndog\nhorse\nlion").toString());
    }

    private static List<String> run(String input) throws Exception {
        InputStream oldIn = System.in;
        PrintStream oldOut = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(input.getBytes("UTF-8")));
            System.setOut(new PrintStream(out, true, "UTF-8"));
            ThemeIntersector.main(new String[0]);
        } finally {
            System.setIn(oldIn);
            System.setOut(oldOut);
        }
        List<String> printed = new ArrayList<String>();
        // Splitting on an optional carriage return handles both line separators that println may
        // write.
        for (String line : out.toString("UTF-8").split("\r?\n"))
            if (!line.startsWith("Enter theme word"))
                printed.add(line);
        return printed;
    }
}
