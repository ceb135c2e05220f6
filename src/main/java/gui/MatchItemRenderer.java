/*
 * Paints one dictionary entry per row of a match list and builds its tooltip. The row shows a clue
 * icon when any clue exists, the word with its alternate spellings on the left, and its tags
 * dimmed on the right. Text colour reflects selection, enabled state, dummy or zero-match entries,
 * and whether the word is already in the grid. The used-word tracker and the zero-match set are
 * held by reference, so later changes made by their owner show on the next paint. Call setSlot
 * before asking for tooltips so a word's own slot is not reported as a duplicate.
 */
package gui;

import core.DictEntry;
import core.PuzzleGrid;
import core.PuzzleSlot;
import core.Tag;
import core.WordDict;

import gui.util.CellRendererBase;
import gui.util.Format;
import gui.util.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JList;

/**
 * Renders a DictEntry item list for the MatchList.
 *
 */
public class MatchItemRenderer extends CellRendererBase<DictEntry> {

    /**
     * Class.getResource resolves a path without a leading slash relative to MatchList's package.
     */
    private static final ImageIcon CLUE_ICON = new ImageIcon(MatchList.class.getResource("images/hasClue.gif"));
    private static final Font LIST_FONT = new Font("SansSerif", Font.PLAIN, 12);

    private FontMetrics fm;
    private Color colTextDupe;
    /**
     * Used only by the tooltip to tell a word already in the current slot from a true duplicate.
     */
    private PuzzleSlot curSlot;
    private final WordDict wdict;
    private final PuzzleGrid pg;
    private final UsedWords usedWordsMgr;
    /**
     * Entries here are painted in the disabled colour and get a tooltip note that an intersecting
     * slot has no matches.
     */
    private final HashSet<DictEntry> itemsWithZeros;

    public MatchItemRenderer(JList theList, WordDict wdict, PuzzleGrid pg,
                             UsedWords usedWordsMgr, HashSet<DictEntry> itemsWithZeros) {
        super(theList);
        this.wdict = wdict;
        this.pg = pg;
        this.usedWordsMgr = usedWordsMgr;
        this.itemsWithZeros = itemsWithZeros;
        fm = getFontMetrics(LIST_FONT);
        colTextDupe = new Color(220, 190, 190);
    }

    public void setSlot(PuzzleSlot slot) {
        this.curSlot = slot;
    }

    @Override
    public Dimension getPreferredSize() {
        // A width of 0 leaves the width to the list; the height is one line of LIST_FONT plus 2
        // pixels.
        return new Dimension(0, fm.getHeight() + 2);
    }

    @Override
    public void paintItem(Graphics g, int maxX, int maxY, Insets insets) {
        DictEntry de = data;

        if (ClueHelper.hasAnyClues(wdict, de)) {
            CLUE_ICON.paintIcon(this, g, insets.left + 1, insets.top + 4);
        }
        String str;
        Rectangle viewR;

        final int INDENT = 11;
        final double LEFT_COL_PROPORTION = 0.5; // normally fill half the width
        final int COL_GAP = 5;

        // Specs about split into two columns:
        // - show word (and alternate spellings) at left
        // - show tags at right
        // So, how wide should each column be?
        List<Tag> deTags = wdict.getTags(de);
        // With tags, the word column ends at half the row width but at least 100 px: width 300
        // gives 150, width 150 gives 100. Without tags, it runs to the right inset.
        int col1End;
        if (deTags.size() > 0) {
            col1End = Math.max(100, (int) (this.getWidth() * LEFT_COL_PROPORTION));
        } else {
            col1End = maxX - insets.right;
        }
        // For example, col1End 150 with left inset 2 leaves 150 - 11 - 2 = 137 px for the word.
        // The tag column starts 5 px after col1End.
        int col1Wid = col1End - INDENT - insets.left;
        int col2Wid = maxX - col1End - insets.right - COL_GAP;
        int col2Start = col1End + COL_GAP;

        // Selection wins over the disabled state, which wins over the colouring of already-used
        // words.
        if (selected) {
            g.setColor(colTextSel);
        } else if (!enabled || MatchList.isDummyItem(de) || itemsWithZeros.contains(de)) {
            g.setColor(colTextDis);
        } else {
            g.setColor(usedWordsMgr.isWordUsed(de.word) ? colTextDupe : colText);
        }

        g.setFont(LIST_FONT);

        str = word2Str(de);
        viewR = new Rectangle(insets.left + INDENT, insets.top, col1Wid, maxY - insets.bottom);
        drawString(g, str, viewR, fm);

        // Tags are always dimmed, even on a selected row.
        if (deTags.size() > 0) {
            g.setColor(colTextDis);
            str = tags2Str(wdict.getTags(de));
            viewR = new Rectangle(col2Start, insets.top, col2Wid, maxY - insets.bottom);
            drawString(g, str, viewR, fm);
        }
    }

    @Override
    public String getToolTipText(MouseEvent e) {
        DictEntry de = data;
        if (MatchList.isDummyItem(de)) {
            return null;
        }

        String str = Util.escapeHtml(de.word.toLowerCase());
        String tags = tags2Str(wdict.getTags(de));
        if (tags.length() > 0) {
            str += "<br>Tags: " + Util.escapeHtml(tags);
        }
        if (itemsWithZeros.contains(de)) {
            str += "<br>An intersecting slot has no matches for this word";
        }
        if (usedWordsMgr.isWordUsed(de.word)) {
            // A word used exactly once, and only in the current slot, is not reported, since
            // choosing it again adds no duplicate.
            if (usedWordsMgr.getUseCount(de.word) != 1 ||
                    !pg.getSlotText(curSlot).equals(de.word)) {
                str += "<br>Word is already used in this puzzle";
            }
        }
        // Saved clues take precedence; suggested clues are mentioned only when none are saved.
        if (wdict.getClues(de) != null) {
            str += "<br>Saved clues are available for this word";
        } else if (ClueHelper.hasAnyClues(wdict, de)) {
            str += "<br>Suggested clues are available for this word";
        }
        return Util.wrapHtmlTip(str);
    }

    public static String tags2Str(List<Tag> tags) {
        // An empty tag list gives "", which the tooltip checks by its length.
        if (tags.size() > 0) {
            return "[" + Format.toString(tags, ", ") + "]";
        } else {
            return "";
        }
    }

    /**
     * Returns the string to show for a word: the first variant, followed by any other
     * variants in parentheses.
     */
    public static String word2Str(DictEntry de) {
        // Throws IndexOutOfBoundsException if the entry has no variants. For example, variants
        // ["ab", "a-b"] give "ab (a-b)".
        List<String> pretties = de.getPretties();
        String str = pretties.get(0);
        if (pretties.size() > 1) {
            List<String> otherPretties = pretties.subList(1, pretties.size());
            str += " (" + Format.toString(otherPretties, ", ") + ")";
        }
        return str;
    }

}
