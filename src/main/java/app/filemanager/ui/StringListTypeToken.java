/*
 * Gson type token for List<String>; the subclass keeps the element type past erasure.
 */
package app.filemanager.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListTypeToken extends TypeToken<List<String>> {
    public StringListTypeToken() {}
}
