package okhttp3;

import java.io.Closeable;

/** An HTTP response: the request that made it, its code, headers and a body stream. */
public final class Response implements Closeable {
  final Request request;
  final int code;
  final ResponseBody body;

  /** Closes the response body stream and releases its socket to the pool. */
  @Override public void close() {
    body.close();
  }
}
