package core;

/**
 * Both methods narrow the given set in place; they do not return a new one.
 */
public interface AdvancedSearchDict
{
	/**
	 * Remove from set all items for which c does not occur at pos.
	 */
	void constrain(BitSetWrapper<DictEntry> entries, char c, int pos);

	/**
	 * Remove from set all items for which c occurs at pos.
	 */
	void decimate(BitSetWrapper<DictEntry> set, char c, int pos);
}
