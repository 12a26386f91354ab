/*
 * Shows a container's values as a collection that reads and clears through the container's col*
 * methods.
 */
package app.collection;

import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * The values of a MapCollections container; removing a value removes its entry.
 */
public final class MapCollectionValues extends AbstractCollection
{
	public final MapCollections collections;
	
	public MapCollectionValues(MapCollections collections)
	{
		this.collections = collections;
	}
	
	@Override
	public Iterator iterator()
	{
		// Offset 1 makes the iterator yield values; AbstractCollection.remove removes through it,
		// taking out the whole entry.
		return collections.new ViewIterator(1);
	}
	
	@Override
	public int size()
	{
		return collections.colGetSize();
	}
	
	@Override
	public boolean contains(Object value)
	{
		// A linear scan for an equal value.
		return collections.colIndexOfValue(value) >= 0;
	}
	
	@Override
	public void clear()
	{
		collections.colClear();
	}
}
