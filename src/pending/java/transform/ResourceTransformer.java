package transform;

import com.bumptech.glide.load.engine.e0;

import load.Options;

public interface ResourceTransformer {

	/**
	 * Implementations may return the same resource object unchanged, as IdentityTransformation
	 * does.
	 */
	e0 transform(e0 resource, Options options);
}
