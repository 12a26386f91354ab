/*
 * No-op resource transformer: transform returns the given resource unchanged and ignores options.
 * Because the class holds no state, one shared IDENTITY instance is provided.
 */
package transform;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

public final class IdentityTransformation
	implements ResourceTransformer {

	public static final IdentityTransformation IDENTITY =
		new IdentityTransformation();

	@Override
	public Resource transform(
		Resource resource,
		Options options
	) {
		return resource;
	}
}
