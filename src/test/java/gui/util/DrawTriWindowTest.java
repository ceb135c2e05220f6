/*
 * Runs DrawTri's main, takes the first frame it opened by comparing with the frames that existed
 * before, and paints its first component into a 200 by 200 off-screen image. Counting pure black
 * and pure red pixels checks that both triangles were drawn; the frame is disposed in finally, and
 * the test fails if no new frame appeared.
 */
package gui.util;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DrawTriWindowTest {

    @Test
    public void windowDrawsABlackAndARedTriangle() throws Exception {
        // Frames already open, such as ones left by other tests, are skipped.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        DrawTri.main(new String[0]);
        for (Frame f : Frame.getFrames()) {
            if (before.contains(f)) continue;
            try {
                assertTrue("window not shown", f.isVisible());
                Component c = f.getComponent(0);
                BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                c.paint(g);
                g.dispose();
                int black = 0, red = 0;
                for (int y = 0; y < 200; y++)
                    for (int x = 0; x < 200; x++) {
                        // Drops the alpha byte so only the RGB colour is compared.
                        int rgb = img.getRGB(x, y) & 0xffffff;
                        if (rgb == 0x000000) black++;
                        if (rgb == 0xff0000) red++;
                    }
                // each triangle covers about 1250 pixels; the single XOR-marked corner is red too
                assertTrue("black pixels: " + black, black > 500);
                // The 500 floor sits well under the expected 1250 or so, so a few stray edge
                // pixels still pass.
                assertTrue("red pixels: " + red, red > 500);
                // Only the first new frame is checked.
                return;
            } finally {
                f.dispose();
            }
        }
        throw new AssertionError("DrawTri opened no window");
    }
}
