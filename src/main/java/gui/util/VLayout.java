/*
 * Stacks a container's children top to bottom, each stretched to the container's inner width.
 * layoutContainer gives ordinary children their preferred height and splits any leftover height
 * evenly among Flex placeholders. The size methods sum child heights, take the widest child, and
 * add the insets and one gap per child. Constraints passed when a child is added are kept in a map
 * keyed by the component.
 */
package gui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;

public class VLayout implements LayoutManager2 {
    public static class Options {
        public Align align;
    }
    
    enum Align { Left, Center, Right }
    
    public static class Flex extends Component {}
    
    private HashMap<Component,Options> info = new HashMap<Component,Options>();
    private int gap = 0;
    
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
        info.remove(comp);
    }

    public void addLayoutComponent(Component comp, Object constraints) {
        // The constraint must be an Options or null, since any other type makes this cast throw
        // ClassCastException.
        info.put(comp, (Options) constraints);
    }

    public void layoutContainer(Container parent) {
        int h = 0;
        int nFlex = 0;
        for (Component c : parent.getComponents()) {
            Dimension psize = c.getPreferredSize();
            h += psize.height;
            if (c instanceof Flex) {
                ++nFlex;
            }
        }
        // The gap is counted once per child, including after the last one.
        h += gap * parent.getComponentCount();
        Insets insets = parent.getInsets();
        int availH = parent.getHeight() - insets.top - insets.bottom;
        // For example, a 300-high container with 10-pixel top and bottom insets and non-flex
        // heights of 100 and 60 leaves a slack of 120.
        int slack = availH - h;

        // If there is no spare room, flex components get no height.
        slack = Math.max(slack, 0);

        int y = insets.top;
        int w = parent.getWidth() - insets.left - insets.right;
        for (Component c : parent.getComponents()) {
            int cH;
            if (c instanceof Flex) {
                // Only Flex children reach this line, so nFlex is at least one. Integer division
                // drops the remainder: a slack of 121 shared by two Flex children gives each 60,
                // leaving one pixel unused at the bottom.
                cH = slack / nFlex;
            } else {
                cH = c.getPreferredSize().height;
            }
            // Every child starts at the left inset and takes the full inner width.
            c.setBounds(insets.left, y, w, cH);
            y += cH + gap;
        }
        
    }

    public Dimension preferredLayoutSize(Container parent) {
        int w = 0;
        int h = 0;
        for (Component c : parent.getComponents()) {
            Dimension psize = c.getPreferredSize();
            w = Math.max(w, psize.width);
            h += psize.height;
        }
        h += gap * parent.getComponentCount();
        Insets insets = parent.getInsets();
        return new Dimension(w + insets.left + insets.right,
                             h + insets.top + insets.bottom);
    }

    public Dimension minimumLayoutSize(Container parent) {
        int w = 0;
        int h = 0;
        for (Component c : parent.getComponents()) {
            Dimension psize = c.getMinimumSize();
            w = Math.max(w, psize.width);
            h += psize.height;
        }
        h += gap * parent.getComponentCount();
        Insets insets = parent.getInsets();
        return new Dimension(w + insets.left + insets.right,
                             h + insets.top + insets.bottom);
    }

    public Dimension maximumLayoutSize(Container parent) {
        int w = 0;
        int h = 0;
        for (Component c : parent.getComponents()) {
            Dimension psize = c.getMaximumSize();
            w = Math.max(w, psize.width);
            h += psize.height;
        }
        h += gap * parent.getComponentCount();
        Insets insets = parent.getInsets();
        return new Dimension(w + insets.left + insets.right,
                             h + insets.top + insets.bottom);
    }

    public void invalidateLayout(Container target) {}

    /**
     * Returning zero aligns the container to the left and top.
     */
    public float getLayoutAlignmentX(Container target) {
        return 0f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0f;
    }
}
