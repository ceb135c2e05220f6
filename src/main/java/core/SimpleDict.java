/*
 * Matches a mask against a word list by linear scan. A word matches when its length equals the
 * mask's and each mask character is either a blank or the same character. search collects every
 * match into a set, while hasMatches returns at the first one.
 */
package core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SimpleDict implements SearchDict {

  private List<DictEntry> words;

  public SimpleDict(Collection<DictEntry> words) {
    this.words = new ArrayList<>(words);
  }

  @Override
  public Set<DictEntry> search(CharSequence mask) {
    Set<DictEntry> res = new HashSet<>();
    for (DictEntry de : words) {
      String w = de.word;
      if (w.length() == mask.length()) {
        int i;
        for (i = 0; i < mask.length(); i++) {
          if (mask.charAt(i) == ' ' || w.charAt(i) == mask.charAt(i)) {
            // match
          } else {
            // failure
            break;
          }
        }
        // i reaches the mask length only if no position broke the loop; for example, mask "C T"
        // accepts CAT but breaks at index 2 for CAB.
        if (i == mask.length()) {
          // success
          res.add(de);
        }
      }
    }
    return res;
  }

  @Override
  public boolean hasMatches(CharSequence mask) {
    for (DictEntry de : words) {
      String w = de.word;
      if (w.length() == mask.length()) {
        int i;
        for (i = 0; i < mask.length(); i++) {
          if (mask.charAt(i) == ' ' || w.charAt(i) == mask.charAt(i)) {
            // match
          } else {
            // failure
            break;
          }
        }
        if (i == mask.length()) {
          // success
          return true;
        }
      }
    }
    return false;
  }
}
