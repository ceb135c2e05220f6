/*
 * Measures and draws word-wrapped text in one font within a fixed width, using
 * java.awt.font.LineBreakMeasurer. setText must be called first: it builds the measurer and
 * returns the total height by walking every line. draw then walks the same lines again from the
 * start, drawing each at x 0 below the one before, in the Graphics2D's current coordinates. The
 * inner iterator presents the plain string as one attributed run carrying the font, the form
 * LineBreakMeasurer needs.
 */
package print;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Approximate a straightforward word-wrap text stamp, using proportional font.
 */
public class TextWrapStamp
{
    private Graphics2D g;
    private Font font;
    /**
     * Built by setText and reused by draw, which rewinds it to position 0.
     */
    private LineBreakMeasurer measurer;
    private String text;
    private int width;

    public TextWrapStamp(Graphics2D g)
    {
        this.g = g;
        this.font = g.getFont();
    }
    /**
     * Takes effect at the next setText, where the iterator holding the font attribute and the
     * measurer are built.
     */
    public void setFont(Font font)          { this.font = font; }
    /** return vertical height of resultant print */
    public int setText(String str, int width)
    {
        text = str.length() > 0 ? str : " ";    // protect against blank string
        this.width = width;
        measurer = makeMeasurer();
        // Each line adds ascent plus descent plus leading; three lines of 12.4 units each total
        // 37.2, returned as 38.
        double ht = 0;
        for (;;)
        {
            // nextLayout returns null once all text is consumed, which ends the loop.
            TextLayout layout = measurer.nextLayout(width);
            if (layout == null)
                return (int)Math.ceil(ht);
            ht += layout.getAscent() + layout.getDescent() + layout.getLeading();
        }
    }
    public void draw()
    {
        float y = 0;
        measurer.setPosition(0);
        for (;;)
        {
            TextLayout layout = measurer.nextLayout(width);
            if (layout == null)
                break;
            // Each baseline lies one ascent below the previous line's bottom, matching the heights
            // summed in setText.
            y += layout.getAscent();
            layout.draw(g, 0, y);
            y += layout.getDescent() + layout.getLeading();
        }
    }

    private LineBreakMeasurer makeMeasurer()
    {
        AttributedCharacterIterator iter = new AttributelessCharacterIterator(text);
        return new LineBreakMeasurer(iter, g.getFontRenderContext());
    }

    // LineBreakMeasurer needs an AttributedCharacterIterator; this one applies
    // the single font to all of the text
    private class AttributelessCharacterIterator implements AttributedCharacterIterator
    {
        private StringCharacterIterator iter;
        private HashMap<Attribute, Object> attrMap;

        public AttributelessCharacterIterator(String text)
        {
            iter = new StringCharacterIterator(text);
            attrMap = new HashMap<Attribute, Object>();
            attrMap.put(TextAttribute.FONT, font);
        }
        /**
         * The whole text is a single run from 0 to the end, since every character carries the same
         * font attribute.
         */
        public int getRunStart()
        {
            return 0;
        }
        public int getRunStart(Attribute attribute)
        {
            return 0;
        }
        public int getRunStart(Set<? extends Attribute> attributes)
        {
            return 0;
        }
        public int getRunLimit()
        {
            return getEndIndex();
        }
        public int getRunLimit(Attribute attribute)
        {
            return getEndIndex();
        }
        public int getRunLimit(Set<? extends Attribute> attributes)
        {
            return getEndIndex();
        }
        public Map<Attribute, Object> getAttributes()
        {
            return attrMap;
        }
        public Object getAttribute(Attribute attribute)
        {
            // Identity comparison works because TextAttribute constants are single shared
            // instances.
            if (attribute == TextAttribute.FONT)
                return font;
            return null;
        }
        public Set<Attribute> getAllAttributeKeys()
        {
            return Collections.singleton(TextAttribute.FONT);
        }
        public char first() { return iter.first(); }
        public char last() { return iter.last(); }
        public char current() { return iter.current(); }
        public char next() { return iter.next(); }
        public char previous() { return iter.previous(); }
        public char setIndex(int position) { return iter.setIndex(position); }
        public int getBeginIndex() { return iter.getBeginIndex(); }
        public int getEndIndex() { return iter.getEndIndex(); }
        public int getIndex() { return iter.getIndex(); }
        public Object clone() { throw new UnsupportedOperationException(); }
    }
}
