package okhttp3;

import java.util.List;

/** An HTTP cookie, parsed from a response header and sent back with each matching request. */
public final class Cookie {
  final String name;
  final String value;
  final long expiresAt;

  /** Parses every cookie that the response sets for the url. */
  public static List<Cookie> parseAll(HttpUrl url, Headers headers) {
    return CookieParser.parse(url, headers.values("Set-Cookie"));
  }
}
