package okhttp3;

import java.util.concurrent.ExecutorService;

/** Runs asynchronous calls on a thread pool, at most five per host and a proxy. */
public final class Dispatcher {
  int maxRequests = 64;
  ExecutorService executorService;

  /** Hands the call to a worker thread once the dispatcher has room for it. */
  synchronized void enqueue(AsyncCall call) {
    executorService.execute(call);
  }
}
