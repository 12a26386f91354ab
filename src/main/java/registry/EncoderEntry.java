package registry;

import com.bumptech.glide.load.Encoder;

/**
 * An encoder registered for a data class (TypeRegistry.getEncoder).
 */
public final class EncoderEntry {
	public final Class dataClass;
	public final Encoder encoder;

	public EncoderEntry(Class dataClass, Encoder encoder) {
		this.dataClass = dataClass;
		this.encoder = encoder;
	}
}
