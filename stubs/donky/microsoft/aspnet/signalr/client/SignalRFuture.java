// Stand-in for the SignalR Java client library (donky fork, not served by any registry): a future that
// the connection completes with a result or fails with an error.
package donky.microsoft.aspnet.signalr.client;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Unlike the library's SignalRFuture, this one has no done, error or cancelled callbacks, so
 * callers can only poll isDone or block in get.
 */
public class SignalRFuture<V> implements Future<V> {
    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile boolean cancelled = false;
    private V result;
    private Throwable error;

    public synchronized void setResult(V result) {
        if (isDone()) return;
        this.result = result;
        latch.countDown();
    }

    public synchronized void triggerError(Throwable error) {
        if (isDone()) return;
        this.error = error;
        latch.countDown();
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (isDone()) return false;
        cancelled = true;
        latch.countDown();
        return true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return latch.getCount() == 0;
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        latch.await();
        return report();
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!latch.await(timeout, unit)) throw new TimeoutException();
        return report();
    }

    private V report() throws ExecutionException {
        if (cancelled) throw new CancellationException();
        if (error != null) throw new ExecutionException(error);
        return result;
    }
}
