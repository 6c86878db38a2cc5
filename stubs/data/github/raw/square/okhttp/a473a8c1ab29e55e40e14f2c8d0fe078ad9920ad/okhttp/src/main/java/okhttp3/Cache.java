/*
 * Copyright (C) 2016 Square, Inc.
 */
package okhttp3;

import java.io.Closeable;

/** Caches responses to the filesystem so that a request can be answered without the network. */
public final class Cache implements Closeable {
  final DiskLruCache cache;
  int requestCount;
  int hitCount;

  /** Returns the cached response for the request, or null when the cache has none. */
  Response get(Request request) {
    requestCount++;
    Snapshot snapshot = cache.get(key(request.url()));
    if (snapshot == null) return null;
    hitCount++;
    return new Entry(snapshot.getSource()).response(snapshot);
  }
}
