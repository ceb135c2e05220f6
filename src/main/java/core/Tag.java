package core;

import java.io.Serializable;

/**
 * A named dictionary tag. Tags are written into dictionary files, so the class keeps to
 * String fields and a fixed serialVersionUID.
 */
public class Tag implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Renamed in place by WordDict.renameTag.
	 */
	public String name;

	public Tag(String name)
	{
		this.name = name;
	}

	/**
	 * Equality and hash follow the name alone, so a tag must be taken out of any hashed collection
	 * before it is renamed.
	 */
	public boolean equals(Object o)
	{
		return o instanceof Tag && ((Tag) o).name.equals(name);
	}

	public int hashCode()
	{
		return name.hashCode();
	}

	public String toString()
	{
		return name;
	}
}
