// Stand-in for the consent SDK's cache internal CacheEditor: only the members that DispatchTask calls.
package app.cache;

public class CacheEditor {
    public void put(String key, String value) {
    }
}
