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
	 * The first entry whose data class is a supertype of clazz wins, so registration order
	 * matters. Returns null when nothing matches.
	 */
	public final synchronized Encoder getEncoder(Class clazz) {
		int count = entries.size();

		for (int i = 0; i < count; ++i) {
			EncoderEntry entry = (EncoderEntry) entries.get(i);

			if (
				entry.dataClass
					.isAssignableFrom(clazz)
			) {
				return entry.encoder;
			}
		}

		return null;
	}

	public final synchronized ArrayList getRegisteredTypes(
		Class clazz,
		Class type
	) {
		ArrayList list = new ArrayList();

		// A direct match needs no registered conversion.
		if (
			type
				.isAssignableFrom(clazz)
		) {
			list
				.add(type);

			return list;
		}

		Class clazz2;

		// Expects only ConversionEntry items here. Each matching conversion adds type again, so
		// the list may hold duplicates.
		for (
			ConversionEntry conversionEntry : (ArrayList<ConversionEntry>) entries
		) {
			Class clazz1 = conversionEntry.fromClass;

			if (
				clazz1.isAssignableFrom(clazz)
			) {
				clazz2 =
					conversionEntry.toClass;

				if (
					type
						.isAssignableFrom(clazz2)
				) {
					list.add(type);
				}
			}
		}

		return list;
	}
}
