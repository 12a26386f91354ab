/*
 * Contract for mapping a resource to another resource, given load options.
 */
package transform;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

public interface ResourceTransformer {

	Resource transform(Resource resource, Options options);
}
