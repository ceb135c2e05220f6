package gui;

import core.DictEntry;
import core.MutableSearchDict;
import core.PuzzleGrid;
import core.SearchDict;
import core.Tag;
import core.WordDict;

import fileio.DictIO;

import gui.util.Event;
import gui.util.EventListener;
import gui.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 
 * Project that encapsulates a puzzle model together with the word and
 * search dictionaries.
 */
public class PuzzleProj {
    public final PuzzleGrid pg;
    public final PuzzleModel model;
    public final WordDict wdict;
    public final SearchDict sdict;
    public final DictEditor dlgDictEditor;
    
    public PuzzleProj(PuzzleEditor editorWind, PuzzleGrid grid,
            WordDict wordDict, SearchDict searchDict) {
        pg = grid;
        wdict = wordDict;
        sdict = searchDict;
        model = new PuzzleModel(pg);
        onDictChanged = new ArrayList<EventListener<DictEntry>>();
        // Created last, once every field it may read from this project has been assigned.
        dlgDictEditor = new DictEditor(this,editorWind);
    }
    
    /**
     * 
     * Create a shim PuzzleProj that really just encapsulates a single model.
     */
    public static PuzzleProj createSimpleTestShim(PuzzleGrid pg) {
        return new PuzzleProj(pg);
    }
    
    /**
     * The shim has null dictionaries and no editor, so the word and clue methods throw
     * NullPointerException on it.
     */
    private PuzzleProj(PuzzleGrid grid) {
        pg = grid;
        model = new PuzzleModel(pg);
        onDictChanged = new ArrayList<EventListener<DictEntry>>();
        wdict = null;
        sdict = null;
        dlgDictEditor = null;
    }
    
    /**
     * Add a single word to the main dictionary.
     */
    public DictEntry addWord(String word) {
        DictEntry de = wdict.addWord(word);
        
        // The entry is added to the search dictionary only if it is not already there, which
        // avoids duplicates.
        if (!sdict.hasMatches(de.word) && (sdict instanceof MutableSearchDict)) {
            ((MutableSearchDict) sdict).addWord(de);
        }
        // Signal the dictionary listeners.
        fireDictListeners(de);
        return de;
    }
    
    /**
     * Remove a single word from the dictionary.
     */
    public void removeWord(DictEntry de) {
        wdict.removeEntry(de);
        if (sdict instanceof MutableSearchDict) {
            ((MutableSearchDict) sdict).removeWord(de);
        }
        fireDictListeners(de);
    }
    
    /**
     * 
     * Import a group of words from the given file. Expected to handle the
     * search dictionary insertion itself.
     * 
     * @param f A file to read from.
     * @param options Converted from the options dialog.
     * @throws IOException If any does.
     */
    public WordImportResult importWords
            (File f, Tag[] tags,
            WordDict.WordImportOptions options)
            throws IOException {
        WordImportResult callback = new WordImportResult();
        wdict.loadWords(f,tags,options,callback);
        // Update wdict listeners.
        fireDictListeners(null);
        return callback;
    }
    
    /**
     * Utility class to encapsulate the fact that a word import is more complex than a word add.
     */
    public final class WordImportResult implements DictIO.WordCallback {
        // Public results.
        public int count = 0;
        public List<String> rejected = new ArrayList<String>();
        
        public void process(String word) {
            // Each normalized word is counted and added only once.
            String wordNorm = WordDict.norm(word);
            // Words are deduplicated by their normalized form, so spelling variants that normalize
            // the same are counted once.
            if (alreadyImported.contains(wordNorm)) return;
            alreadyImported.add(wordNorm);
            
            count++;
            
            // The lookup uses the raw word, while the search check below uses the normalized form.
            DictEntry de = wdict.get(word);
            if (de != null && !msdict.hasMatches(wordNorm)) {
                msdict.addWord(de);
            }
        }
        
        public void handleRejected(String line) {
            rejected.add(line);
        }
        
        public boolean filter(String word) {
            return true;
        }
        
        // Private stuff.
        private HashSet<String> alreadyImported = new HashSet<String>();
        /**
         * Requires sdict to be a MutableSearchDict; otherwise creating a WordImportResult throws
         * ClassCastException.
         */
        private MutableSearchDict msdict = ((MutableSearchDict) sdict);
    }
    
    /**
     * Remove all the words from the main dictionary. Does clean up upon
     * removal.
     */
    public void removeAllWords() {
        wdict.clear();
        if (sdict instanceof MutableSearchDict) {
            ((MutableSearchDict) sdict).clear();
        }
        fireDictListeners(null);
    }
    
    /**
     * Remove all the words from the dictionaries and replace them with the
     * words from the given dictionary.
     */
    public void replaceAllWords(File dictFile)
            throws IOException, WordDict.DictVersionException {
        // A trial load first, so a bad file throws before either dictionary is emptied.
        CrosswordStudio.loadDictData(new WordDict(), dictFile, null);
        wdict.clear();
        if (sdict instanceof MutableSearchDict) {
            ((MutableSearchDict) sdict).clear();
        }
        // The finally block notifies listeners even when loading throws, because the dictionaries
        // have already been cleared.
        try {
            CrosswordStudio.loadDictData(wdict,dictFile,null);
            if (sdict instanceof MutableSearchDict) {
                ((MutableSearchDict) sdict).addWords(wdict.getAll());
            }
        } finally {
            // Update wdict listeners.
            fireDictListeners(null);
        }
    }
    
    /**
     * 
     * Add a clue and notify listeners.
     */
    public void addClue(DictEntry word, String clue) {
        wdict.addClue(word, clue);
        fireDictListeners(word);
    }
    
    /**
     * Remove the given clue.
     */
    public void removeClue(DictEntry word, String clue) {
        wdict.removeClue(word,clue);
        fireDictListeners(word);
    }
    
    /**
     * Notify listeners that a tag has been altered, possibly
     * changing which words can be used in a given context.
     */
    public void notifyTagChanged(Tag tag) {
        // Fired as a whole-dictionary change.
        fireDictListeners(null);
    }
    
    /**
     * Notify listeners that the given entry changed, without firing
     * a remove/add for it.
     */
    public void notifyEntryChanged(DictEntry de) {
        fireDictListeners(de);
    }
    
    private ArrayList<EventListener<DictEntry>> onDictChanged;
    
    // Listen for changes in the dictionary. null entry means there's a pretty
    // big change.
    public void addDictListener(EventListener<DictEntry> l) {
        onDictChanged.add(l);
    }
    
    private void fireDictListeners(DictEntry de) {
        Util.fire(onDictChanged,new Event<DictEntry>(this,de,"dictChanged"));
    }
}
