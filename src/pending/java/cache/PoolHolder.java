package cache;

import com.bumptech.glide.load.resource.bitmap.y_2;

public
final class PoolHolder {
	/**
	 * One shared instance, created when the class first loads, built with 12.
	 */
	public static final y_2 pool = new y_2(12);
}
