/*
 * Holds a dictionary of entries keyed by their normalized spelling, together with user tags and
 * per-entry clue lists, and moves it between memory, plain word files and a binary dictionary
 * file. Tags live in a list with a parallel list of entry sets, so every change to one list is
 * mirrored at the same index in the other. Plain-text import reads word lines and indented clue
 * lines, optionally splitting phrases into partials; saveDict writes words, tags and clues in a
 * fixed order that loadDict reads back in that same order.
 */
package core;

import fileio.DictIO;

import gui.SplashScreen;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Reader;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.I18N;
import util.IfVisitor;
import util.SetUtil;
import util.dict.DictStringManip;

/**
 * Represents a word dictionary. Includes a master dictionary of words,
 * along with a set of user-defined tags (which are used to organize
 * categories of words and to limit the set of words useful for puzzle
 * generation).
 */
public class WordDict implements Serializable
{
    /**
     * Keys are the output of norm, so lookups must normalize first, as get does; two spellings
     * with the same normal form share one entry.
     */
    private Map<String,DictEntry> words; // indexed by normalized word
    private ArrayList<Tag> tags;
    /** parallel to tags: the entries carrying each tag */
    private ArrayList<HashSet<DictEntry>> tagSets;
    /**
     * Holds only entries with at least one clue; removeClue drops a key once its list empties, so
     * getClues returns null rather than an empty list.
     */
    private HashMap<DictEntry, List<String>> clueDb;
    
    public WordDict() {
        clear();
    }
    
    /**
     * Replaces every collection rather than emptying it, so views handed out earlier by getAll or
     * getByTag keep showing the old contents.
     */
    public void clear() {
        words = new HashMap<String,DictEntry>(1000);
        tags = new ArrayList<Tag>();
        tagSets = new ArrayList<HashSet<DictEntry>>();
        clueDb = new HashMap<DictEntry, List<String>>();
    }
    
    public DictEntry get(CharSequence word) {
        return words.get(norm(word));
    }
    
    /**
     * Search for entries whose normalized word starts with the given prefix.
     */
    public ArrayList<DictEntry> prefixSearch(String prefix) {
        // The prefix is compared with normalized keys as given, without norm, so callers must pass
        // it uppercase and stripped to match.
        ArrayList<DictEntry> res = new ArrayList<DictEntry>();
        
        // slow linear search!
        for (String word : words.keySet()) {
            if (word.startsWith(prefix)) {
                res.add(words.get(word));
            }
        }
        
        return res;
    }
    
    public List<Tag> getAllTags() {
        return tags;
    }
    
    /**
     * Scans every tag set and collects the tag at the same index, so the result follows tag order.
     */
    public List<Tag> getTags(DictEntry de) {
        ArrayList<Tag> res = new ArrayList<Tag>();
        
        for (int i = 0; i < tagSets.size(); i++) {
            if (tagSets.get(i).contains(de)) {
                res.add(tags.get(i));
            }
        }
        
        return res;
    }
    
    /**
     * The tag must already be registered; otherwise indexOf gives -1 and get throws
     * IndexOutOfBoundsException.
     */
    public void addTag(DictEntry de, Tag tag) {
        int tagI = tags.indexOf(tag);
        tagSets.get(tagI).add(de);
    }
    
    public void removeTag(DictEntry de, Tag tag) {
        int tagI = tags.indexOf(tag);
        tagSets.get(tagI).remove(de);
    }
    
    public Tag createTag(String name) {
        Tag t = new Tag(name);
        tags.add(t);
        tagSets.add(new HashSet<DictEntry>());
        return t;
    }
    
    /**
     * Removes the same index from both lists to keep tags and tagSets aligned; an unknown tag
     * makes remove(-1) throw.
     */
    public void destroyTag(Tag tag) {
        int i = tags.indexOf(tag);
        tags.remove(i);
        tagSets.remove(i);
    }
    
    public void renameTag(Tag tag, String name) {
        tag.name = name;
    }
    
    public List<String> getClues(DictEntry de) {
        return clueDb.get(de);
    }
    
    public int getClueCount() {
        int count = 0;
        
        for (List<String> clues : clueDb.values()) {
            count += clues.size();
        }
        
        return count;
    }
    
