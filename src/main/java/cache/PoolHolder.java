/*
 * Holds one static SynchronizedPool, built with 12 and shared process-wide.
 */
package cache;

import app.log.writer.SynchronizedPool;

public
final class PoolHolder {
	public static final SynchronizedPool pool = new SynchronizedPool(12);
}
