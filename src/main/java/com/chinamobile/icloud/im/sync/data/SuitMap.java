/*
 * Map that forwards every operation to a backing map picked once in the constructor: ArrayMap from
 * API 19 on, HashMap below. Key, value and entry views are the backing map's own, so changes
 * through them reach this map.
 */
package com.chinamobile.icloud.im.sync.data;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.ArrayMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/****
 * 
 * HashMap 优化到 ArrayMap，节省内存开销
 */
@SuppressLint("NewApi")
public class SuitMap<K, V> implements Map<K, V> {

	private Map<K, V> delegate;

	public SuitMap() {
		// The SDK check keeps ArrayMap from being created on levels below 19, which is why the
		// NewApi lint warning is suppressed on the class.
		if (Build.VERSION.SDK_INT >= 19) {
			delegate = new ArrayMap<K, V>();
		} else {
			delegate = new HashMap<K, V>();
		}
	}

	@Override
	public void clear() {
		delegate.clear();
	}

	@Override
	public boolean containsKey(Object arg0) {
		return delegate.containsKey(arg0);
	}

	@Override
	public boolean containsValue(Object arg0) {
		return delegate.containsValue(arg0);
	}

	@Override
	public V get(Object arg0) {
		return delegate.get(arg0);
	}

	@Override
	public boolean isEmpty() {
		return delegate.isEmpty();
	}

	@Override
	public Set<K> keySet() {
		return delegate.keySet();
	}

	@Override
	public V put(K arg0, V arg1) {
		return delegate.put(arg0, arg1);
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> arg0) {
		delegate.putAll(arg0);
	}

	@Override
	public V remove(Object arg0) {
		return delegate.remove(arg0);
	}

	@Override
	public int size() {
		return delegate.size();
	}

	@Override
	public Collection<V> values() {
		return delegate.values();
	}

	@Override
	public Set<java.util.Map.Entry<K, V>> entrySet() {
		return delegate.entrySet();
	}

}