    /**
     * Creates the list on the first clue for an entry; duplicate clues are kept.
     */
    public void addClue(DictEntry de, String clue) {
        List<String> clues = clueDb.get(de);
        if (clues == null) {
            clues = new ArrayList<String>();
            clueDb.put(de, clues);
        }
        clues.add(clue);
    }
    
    /**
     * Expects the entry to have clues, since a missing list makes clues.remove fail; only the
     * first equal clue is removed.
     */
    public void removeClue(DictEntry de, String clue) {
        List<String> clues = clueDb.get(de);
        clues.remove(clue);
        if (clues.size() == 0) {
            clueDb.remove(de);
        }
    }
    
    /**
     * Returns the map's live values view, which reflects later additions and removals.
     */
    public Collection<DictEntry> getAll() {
        return words.values();
    }
    
    public Collection<DictEntry> getAllExcluding(Tag[] excl) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * The read-only view still tracks later addTag and removeTag calls; an unknown tag yields an
     * empty set.
     */
    public Collection<DictEntry> getByTag(Tag t) {
        int tagI = tags.indexOf(t);
        if (tagI >= 0) {
            return Collections.unmodifiableSet(tagSets.get(tagI));
        } else {
            return Collections.emptySet();
        }
    }
    
    public Collection<DictEntry> getByTagsExcluding(Tag[] incl, Tag[] excl) {
        throw new UnsupportedOperationException();
    }
    
    public int size() {
        return words.size();
    }
    
    // ---------------------- static methods ------------------------
    
    /** Normalize a word */
    public static String norm(CharSequence pretty) {
        pretty = I18N.simplifyChars(pretty.toString());
        Matcher matcher = normDisallowedRE.matcher(pretty);
        
        return matcher.replaceAll("").toUpperCase();
    }
    
    public static boolean isCharOk(char c) {
        return (c >= 'a' && c <= 'z')
            || (c >= 'A' && c <= 'Z')
            || (c >= '0' && c <= '9')
            || c == '*';
    }
    
    private static Pattern normDisallowedRE = Pattern.compile("[^a-zA-Z0-9*]");
    
    /**
     * Matches any character outside the import set of letters, hyphen, period, space, tab and
     * certain punctuation and quote characters; digits are outside it, so a line still holding a
     * number is rejected.
     */
    private static Pattern importDisallowedRE = Pattern
    .compile("[^a-zA-Z\\-\\. \t,;\"':?!/\\\\‘-”\u0091-\u0094\u00D2-\u00D5]");
    
    /**
     * Copy a collection into a sorted set, using the DictEntry comparison
     * method.
     */
    public static Set<DictEntry> toSorted(Collection<DictEntry> src) {
        // Entries that compare equal under DictEntry's ordering collapse into one element.
        TreeSet<DictEntry> res = new TreeSet<DictEntry>();
        res.addAll(src);
        return res;
    }
    
    // ------------------------ dict loading -------------------------
    
    /**
     * Import a word file into the dictionary, and tag all the imported words
     * with all the tags in ts. If any of the tags don't currently exist in the
     * master dictionary, they will be created.
     * 
     * Clues listed in the file are used to populate
     * the clue database.
     */
    public void loadWords(File f, Tag[] ts) throws IOException {
        // Uses no munging and the no-op callback; try-with-resources closes the reader even when
        // parsing throws.
        try (FileReader in = new FileReader(f)) {
            loadWords(in, ts, NO_MUNGING, NO_OP_CALLBACK);
        }
    }
    
    public void loadWords(File f, Tag[] ts, WordImportOptions options)
            throws IOException {
        try (FileReader in = new FileReader(f)) {
            loadWords(in, ts, options, NO_OP_CALLBACK);
        }
    }
    
    public void loadWords(File f, Tag[] ts, WordImportOptions options,
            DictIO.WordCallback callback) throws IOException {
        try (FileReader in = new FileReader(f)) {
            loadWords(in, ts, options, callback);
        }
    }
    
    /** A do-nothing callback implementation */
    public static DictIO.WordCallback NO_OP_CALLBACK = new DictIO.WordCallback() {
        public boolean filter(String word) {
            return true;
        }
        public void process(String word) {
        }
        public void handleRejected(String line) {
        }
    };
    
    /** No-op munging instance */
    public static WordImportOptions NO_MUNGING = new WordImportOptions();
    
