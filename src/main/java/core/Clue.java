/*
 * Holds a clue's text with a float difficulty score.
 */
package core;

public class Clue
{
	String text;
	float difficulty;
}
