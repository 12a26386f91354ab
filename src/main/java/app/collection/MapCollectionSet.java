/*
 * Presents a MapCollections container as a set and keeps no state of its own: iteration, size,
 * lookup, removal and clearing all call through to the container's col* methods.
 */
package app.collection;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * The entry set (mode 0) or key set (mode 1) of a MapCollections container. Removing from it
 * removes from the container; adding is not supported.
 */
public final class MapCollectionSet extends AbstractSet
{
	public final MapCollections collections;
	public final int mode;
	
	public MapCollectionSet(MapCollections collections, int mode)
	{
		this.collections = collections;
		this.mode = mode;
	}
	
	@Override
	public Iterator iterator()
	{
		// Any mode other than 0 passes offset 0, so mode 1 yields keys.
		return collections.new ViewIterator(mode == 0 ? MapCollections.ViewIterator.ENTRIES : 0);
	}
	
	@Override
	public int size()
	{
		return collections.colGetSize();
	}
	
	@Override
	public boolean contains(Object object)
	{
		// Outside mode 0 only the key is tested.
		if (mode != 0)
			return collections.colIndexOfKey(object) >= 0;
		
		if (!(object instanceof Map.Entry))
			return false;
		
		Map.Entry entry = (Map.Entry) object;
		int index = collections.colIndexOfKey(entry.getKey());
		// An entry matches only when its key is present and the stored value at offset 1 equals
		// its value; Objects.equals lets null values match.
		return index >= 0 && Objects.equals(collections.colGetEntry(index, 1), entry.getValue());
	}
	
	@Override
	public boolean remove(Object object)
	{
		if (!contains(object))
			return false;
		
		// contains has already shown the key exists, so the repeated lookup gives a non-negative
		// index.
		collections.colRemoveAt(collections.colIndexOfKey(mode == 0 ? ((Map.Entry) object).getKey() : object));
		return true;
	}
	
	@Override
	public void clear()
	{
		collections.colClear();
	}
}
