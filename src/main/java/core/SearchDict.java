package core;

import java.util.Set;

/**
 * A mask has one character per slot position, with OPEN_CHAR marking an unknown letter.
 */
public interface SearchDict {

  public static final char OPEN_CHAR = ' ';
  
  public Set<DictEntry> search(CharSequence mask);
  
  // more efficient than calling search().isEmpty()
  public boolean hasMatches(CharSequence mask);
}
