package transform;

/**
 * A registered conversion from one resource class to another (TypeRegistry.getRegisteredTypes).
 */
public final class ConversionEntry {
	public final Class fromClass;
	public final Class toClass;

	public ConversionEntry(Class fromClass, Class toClass) {
		this.fromClass = fromClass;
		this.toClass = toClass;
	}
}
