/*
 * Empty package-private class with no fields or methods.
 */
package print;

class CluePrinter$1 {
}
