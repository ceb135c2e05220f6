package core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import util.ArraySet;

/** Index per word length.
 *  At each position's char index in the mesh, put the entry into a list
 *    char index := A-Z followed by 0-9, then '*'
 * WARNING: words residing in this list must not be altered!
 */
public class SortedMesh3Dict implements MutableSearchDict {
  
  /**
   * Indexed by word length, then by position * N_CHARS + char index. Each list is sorted by fixup
   * so that intersect can merge them in one pass. Slot 0 is null because there are no empty words.
   */
  private List<List<DictEntry>[]> meshSets = new ArrayList<>();
  private static final int N_CHARS = 10 + 26 + 1;

  public SortedMesh3Dict(Collection<DictEntry> words) {
    meshSets.add(null);
    for (DictEntry de : words) {
      addWordBulk(de);
    }
    fixup();
  }

  @Override
  public void clear() {
    throw new UnsupportedOperationException(); // nyi
  }

  @Override
  public void addWords(Collection<DictEntry> words) {
    for (DictEntry de : words) {
      // Words that are already present, or that any other entry matches, are skipped, so
      // duplicates do not enter the mesh lists.
      if (! hasMatches(de.word)) {
        addWordBulk(de);
      }
    }
    fixup();
  }
  
  @Override
  public void addWord(DictEntry de) {
    throw new UnsupportedOperationException(); // nyi
  }

  private void addWordBulk(DictEntry de) {
    String word = de.word;
    // Grows the table up to this word length. The array size grows by N_CHARS per length step,
    // which is enough for every position to have its own character cell.
    while (word.length() >= meshSets.size()) {
      int nMeshes = meshSets.size() * N_CHARS;
      meshSets.add(new ArrayList[nMeshes]);
    }
    List<DictEntry>[] meshSet = meshSets.get(word.length());
    for (int i = 0; i < word.length(); i++) {
      int meshI = i * N_CHARS + toIndex(word.charAt(i));
      if (meshSet[meshI] == null) {
        meshSet[meshI] = new ArrayList<>();
      }
      meshSet[meshI].add(de);
    }
  }
  
  private void fixup() {
    for (List<DictEntry>[] meshSet : meshSets) {
      if (meshSet == null) continue;
      for (List<DictEntry> mesh : meshSet) {
        if (mesh != null) {
          Collections.sort(mesh);
        }
      }
    }
  }
  
  @Override
  public Set<DictEntry> search(CharSequence mask) {
    int maskLength = mask.length();
    // A mask longer than any word added so far matches nothing.
    if (maskLength >= meshSets.size()) {
      return new ArraySet<>(new ArrayList<>());
    }
    List<DictEntry>[] meshSet = meshSets.get(maskLength);
    ArrayList<DictEntry> res = null;
    for (int i = 0; i < maskLength; i++) {
      char c = mask.charAt(i);
      if (c != SearchDict.OPEN_CHAR) {
        // Each fixed letter narrows the result to entries that have that letter at that position.
        // Once any letter has no entries, the result is empty.
        List<DictEntry> mesh = meshSet[i * N_CHARS + toIndex(c)];
        if (mesh == null) {
          res = new ArrayList<>();
          break;
        }
        if (res == null) {
          res = new ArrayList<>(mesh);
        } else {
          res = intersect(res, mesh);
        }
      }
    }
    if (res == null) {
      // The mask is entirely empty, merge it all
      res = mergeAll(meshSet);
    }
    return new ArraySet<>(res);
  }

  // more efficient than calling search().isEmpty()
  @Override
  public boolean hasMatches(CharSequence mask) {
    int maskLength = mask.length();
    if (maskLength >= meshSets.size()) {
      return false;
    }
    List<DictEntry>[] meshSet = meshSets.get(maskLength);
    ArrayList<DictEntry> res = null;
    for (int i = 0; i < maskLength; i++) {
      char c = mask.charAt(i);
      if (c != SearchDict.OPEN_CHAR) {
        List<DictEntry> mesh = meshSet[i * N_CHARS + toIndex(c)];
        if (mesh == null) {
          return false;
        }
        if (res == null) {
          res = new ArrayList<>(mesh);
        } else {
          res = intersect(res, mesh);
          if (res.size() == 0) {
            return false;
          }
        }
      }
    }
    if (res == null) {
      // The mask is entirely empty: every word of this length has a letter at position 0
      for (int i = 0; i < N_CHARS; i++) {
        if (meshSet[i] != null) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public void removeWord(DictEntry de) {
    throw new UnsupportedOperationException(); // nyi
  }

  /**
   * 'A'-'Z' map to 0-25, '0'-'9' to 26-35 and '*' to 36. Anything else is rejected, including
   * lower case.
   */
  private static int toIndex(char c) {
    if (c >= 'A' && c <= 'Z') {
      return c - 'A';
    }
    if (c >= '0' && c <= '9') {
      return (c - '0') + 25 + 1;
    }
    if (c == '*') {
      return N_CHARS - 1;
    }
    throw new IllegalArgumentException("Char " + c + " is not allowed in SortedMesh3Dict");
  }
  
  /**
   * Merge of two lists sorted by compareTo. Entries count as equal only when they are the same
   * object, which holds because every list stores the same DictEntry instances.
   */
  private static ArrayList<DictEntry> intersect(List<DictEntry> a, List<DictEntry> b) {
    ArrayList<DictEntry> res = new ArrayList<>();
    int ai = 0;
    int bi = 0;
    while (ai < a.size() && bi < b.size()) {
      DictEntry ade = a.get(ai);
      DictEntry bde = b.get(bi);
      if (ade == bde) {
        res.add(ade);
        ai++;
        bi++;
      } else if (ade.compareTo(bde) < 0) {
        ai++;
      } else {
        bi++;
      }
    }
    return res;
  }

  /**
   * Unions all position lists of one length into one sorted list with each entry once, for a mask
   * with no fixed letters.
   */
  private static ArrayList<DictEntry> mergeAll(List<DictEntry>[] meshSet) {
    ArrayList<DictEntry> res = new ArrayList<>();
    for (int i = 0; i < meshSet.length; i++) {
      // Merge in the next List
      List<DictEntry> mesh = meshSet[i];
      if (mesh == null) continue;
      int ri = 0;
      int mi = 0;
      while (ri < res.size() && mi < mesh.size()) {
        DictEntry rde = res.get(ri);
        DictEntry mde = mesh.get(mi);
        if (rde == mde) {
          // Don't have to compare: already in res from previous merge
          // at any rate, we shouldn't be doing this merge at all, 
          // as the char at this pos of the mask was already accounted for
          ri++;
          mi++;
        } else if (rde.compareTo(mde) < 0) {
          ri++;
        } else {
          res.add(ri, mde);
          mi++;
          ri++;
        }
      }
      // Add remaining elements in mesh
      for (; mi < mesh.size(); mi++) {
        res.add(mesh.get(mi));
      }
    }
    return res;
  }
}
