/*
 * One shared cached thread pool, created when the class initializes; it reuses idle threads and
 * starts new ones on demand.
 */
package threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHolder {

	public static final ExecutorService EXECUTOR;

	static {
		EXECUTOR =
			Executors
				.newCachedThreadPool();
	}
}
