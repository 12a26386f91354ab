package transform;

import com.bumptech.glide.load.Encoder;

import registry.EncoderEntry;

import java.util.ArrayList;

public final class TypeRegistry {

	public final ArrayList entries;

	// Every kind of registry starts out with an empty list.
	public TypeRegistry(int type) {
		switch (type) {
			case 1:
				entries = new ArrayList();
				break;
			case 2:
				entries = new ArrayList();
				break;
			case 3:
				entries = new ArrayList();
				break;
			default:
				entries = new ArrayList();
				break;
		}
	}

	/**
	 * The first entry whose data class is a supertype of dataClass wins, so registration order
	 * matters. Returns null when nothing matches.
	 */
	public final synchronized Encoder getEncoder(Class dataClass) {
		int count = entries.size();

		for (int i = 0; i < count; ++i) {
			EncoderEntry entry = (EncoderEntry) entries.get(i);

			if (
				entry.dataClass
					.isAssignableFrom(dataClass)
			) {
				return entry.encoder;
			}
		}

		return null;
	}

	public final synchronized ArrayList getRegisteredTypes(
		Class resourceClass,
		Class transcodeClass
	) {
		ArrayList list = new ArrayList();

		// A direct match needs no registered conversion.
		if (
			transcodeClass
				.isAssignableFrom(resourceClass)
		) {
			list
				.add(transcodeClass);

			return list;
		}

		Class toClass;

		// Expects only ConversionEntry items here. Each matching conversion adds transcodeClass
		// again, so the list may hold duplicates.
		for (
			ConversionEntry conversionEntry : (ArrayList<ConversionEntry>) entries
		) {
			Class fromClass = conversionEntry.fromClass;

			if (
				fromClass.isAssignableFrom(resourceClass)
			) {
				toClass =
					conversionEntry.toClass;

				if (
					transcodeClass
						.isAssignableFrom(toClass)
				) {
					list.add(transcodeClass);
				}
			}
		}

		return list;
	}
}
