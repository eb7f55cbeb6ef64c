// A stand-in for xUtils 2 (com.lidroid.xutils), written from this project's callers; it replaces the
// xUtils 2 library jar, which no package registry serves.
package com.lidroid.xutils.bitmap.callback;

/** Where a displayed bitmap came from. */
public enum BitmapLoadFrom {
	MEMORY_CACHE, DISK_CACHE, URI
}
