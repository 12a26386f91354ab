package threading;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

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
		SystemClock.uptimeMillis();

		cache.poll();

		// Checked once more while holding the lock.
		synchronized (this) {
			cache.poll();

			return;
		}
	}
}
