package core;

import java.util.Set;

class TreeNode
{
    /** Set of words ending at this tree node, if any */
    public Set<DictEntry> words;
    public TreeNode[] children;
    public TreeNode all; // matches any letter
    public int nChildren;
    
    public TreeNode() {
        // One slot per letter, indexed by c - 'A'.
        children = new TreeNode[26];
    }
}