    /**
     * The default instance does nothing: no splitting, no case change, no number stripping and no
     * length limit on partials.
     */
    public static class WordImportOptions
    {
        public boolean splitPhrases;
        /**
         * Maximum normalized length of a multi-word partial, checked in generatePartials.
         */
        public int phraseLimit = Integer.MAX_VALUE;
        public boolean toLowercase;
        public boolean stripTrailingNumbers;
    }
    
    public void loadWords(Reader in, Tag[] ts, 
            WordImportOptions options,
            DictIO.WordCallback callback) throws IOException {
        // we're going to insert words into the tag sets many times,
        // so translate the tags to tag array indices now
        int[] tagIs = new int[ts.length];
        // Unknown tags are appended with a new empty set at the same index, which is how import
        // creates tags.
        for (int i = 0; i < ts.length; i++) {
            int tagI = tags.indexOf(ts[i]);
            if (tagI < 0) {
                tags.add(ts[i]);
                tagSets.add(new HashSet<DictEntry>());
                tagI = tags.size() - 1;
            }
            tagIs[i] = tagI;
        }
        
        String line;
        
        DictEntry curWord = null;
        
        // Read line by line.
        // Lines that start with a space or tab
        // are treated as clues for the previous
        // word. Lines that start with any other
        // character are treated as words or phrases.
        BufferedReader br = new BufferedReader(in);
        while ((line = br.readLine()) != null) {
            if (line.length() > 0) {
                final char firstChar = line.charAt(0);
                if (firstChar != ' ' && firstChar != '\t') {
                    if (options.toLowercase) {
                        line = line.toLowerCase();
                    }
                    
                    if (options.stripTrailingNumbers) {
                        line = DictStringManip.stripTrailingNumber(line);
                    }
                    
                    line = line.trim();
                    
                    // The check runs on the simplified form but the unsimplified line is what gets
                    // stored and later normalized by addWord; find rejects the line at its first
                    // disallowed character.
                    if (importDisallowedRE.matcher(I18N.simplifyChars(line)).find()) {
                        callback.handleRejected(line);
                    } else {
                        // Splitting applies only to phrases with a space or hyphen; single words
                        // take the else branch.
                        if (options.splitPhrases
                                && (line.contains(" ") || line.contains("-"))) {
                            String[] splitWords = generatePartials(line,
                                    options.phraseLimit);
                            
                            // generatePartials leaves trailing nulls when partials are dropped, so
                            // the first null ends the list.
                            for (String splitWord : splitWords) {
                                if (splitWord != null) {
                                    if (callback.filter(splitWord)) {
                                        // Each partial becomes its own entry and is tagged;
                                        // addWord returns null for a partial that normalizes to
                                        // empty.
                                        curWord = addWord(splitWord);
                                        if (curWord != null) {
                                            addToTagSets(curWord, tagIs);
                                            callback.process(splitWord);
                                        }
                                    }
                                } else {
                                    break;
                                }
                            }
                            
                            // Following clue lines attach to the whole phrase; get returns null
                            // when the full phrase was never stored, sending later clues to the
                            // warning branch.
                            curWord = get(line);
                        } else {
                            if (callback.filter(line)) {
                                curWord = addWord(line);
                                // Null means the line normalized to nothing, so it is neither
                                // tagged nor reported to the callback.
                                if (curWord != null) {
                                    addToTagSets(curWord, tagIs);
                                    callback.process(line);
                                }
                            }
                        }
                    }
                } else {
                    /*
                     * something that starts with whitespace: make sure we
                     * have a current word and then add this line as a clue
                     */
                    if (curWord != null) {
                        // Clues are trimmed and empty ones skipped, so a line of only whitespace
                        // adds nothing.
                        String clue = line.trim();
                        if (clue.length() > 0) {
                            this.addClue(curWord, clue);
                        }
                    } else {
                        System.out.println("WARNING: clue found without a word: " + line);
                    }
                }
            }
        }
    }
    
