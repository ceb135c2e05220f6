/*
 * Declares an empty package-private class with no fields, methods or behaviour.
 */
package core.fill;

class AutoFillerWithProgressND$1 {}
