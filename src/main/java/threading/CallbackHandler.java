package threading;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import app.callback.Callback2;

public final class CallbackHandler
	extends Handler {

	public final RequestListener listener;
	public final LruCache cache;

	/**
	 * Messages are handled on the thread of the given looper, not on the thread that sends them.
	 */
	public CallbackHandler(
		RequestListener listener,
		Looper looper
	) {
		super(looper);

		this.listener = listener;
		this.cache =
			new LruCache(
				25,
				null
			);
	}

	@Override
	public void handleMessage(
		Message message
	) {
		long started = SystemClock.uptimeMillis();

		while (true) {
			Object[] pending = (Object[]) cache.poll();

			// Checked once more while holding the lock.
			if (pending == null) {
				synchronized (this) {
					pending = (Object[]) cache.poll();

					if (pending == null) {
						return;
					}
				}
			}

			listener.deliver(pending);

			// After 10 ms the rest waits for the next message, so the main thread stays free.
			if (SystemClock.uptimeMillis() - started >= 10) {
				sendMessage(obtainMessage());

				return;
			}
		}
	}

	/**
	 * Queues event for subscriber and has the looper's thread deliver it.
	 */
	public void enqueue(
		Callback2 subscriber,
		Object event
	) {
		synchronized (this) {
			cache.add(new Object[] {subscriber, event});

			sendMessage(obtainMessage());
		}
	}
}
