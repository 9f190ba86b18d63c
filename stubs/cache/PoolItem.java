// Stand-in for Glide internal PoolItem (a lock pool's entry): only the members that TypedDelegate calls.
package cache;

public class PoolItem {
}
