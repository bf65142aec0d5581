/*
 * Map-backed cache whose public methods all lock the pool instance, so one pool can be shared
 * between threads; a subclass can swap the map to choose an eviction policy.
 */
package com.garvalor.icc.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 对象缓存池，子类可替换cacheObject以决定淘汰策略。
 */
public class ObjectCachePool<K, V> {

	protected Map<K, V> cacheObject = new HashMap<K, V>();

	public synchronized void clear() {
		cacheObject.clear();
	}

	public synchronized V get(K key) {
		// null means either no entry or a stored null; containsKey tells the two apart.
		return cacheObject.get(key);
	}

	public synchronized void put(K key, V value) {
		cacheObject.put(key, value);
	}

	public synchronized void remove(K key) {
		cacheObject.remove(key);
	}

	public synchronized boolean containsKey(K key) {
		return cacheObject.containsKey(key);
	}
}
