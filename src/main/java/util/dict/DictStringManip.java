package util.dict;

import java.util.regex.Pattern;

/**
 * String edits for lines of imported word lists.
 */
public class DictStringManip
{
	// a separator, then a number, then optional white space at the end of the line
	private static final Pattern TRAILING_NUMBER = Pattern.compile("[ \t;,:]+[0-9]+(\\.[0-9]+)?\\s*$");

	/**
	 * @return line without its trailing number, the separator before it and the white space after
	 *         it; the line itself when it has no trailing number
	 */
	public static String stripTrailingNumber(String line)
	{
		// Only the last number goes: "a 1 2" becomes "a 1", while "abc12" stays because a
		// separator is required.
		return TRAILING_NUMBER.matcher(line).replaceFirst("");
	}
}
