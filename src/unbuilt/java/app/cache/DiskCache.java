/*
 * Declares lookup of a cached File by CacheKey and storing through a writer.
 */
package app.cache;

import app.load.CacheKey;

import com.google.android.material.datepicker.c_2;

import java.io.File;

public interface DiskCache {
	File getFile(CacheKey key);
	void put2(CacheKey key, c_2 writer);
}