    /**
     * Splits the phrase at spaces and hyphens, remembering whether each gap was a hyphen, and
     * returns every contiguous run of words, marking a cut-off side with "-" for a hyphen or "..."
     * for a space. For "ice-cream cone" this yields ice-, ice-cream..., ice-cream cone, -cream...,
     * -cream cone and ...cone in n(n+1)/2 slots for n words.
     */
    public static String[] generatePartials(String line, int limit) {
        final StringBuilder nextWord = new StringBuilder();
        
        final ArrayList<String> words = new ArrayList<String>();
        final ArrayList<Boolean> hyphens = new ArrayList<Boolean>();
        
        for (int i = 0; i < line.length(); i++) {
            final char c = line.charAt(i);
            if (c == ' ' || c == '-') {
                // Repeated separators produce no empty words; only the first separator after a
                // word decides its gap kind.
                if (nextWord.length() > 0) {
                    words.add(nextWord.toString());
                    hyphens.add(c == '-');
                    nextWord.setLength(0);
                }
            } else {
                nextWord.append(c);
            }
        }
        
        if (nextWord.length() > 0) {
            words.add(nextWord.toString());
        }
        
        // Room for every (start, end) pair; unfilled slots stay null at the end of the array.
        String[] result = new String[words.size() * (words.size() + 1) / 2];
        int ri = 0;
        
        for (int start = 0; start < words.size(); start++) {
            for (int end = start; end < words.size(); end++) {
                nextWord.setLength(0);
                
                if (start > 0) {
                    nextWord.append(hyphens.get(start - 1) ? "-" : "...");
                }
                
                // build word
                for (int j = start; j <= end; j++) {
                    nextWord.append(words.get(j));
                    
                    if (j < end) {
                        nextWord.append(hyphens.get(j) ? '-' : ' ');
                    }
                }
                
                if (end < words.size() - 1) {
                    nextWord.append(hyphens.get(end) ? "-" : "...");
                }
                
                // over-long partials are dropped, but the full phrase is always kept
                if (norm(nextWord).length() > limit && start != end) {
                    if (start != 0) {
                        break;
                    }
                    if (end != words.size() - 1) {
                        continue;
                    }
                }
                result[ri] = nextWord.toString();
                ri++;
            }
        }
        
        return result;
    }
    
    /**
     * Add a word to the master dictionary, or merge it into the existing
     * entry with the same normalized form.
     */
    public DictEntry addWord(String word) {
        String wordNorm = norm(word);
        if (wordNorm.length() < 1) {
            System.out.println("WARNING: invalid word: " + word);
            return null;
        }
        
        DictEntry de = words.get(wordNorm);
        
        if (de != null) {
            de.integrate(word);
        } else {
            de = new DictEntry(word, wordNorm);
            words.put(wordNorm, de);
        }
        
        return de;
    }
    
    /**
     * Remove an entry. WARNING: linear search.
     */
    public void removeEntry(DictEntry de) {
        // de.word is used directly as the map key; the loop over every tag set is the linear part.
        words.remove(de.word);
        
        for (HashSet<DictEntry> tagSet : tagSets) {
            tagSet.remove(de);
        }
        
        clueDb.remove(de);
        
        assert get(de.word) == null;
    }
    
    private void addToTagSets(DictEntry de, int[] tagIs) {
        for (int i : tagIs) {
            tagSets.get(i).add(de);
        }
    }
    
    /**
     * Serialize the loaded dictionaries to the given file.
     * The previous contents of the file will be overwritten.
     */
    public void saveDict(File outFile) throws IOException {
        // Layout: header, then all words, the tag count with each tag followed by its words, then
        // the clue count with each entry's word, clue count and clues; loadDict reads these
        // sections back in this order.
        FileOutputStream fos = new FileOutputStream(outFile);
        
        DictIO.writeHeader(fos);
        
        ObjectOutputStream os = new ObjectOutputStream(fos);
        
        DictIO.saveWords(os, getAll(), true);
        
        os.writeInt(tags.size());
        for (int i = 0; i < tags.size(); i++) {
            os.writeObject(tags.get(i));
            DictIO.saveWords(os, tagSets.get(i), false);
        }
        
        // save the clues
        os.writeInt(clueDb.size());
        for (DictEntry de : clueDb.keySet()) {
            // Clue entries are written by de.word, which loadDict looks up in the word map without
            // normalizing.
            os.writeUTF(de.word);
            
            List<String> clues = clueDb.get(de);
            os.writeInt(clues.size());
            
            for (String clue : clues) {
                os.writeUTF(clue);
            }
        }
        
        // Closing the object stream also closes the underlying file stream.
        os.close();
    }
    
