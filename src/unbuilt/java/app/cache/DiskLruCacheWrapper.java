/*
 * Wraps a DiskLruCache that is opened lazily in the given directory, mapping each CacheKey to a
 * string key first. Lookups return the entry's first file or null. A put takes a reference-counted
 * lock for its key, skips keys already present, writes through the supplied writer into a new
 * file, and commits only when the write reports success. The per-key lock serializes puts for one
 * key while other keys proceed.
 */
package app.cache;

import android.util.Log;

import app.ads.proto.EditorTabStore;
import app.editor5.TypedDelegate;

import app.cacheedit.CacheEditor;

import app.locks.LockPool;

import app.disklru.DiskLruCache;

import app.load.CacheKey;
import app.load.ValueWriter;
import app.load.WriteOptions;

import com.google.android.material.datepicker.c_2;

import j$.util.Objects;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final class DiskLruCacheWrapper implements DiskCache {

	public final File directory;
	public final long maxSize;

	public final LockPool keyGenerator;
	public final LockPool lockPool = new LockPool(13);
	public DiskLruCache diskCache;

	public DiskLruCacheWrapper(File directory) {
		this.directory = directory;
		// 262,144,000 bytes is 250 MiB.
		this.maxSize = 262144000;
		this.keyGenerator = new LockPool(14);
	}

	/**
	 * Synchronized so concurrent callers share one instance; if open throws, the field stays null
	 * and the next call tries again.
	 */
	public final synchronized DiskLruCache getDiskCache() throws IOException {
		if (diskCache == null) {
			diskCache = DiskLruCache.open(directory, maxSize);
		}
		return diskCache;
	}

	@Override
	public final File getFile(CacheKey key) {
		String safeKey = keyGenerator.getSafeKey(key);

		if (Log.isLoggable("DiskLruCacheWrapper", Log.VERBOSE)) {
			Objects.toString(key);
		}

		try {
			EditorTabStore value = getDiskCache().get(safeKey);
			if (value != null) {
				// A hit returns the entry's first file; a miss or IOException falls through to
				// null.
				return ((File[]) value.data)[0];
			}
		} catch (IOException ignored) {
		}
		return null;
	}

	@Override
	public final void put2(CacheKey key, c_2 writer) {
		String safeKey = keyGenerator.getSafeKey(key);
		LockEntry entry;

		// Lookup and count increment run under lockPool's monitor, so threads with the same key
		// share one entry.
		synchronized (lockPool) {
			entry = (LockEntry) ((HashMap) lockPool.entries).get(safeKey);

			if (entry == null) {
				entry = ((TypedDelegate) lockPool.factory).obtain();
				((HashMap) lockPool.entries).put(safeKey, entry);
			}

			// Increment here so that the release call will also be balanced.
			entry.count++;
		}

		// Taken outside the monitor, so only puts for the same key wait on each other.
		entry.lock.lock();

		try {
			if (Log.isLoggable("DiskLruCacheWrapper", Log.VERBOSE)) {
				Objects.toString(key);
			}

			try {
				DiskLruCache cache = getDiskCache();
				// An existing entry is left as it is and nothing is written.
				if (cache.get(safeKey) == null) {

					CacheEditor editor = cache.edit(safeKey);
					if (editor == null) {
						// Propagates past the IOException catch to the caller; the outer finally
						// still releases the key lock.
						throw new IllegalStateException(
							"Had two simultaneous puts for: "
								.concat(safeKey)
						);
					}

					try {
						File file = editor.newFile();
						Object data = writer.e;
						WriteOptions options = (WriteOptions) writer.f;

						boolean success = ((ValueWriter) writer.d).write(
							data, file, options
						);

						if (success) {
							DiskLruCache.completeEdit(
								(DiskLruCache) editor.cache,
								editor, true
							);

							// Marks the edit as committed so the finally below does not abort it.
							editor.success = true;
						}

					} finally {
						// A false write or any exception aborts the edit so it is not left open.
						if (!editor.success) {
							try {
								editor.abort();
							} catch (IOException ignored) {
							}
						}
					}
				}
			} catch (IOException ignored) {
			}
		} finally {
			// Balances the count taken above on every exit path.
			lockPool.release(safeKey);
		}
	}
}
