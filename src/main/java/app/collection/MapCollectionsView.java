/*
 * Adapts the MapCollections callbacks to one backing collection, choosing on mode whether to treat
 * target as an ArrayMap or an ArraySet. For a set, the map-only calls colGetMap and colSetValue
 * throw UnsupportedOperationException. colPut adds only the key, and colIndexOfValue searches the
 * set as it would a key.
 */
package app.collection;

public final class MapCollectionsView extends MapCollections
{
	// 0 backs an ArrayMap, any other value an ArraySet
	public final int mode;
	/**
	 * Cast on each call according to mode, so a target of the other type fails with
	 * ClassCastException.
	 */
	public final Object target;
	
	public MapCollectionsView(Object target, int mode)
	{
		this.mode = mode;
		this.target = target;
	}
	
	@Override
	public final void colClear()
	{
		switch (mode)
		{
			case 0:
				((ArrayMap) target).clear();
				return;
			default:
				((ArraySet) target).clear();
		}
	}
	
	@Override
	public final Object colGetEntry(int index, int offset)
	{
		switch (mode)
		{
			case 0:
				// Each map entry occupies two slots here, at index * 2 plus offset; index 3 with
				// offset 1 reads slot 7.
				return ((ArrayMap) target).array[(index << 1) + offset];
			default:
				return ((ArraySet) target).array[index];
		}
	}
	
	@Override
	public final ArrayMap colGetMap()
	{
		switch (mode)
		{
			case 0:
				return (ArrayMap) target;
			default:
				throw new UnsupportedOperationException("not a map");
		}
	}
	
	@Override
	public final int colGetSize()
	{
		switch (mode)
		{
			case 0:
				return ((ArrayMap) target).size;
			default:
				return ((ArraySet) target).size;
		}
	}
	
	@Override
	public final int colIndexOfKey(Object key)
	{
		switch (mode)
		{
			case 0:
				return ((ArrayMap) target).indexOfKey(key);
			default:
				return ((ArraySet) target).indexOf(key);
		}
	}
	
	@Override
	public final int colIndexOfValue(Object value)
	{
		switch (mode)
		{
			case 0:
				return ((ArrayMap) target).indexOfValue(value);
			default:
				return ((ArraySet) target).indexOf(value);
		}
	}
	
	@Override
	public final void colPut(Object key, Object value)
	{
		switch (mode)
		{
			case 0:
				((ArrayMap) target).put(key, value);
				return;
			default:
				((ArraySet) target).add(key);
		}
	}
	
	@Override
	public final void colRemoveAt(int index)
	{
		switch (mode)
		{
			case 0:
				((ArrayMap) target).removeAt(index);
				return;
			default:
				((ArraySet) target).removeAt(index);
		}
	}
	
	@Override
	public final Object colSetValue(int i, Object obj)
	{
		switch (mode)
		{
			case 0:
				return ((ArrayMap) target).setValueAt(i, obj);
			default:
				throw new UnsupportedOperationException("not a map");
		}
	}
}
