package com.google.common.io;

import java.io.InputStream;

/** Static helpers for byte arrays and streams, each reading through a shared buffer. */
public final class ByteStreams {
  static final int BUFFER_SIZE = 8192;

  /** Copies every byte of the input stream to the output stream through one buffer. */
  public static long copy(InputStream from, OutputStream to) {
    byte[] buffer = createBuffer();
    return copyThrough(from, to, buffer);
  }
}