    public void loadDict(File dictFile, final SplashScreen prog)
            throws IOException, StreamCorruptedException, DictVersionException {
        BufferedInputStream bin = new BufferedInputStream(new FileInputStream(
                dictFile));
        
        // A negative version means the header could not be read; versions above 2 are refused.
        int formatVersion = DictIO.sniffHeader(bin);
        if (formatVersion < 0) {
            throw new StreamCorruptedException("File is too small to be valid");
        } else if (formatVersion > 2) {
            throw new DictVersionException();
        }
        
        // Class resolution is limited by isDictClass, so a stream naming any other class fails
        // with InvalidClassException before that class is loaded.
        ObjectInputStream is = new ObjectInputStream(bin) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                if (!isDictClass(desc.getName())) {
                    throw new InvalidClassException(desc.getName(),
                            "Unexpected class in dictionary file");
                }
                return super.resolveClass(desc);
            }
        };
        // Words are added into the existing map, which is not cleared here, while tags, tag sets
        // and clues below are replaced outright.
        DictIO.loadWords(is, new DictIO.WordCallback() {
            public void process(String word) {
                addWord(word);
            }
            public void handleRejected(String line) {
            }
            public boolean filter(String word) {
                return true;
            }
        }, prog);
        
        int nTags = is.readInt();
        tags = new ArrayList<Tag>(nTags);
        tagSets = new ArrayList<HashSet<DictEntry>>(nTags);
        try {
            for (int i = 0; i < nTags; i++) {
                tags.add((Tag) is.readObject());
                
                final HashSet<DictEntry> tagSet = new HashSet<DictEntry>();
                tagSets.add(tagSet);
                
                DictIO.WordCallback callback;
                
                // format versions up to 1 store tagged words unnormalized
                if (formatVersion <= 1) {
                    callback = new DictIO.WordCallback() {
                        public void process(String word) {
                            // A word missing from the map adds null to the set, which the
                            // assertions after loading check for.
                            tagSet.add(words.get(norm(word)));
                        }
                        public void handleRejected(String line) {
                        }
                        public boolean filter(String word) {
                            return true;
                        }
                    };
                } else {
                    callback = new DictIO.WordCallback() {
                        public void process(String word) {
                            tagSet.add(words.get(word));
                        }
                        public void handleRejected(String line) {
                        }
                        public boolean filter(String word) {
                            return true;
                        }
                    };
                }
                
                DictIO.loadWords(is, callback, null);
            }
        } catch (ClassNotFoundException e) {
            throw new IOException("Error loading dictionary: " + e);
        } catch (ClassCastException e) {
            throw new IOException("Error loading dictionary: " + e);
        }
        
        int nWords = is.readInt();
        clueDb = new HashMap<DictEntry, List<String>>();
        for (int i = 0; i < nWords; i++) {
            String word = is.readUTF();
            
            int nClues = is.readInt();
            List<String> clues = new ArrayList<String>(nClues);
            for (int k = 0; k < nClues; k++) {
                clues.add(is.readUTF());
            }
            
            // The clue key is looked up unnormalized, matching how saveDict wrote it.
            clueDb.put(words.get(word), clues);
        }
        
        // These checks run only when assertions are enabled.
        assert !clueDb.containsKey(null);
        assert SetUtil.all(tagSets, new IfVisitor<HashSet<DictEntry>>() {
            public boolean visit(HashSet<DictEntry> tagSet) {
                return !tagSet.contains(null);
            }
        });
        
        is.close();
    }
    
    /** Whether a class named in a dictionary file belongs to the dictionary format */
    private static boolean isDictClass(String name) {
        String n = name;
        if (n.startsWith("[")) {
            while (n.startsWith("[")) {
                n = n.substring(1);
            }
            if (n.length() == 1) {
                return true; // primitive array
            }
            if (n.startsWith("L") && n.endsWith(";")) {
                n = n.substring(1, n.length() - 1);
            }
        }
        // Anything else, including array element types, must sit in core or java.lang.
        return n.startsWith("core.") || n.startsWith("java.lang.");
    }
    
    /** Exception indicating a dictionary file of an unsupported format */
    public static class DictVersionException extends Exception
    {
    }
}
