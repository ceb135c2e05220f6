package core;

import java.util.Collection;

/**
 * Add and remove additional usage patterns to a read-only dictionary
 */
public interface MutableSearchDict extends SearchDict
{
	void addWord(DictEntry de);

	/**
	 * Will not add words that are already supported.
	 */
	void addWords(Collection<DictEntry> words);
	
	/**
	 * Expects de to be present.
	 */
	void removeWord(DictEntry de);
	
	void clear();
}
