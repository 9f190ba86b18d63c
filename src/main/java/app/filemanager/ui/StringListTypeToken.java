package app.filemanager.ui;

import app.reflect.GenericTypeReference;

import java.util.List;

/**
 * Subclassing keeps List<String> in the superclass signature, which erasure would otherwise drop.
 */
class StringListTypeToken extends GenericTypeReference<List<String>> {
    public StringListTypeToken() {}
}
