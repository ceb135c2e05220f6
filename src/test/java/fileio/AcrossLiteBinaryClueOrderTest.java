/*
 * Writes a minimal .puz file byte by byte, imports it into a 3x3 PuzzleGrid, and checks that each
 * clue reaches the slot with its number.
 */
package fileio;

import static org.junit.Assert.assertEquals;

import core.PuzzleGrid;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class AcrossLiteBinaryClueOrderTest {

    /** Writes a 3x3 open .puz (version 1.2, checksums left zero): 1A 1D 2D 3D 4A 5A. */
    public static File writeTinyPuz(File f) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[2]);
        out.write("ACROSS&DOWN\0".getBytes(StandardCharsets.ISO_8859_1));
        out.write(new byte[10]);
        out.write("1.2\0".getBytes(StandardCharsets.ISO_8859_1));
        // The bytes written so far, 2 + 12 + 10 + 4, bring the offset to 0x1C; this pads it to
        // 0x2C.
        out.write(new byte[0x2C - 0x1C]);
        out.write(new byte[] {3, 3, 6, 0, 1, 0, 0, 0});
        // Nine letters and nine dashes cover one cell each, followed by three short strings, the
        // six clues and a final empty string. Each clue's text is its own label, so the test can
        // see where it lands.
        String strings = "CATAREDEN" + "---------" + "T\0A\0C\0"
                + "1A\0" + "1D\0" + "2D\0" + "3D\0" + "4A\0" + "5A\0" + "\0";
        out.write(strings.getBytes(StandardCharsets.ISO_8859_1));
        try (FileOutputStream fo = new FileOutputStream(f)) {
            out.writeTo(fo);
        }
        return f;
    }

    @Test
    public void cluesGoToTheirNumberedSlots() throws IOException {
        File f = writeTinyPuz(File.createTempFile("tiny", ".puz"));
        PuzzleGrid pg = new PuzzleGrid(3, 3);
        AcrossLite.importALBinary(pg, f);
        f.delete();
        // The across slots are 1A, 4A and 5A, so index 1 must hold 4A.
        assertEquals("4A", pg.getAcrossSlots().get(1).clue);
        // 1D is second in the file, but it must land in the first down slot.
        assertEquals("1D", pg.getDownSlots().get(0).clue);
    }
}
