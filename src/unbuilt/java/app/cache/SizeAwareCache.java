/*
 * Bounds an LRU cache by each Resource's reported size and hands evicted resources to the attached
 * ResourceCache's recycler.
 */
package app.cache;

import app.lru.LruCacheBase;

import app.engine.Resource;
import app.engine.ResourceCache;

public final class SizeAwareCache extends LruCacheBase {

	public ResourceCache resourceCache;

	public SizeAwareCache(long sizeInBytes) {
		super(sizeInBytes);
	}

	@Override
	public final int sizeOf(Object object) {
		Resource resource = (Resource) object;

		// A null value still counts as 1, so it takes room in the size budget.
		if (resource == null) {
			return 1;
		}
		return resource.getSize();
	}

	@Override
	public final void onItemEvicted(Object key, Object value) {
		Resource oldValue = (Resource) value;
		
		if (resourceCache != null && oldValue != null) {
			resourceCache.recycler.recycle(oldValue, true);
		}
	}
}
