package core;

/**
 * Primitive struct for a mutable boolean value.
 */
public class Bool
{
	/**
	 * Lets a callee hand back a boolean through a parameter; defaults to false.
	 */
	public boolean value;
	
	public Bool() {}
	
	public Bool(boolean val)
	{
		value = val;
	}
}
