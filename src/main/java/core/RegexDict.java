/*
 * Finds dictionary entries matching a mask by turning the mask into a regular expression and
 * testing each word of the mask's length against it.
 */
package core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RegexDict implements SearchDict {

  private List<DictEntry> words;

  public RegexDict(Collection<DictEntry> words) {
    this.words = new ArrayList<>(words);
  }

  @Override
  public Set<DictEntry> search(CharSequence mask) {
    Set<DictEntry> res = new HashSet<>();
    // Each blank becomes ".+". Because lengths must be equal, each ".+" matches exactly one
    // letter, so "A  B" becomes "A.+.+B" and matches AXYB.
    String regex = mask.toString().replaceAll(" ", "\\.\\+");
    Pattern rMask = Pattern.compile(regex);
    for (DictEntry de : words) {
      String w = de.word;
      if (w.length() == mask.length()) {
        Matcher matcher = rMask.matcher(w);
        if (matcher.matches()) {
          res.add(de);
        }
      }
    }
    return res;
  }
  
  @Override
  public boolean hasMatches(CharSequence mask) {
    throw new UnsupportedOperationException();
  }

}
