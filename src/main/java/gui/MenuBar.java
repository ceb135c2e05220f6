/*
 * Declares an empty MenuBar class in the gui package, with no members.
 */
package gui;

public class MenuBar {
}
