/*
 * Bundles one list and two hash maps as public, untyped fields, with no behaviour of its own.
 */
package app.suggestion;

import java.util.ArrayList;
import java.util.HashMap;

public final class SuggestionCatalog {
    public ArrayList items;
    public HashMap byKind;
    public HashMap byLabel;
}
