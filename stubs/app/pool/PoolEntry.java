// Stand-in for Glide internal PoolEntry (a pooled key): only the members that EditorTabStore calls.
package app.pool;

public class PoolEntry {
    public Object key;
    public Object value;
}
