package gui.util.os;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Java 6 methods are only used when compiled against the Java 6 JDK, otherwise they are wrapped here so that
 * the rest of the code doesn't have to check which JDK version it was compiled for.
 */
public class Java6
{
    public static void setWindowIcon(Frame window, Image j5icon, Image[] j6icons) {
        try {
            // Looked up by reflection so this compiles and runs where Window has no setIconImages.
            Method setIconImages = Window.class.getMethod("setIconImages", List.class);
            if (setIconImages != null) {
                setIconImages.invoke(window, new ArrayList<Image>(Arrays.asList(j6icons)));
                return;
            }
        }
        catch (Exception e) {}
        window.setIconImage(j5icon);
    }

}
