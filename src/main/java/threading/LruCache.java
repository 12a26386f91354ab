package threading;

import java.util.ArrayDeque;
import java.util.Collection;

/**
 * The queue of events that wait for the main thread (CallbackHandler): first in, first out, safe
 * to fill from any thread. It starts with room for capacity entries and with initial's elements,
 * if any.
 */
public final class LruCache
	extends ArrayDeque {

	public LruCache(
		int capacity,
		Collection initial
	) {
		super(capacity);

		if (initial != null) {
			addAll(initial);
		}
	}

	@Override
	public synchronized boolean add(Object element) {
		return super.add(element);
	}

	@Override
	public synchronized Object poll() {
		return super.poll();
	}
}
