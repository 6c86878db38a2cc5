package okhttp3;

import java.net.URL;

/** An HTTP request: its url, method, headers and an optional body. */
public final class Request {
  final HttpUrl url;
  final String method;
  final Headers headers;
  final RequestBody body;

  /** The cache control directives of this request, parsed lazily from its headers. */
  public CacheControl cacheControl() {
    return CacheControl.parse(headers);
  }
}
