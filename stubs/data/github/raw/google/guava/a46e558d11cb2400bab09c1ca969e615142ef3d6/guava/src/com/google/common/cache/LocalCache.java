package com.google.common.cache;

import java.util.concurrent.ConcurrentMap;

/** The concurrent hash map behind every cache that a CacheBuilder builds. */
class LocalCache<K, V> implements ConcurrentMap<K, V> {
  final int concurrencyLevel;
  final Segment<K, V>[] segments;

  /** Loads the value with the loader when the cache has none, on the calling thread. */
  V get(K key, CacheLoader<? super K, V> loader) {
    return segmentFor(hash(key)).get(key, loader);
  }
}
