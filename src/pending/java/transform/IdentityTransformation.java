package transform;

import com.bumptech.glide.load.engine.e0;

import load.Options;

public final class IdentityTransformation
	implements ResourceTransformer {

	/**
	 * Holds no state, so this one shared instance serves every caller.
	 */
	public static final IdentityTransformation IDENTITY =
		new IdentityTransformation();

	@Override
	public e0 transform(
		e0 resource,
		Options options
	) {
		return resource;
	}
}
