package threading;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.Callback2;

/**
 * The app's event poster. post hands an event, on the main thread, to every callback registered
 * for its class. An event that is also kept in eventMap under its class (a sticky event, as
 * EntityRequest keeps its NetworkHelper event) reaches callbacks registered later as well.
 */
public final class RequestListener {

	public static volatile RequestListener instance;

	public final Map eventMap = new HashMap();

	public final Map<Class, List<Callback2>> subscribers = new HashMap<>();

	public final CallbackHandler handler =
		new CallbackHandler(this, Looper.getMainLooper());

	public void register(
		Class eventType,
		Callback2 subscriber
	) {
		synchronized (subscribers) {
			subscribers.computeIfAbsent(eventType, type -> new ArrayList<>()).add(subscriber);
		}

		Object sticky;

		synchronized (eventMap) {
			sticky = eventMap.get(eventType);
		}

		if (sticky != null) {
			handler.enqueue(subscriber, sticky);
		}
	}

	public void post(
		Object event
	) {
		List<Callback2> targets;

		synchronized (subscribers) {
			targets = new ArrayList<>(subscribers.getOrDefault(event.getClass(), Collections.emptyList()));
		}

		for (Callback2 subscriber : targets) {
			handler.enqueue(subscriber, event);
		}
	}

	/**
	 * Hands one queued event to its callback; CallbackHandler calls it on the main thread.
	 */
	void deliver(
		Object[] pending
	) {
		((Callback2) pending[0]).invoke(pending[1]);
	}
}
