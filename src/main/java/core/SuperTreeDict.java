/*
 * Indexes entries in a letter tree whose nodes also hold an 'all' branch standing for any letter,
 * so a mask with blanks is answered by one walk down the tree. addWord stores each word under its
 * own letter path and also under every 'all' branch it passes, and search follows letters and
 * blanks to the node holding the matching set.
 */
package core;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class SuperTreeDict implements SearchDict
{
    private TreeNode root;
    
    SuperTreeDict(Collection<DictEntry> words) {
        root = new TreeNode();
        
        for (DictEntry de : words) {
            addWord(de);
        }
        
        System.out.println("Total entry count: " + count);
    }

    /**
     * Counts end-of-word insertions across all nodes, so a word stored under several 'all'
     * branches is counted once per copy.
     */
    private int count = 0;
    
    public void addWord(DictEntry de) {
        // Words with any digit are skipped, since children are indexed by letter only.
        if (de.word.matches(".*[0-9].*")) {
            return;
        }
        
        addWord(de, 0, root);
        
        System.out.println("Current count: " + count);
    }
    
    /**
     * Example: inserting AB then CB makes root child A, which 'all' aliases; CB adds child C, so
     * 'all' becomes a copy of A's subtree, CB is stored under C and under that copy, and search("
     * B") returns both.
     */
    private void addWord(DictEntry entry, int pos, TreeNode n) {
        if (pos == entry.word.length()) {
            // end of word reached
            if (n.words == null) {
                n.words = new HashSet<DictEntry>();
            }
            n.words.add(entry);
            count++;
        } else {
            final char c = entry.word.charAt(pos);
            // Letters must be uppercase A to Z; any other character gives an index outside the 26
            // slots.
            final int index = c - 'A';
            
            if (n.children[index] == null) {
                n.children[index] = new TreeNode();
                n.nChildren++;
                
                if (n.nChildren == 1) {
                    n.all = n.children[index];
                } else if (n.nChildren == 2) {
                    // the 'all' branch can no longer share the first child's subtree, so give it a copy
                    n.all = cloneTree(n.all);
                }
            }
            
            addWord(entry, pos + 1, n.children[index]);
            
            // With one child the 'all' branch is that same node, which already got the word above,
            // so a second insert is needed only once they are separate.
            if (n.nChildren > 1) {
                addWord(entry, pos + 1, n.all);
            }
        }
    }
    
    private static TreeNode cloneTree(TreeNode n) {
        if (n == null) {
            return null;
        }
        
        TreeNode clone = new TreeNode();
        if (n.words != null) {
            clone.words = new HashSet<DictEntry>(n.words);
        }
        clone.nChildren = n.nChildren;
        for (int i = 0; i < n.children.length; i++) {
            clone.children[i] = cloneTree(n.children[i]);
            // A single child is also the 'all' branch, so the copy shares its copied child too.
            if (n.nChildren == 1 && n.children[i] == n.all) {
                clone.all = clone.children[i];
            }
        }
        if (n.nChildren != 1) {
            clone.all = cloneTree(n.all);
        }
        
        return clone;
    }
    
    public Set<DictEntry> search(final CharSequence mask) {
        // walk down the tree, following the 'all' branch for blanks in the mask
        TreeNode n = root;
        for (int i = 0; i < mask.length(); i++) {
            if (n == null) return null;
            final char c = mask.charAt(i);
            if (c == ' ') {
                n = n.all;
            } else {
                final int index = c - 'A';
                n = n.children[index];
            }
        }
        if (n == null) return null;
        return n.words;
    }
    
    public boolean hasMatches(final CharSequence mask) {
        throw new UnsupportedOperationException();
    }
}
