package core;

/**
 * Simple boxed int, semantically same as an unboxed int
 */
public class Int
{
	/**
	 * Lets a callee hand back an int through a parameter; defaults to 0.
	 */
	public int value;

	public Int()
	{
	}

	public Int(int val)
	{
		value = val;
	}
}
