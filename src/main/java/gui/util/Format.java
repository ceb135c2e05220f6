/*
 * Joins the toString results of list or array elements with a delimiter between them and none at
 * either end. Empty input gives an empty string, and a null element throws.
 */
package gui.util;

import java.util.List;

public class Format
{
	public static <T> String toString(List<T> list, String delim)
	{
		StringBuilder sb = new StringBuilder();

		int n;
		for (n = 0; n < list.size()-1; ++n)
		{
			sb.append(list.get(n).toString());
			sb.append(delim);
		}
		if (list.size() > 0)
			sb.append(list.get(n).toString());

		return sb.toString();
	}

	public static <T> String toString(Object[] array, String delim)
	{
		StringBuilder sb = new StringBuilder();

		int n;
		for (n = 0; n < array.length-1; ++n)
		{
			sb.append(array[n].toString());
			sb.append(delim);
		}
		if (array.length > 0)
			sb.append(array[n].toString());

		return sb.toString();
	}
}
