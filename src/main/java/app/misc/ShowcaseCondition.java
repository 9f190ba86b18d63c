/*
 * Declares a single boolean check that implementers answer on demand.
 */
package app.misc;

public interface ShowcaseCondition {
   boolean isActive();
}
