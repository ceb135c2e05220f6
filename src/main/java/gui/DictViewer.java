/*
 * Shows a window that looks up words in a WordDict as the user types. Each edit of the text field
 * reruns a search. A query containing '?' goes to a LenDict built once from every entry, and any
 * other non-empty query is matched as a prefix against each entry. The results go into a shared
 * list model, and a CardLayout switches between the list (with an Edit button) and a "not in
 * dictionary" card (with an Add button). main loads several tagged word files into one WordDict
 * and opens the window as a test.
 */
package gui;

import core.DictEntry;
import core.LenDict;
import core.SearchDict;
import core.Tag;
import core.WordDict;

import gui.util.Util;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DictViewer extends JFrame {

    private WordDict wdict;         ///< backing dictionary (from which all matches will be drawn)
    private SearchDict sdict;      ///< a search dict built from wdict (for question mark searches)

    /**
     * The list model and the search dict are built before any widget is created, because the JList
     * constructor and the document listener both read them. pack runs last so the frame takes the
     * preferred sizes of everything added.
     */
    public DictViewer(WordDict words) {
        wdict = words;
        lstMatchesModel = new Util.DEListModel(wdict);
        sdict = new LenDict(wdict.getAll());
        setTitle("Dictionary");
        Container contentPane = this.getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

        contentPane.add(new JLabel("Enter a word:"));

        edWord = new JTextField();
        // A width of 10000 lets BoxLayout stretch the field across the window while its height
        // stays at the preferred height, so the field never grows taller when the window is
        // resized.
        edWord.setMaximumSize(new Dimension(10000, (int)edWord.getPreferredSize().getHeight()));
        // Every insertion or removal in the field's document triggers edWord_Change, so the
        // results follow each keystroke.
        edWord.getDocument().addDocumentListener(edWord_Change);
        edWord.setAlignmentX(Component.LEFT_ALIGNMENT);
        contentPane.add(edWord);

        // The panel holding the cards; its CardLayout is fetched back from it whenever the shown
        // card changes.
        cardPanel = new JPanel();
        cardPanel.setLayout(new CardLayout());
        cardPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        contentPane.add(cardPanel);

        // The "matches list" card.
        JPanel cardMatches = new JPanel();
        cardMatches.setLayout(new BoxLayout(cardMatches, BoxLayout.Y_AXIS));
        // The card names are the keys later passed to CardLayout.show. Because the matches card is
        // added first, CardLayout shows it until the first search.
        cardPanel.add(cardMatches, CARD_MATCHES);

        lstMatches = new JList(lstMatchesModel);
        lstMatches.setFixedCellWidth(200);
        // With single selection, the Edit button always refers to at most one entry.
        lstMatches.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstMatches.getSelectionModel().addListSelectionListener(lstMatches_SelChange);
        cardMatches.add(new JScrollPane(lstMatches));

        btnEdit = new JButton("Edit");
        // Edit starts disabled because no row is selected yet; lstMatches_SelChange enables it
        // once one is.
        btnEdit.setEnabled(false);
        cardMatches.add(rightAligned(btnEdit));

        // The "no matches" card.
        JPanel cardNoMatches = new JPanel();
        cardNoMatches.setLayout(new BoxLayout(cardNoMatches, BoxLayout.Y_AXIS));
        cardPanel.add(cardNoMatches, CARD_NO_MATCHES);

        JLabel lblNoMatches = new JLabel("Word not in dictionary");
        Util.addPadding(lblNoMatches, 0,5);
        cardNoMatches.add(lblNoMatches);

        JButton btnAdd = new JButton("Add");
        cardNoMatches.add(btnAdd);

        this.pack();
    }

    /**
     * Wraps comp in a horizontal box whose leading glue takes all spare width, which pushes comp
     * to the right edge. The maximum size keeps the wrapper from growing taller than comp's
     * preferred height inside a vertical BoxLayout.
     */
    public static Component rightAligned(Component comp) {
        JPanel container = new JPanel();
        container.setLayout(new BoxLayout(container, BoxLayout.X_AXIS));
        container.add(Box.createGlue());
        container.add(comp);
        container.setMaximumSize(new Dimension(10000, (int) comp.getPreferredSize().getHeight()));
        return container;
    }

    private JTextField edWord;
    private JPanel cardPanel;
    private JList lstMatches;
    private JButton btnEdit;

    /**
     * Picks one of three results. A '?' query runs a wildcard search. A non-empty plain query runs
     * a capped prefix scan. An empty query leaves res null. The chosen card is then shown.
     */
    private final DocumentListener edWord_Change = new Util.DocumentChangeAdapter() {
        protected void update(DocumentEvent e) {
            // The query is uppercased, as the entries' words are stored.
            String query = edWord.getText().toUpperCase();

            ArrayList<DictEntry> res = null;
            // The '?' test comes first, so a query such as "?" alone is treated as a wildcard
            // search rather than a prefix search.
            if (query.indexOf('?') >= 0) {
                // LenDict's unknown letter is a space.
                Set<DictEntry> matches = sdict.search(query.replace('?', ' '));
                // The set is copied into an ArrayList so both search paths hand the model the same
                // kind of list.
                res = new ArrayList<DictEntry>(matches);
            } else if (query.length() > 0) {
                {
                    // Prefix search; too many hits yields no result list at all
                    final int MAX_RES = 1000;
                    // n counts prefix hits. The cap is tested after each add, so exactly 1000 hits
                    // still give a list, but the 1001st hit drops the whole list. For example, a
                    // short query like "S" with thousands of entries shows an empty list rather
                    // than a partial one.
                    int n = 0;
                    res = new ArrayList<DictEntry>();
                    for (DictEntry de : wdict.getAll()) {
                        if (de.word.startsWith(query)) {
                            res.add(de);
                            n++;
                        }
                        if (n > MAX_RES) {
                            res = null;
                            break;
                        }
                    }
                }
            }
            // The "not in dictionary" card appears only when a finished prefix search found
            // nothing. For example, "QXZJ" with no entries starting that way shows it, while "Q?X"
            // with no matches shows an empty list instead.
            if (res != null && res.size() == 0 && query.indexOf('?') < 0) {
                ((CardLayout)cardPanel.getLayout()).show(cardPanel, CARD_NO_MATCHES);
            } else {
                // res is null here for an empty query or an overflowing prefix search, shown as an
                // empty list; the selection is cleared so Edit is disabled for the new list.
                lstMatchesModel.take(res != null ? res : new ArrayList<DictEntry>());
                lstMatches.getSelectionModel().clearSelection();
                ((CardLayout)cardPanel.getLayout()).show(cardPanel, CARD_MATCHES);
            }
        }
    };

    /**
     * Keys that tie each card to its name in cardPanel's CardLayout.
     */
    private static final String CARD_MATCHES = "cardMatches";
    private static final String CARD_NO_MATCHES = "cardNoMatches";

    /**
     * Shared by the JList and edWord_Change; take replaces the model's whole contents with each
     * new result list.
     */
    private final Util.DEListModel lstMatchesModel;
    private final ListSelectionListener lstMatches_SelChange = new Util.SelectionChangeAdapter() {
        @Override
        protected void changed(int index, ListSelectionEvent e) {
            // This reads the list's current selection rather than the index argument. As a result,
            // clearSelection after a new search yields -1 and disables Edit.
            btnEdit.setEnabled(lstMatches.getSelectedIndex() >= 0);
        }
    };

    ////////////////////////////////////////
    // main
    // test wrapper for this GUI component

    public static void main(String[] args) throws IOException {
        // The file names below are appended directly to this folder, so it must end with a path
        // separator.
        final String DICT_DIR = "C:\\Documents and Settings\\Jane Doe\\My Documents\\Crosswords\\";

        WordDict wdict = new WordDict();
        // The first file is loaded with no tags. Each later file passes a single Tag naming its
        // category, which is applied to that file's words.
        wdict.loadWords(new File(DICT_DIR + "dict.txt"), new Tag[0]);
        wdict.loadWords(new File(DICT_DIR + "compdict.txt"), new Tag[]{new Tag("Computers")});
        wdict.loadWords(new File(DICT_DIR + "brands.txt"), new Tag[]{new Tag("Brand names")});
        wdict.loadWords(new File(DICT_DIR + "sports.txt"), new Tag[]{new Tag("Sports")});
        wdict.loadWords(new File(DICT_DIR + "names.txt"), new Tag[]{new Tag("People")});
        wdict.loadWords(new File(DICT_DIR + "geog.txt"), new Tag[]{new Tag("Geopolitical")});
        wdict.loadWords(new File(DICT_DIR + "entert.txt"), new Tag[]{new Tag("TV and movies")});
        wdict.loadWords(new File(DICT_DIR + "music.txt"), new Tag[]{new Tag("Music")});

        DictViewer mainWindow = new DictViewer(wdict);
        mainWindow.setVisible(true);
        // Closing the window ends the whole process, since this wrapper is the only window opened.
        mainWindow.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { System.exit(0); }
        });
    }

}
