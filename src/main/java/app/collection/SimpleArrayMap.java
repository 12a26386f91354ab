package app.collection;

import java.util.AbstractMap;
import java.util.Objects;

/**
 * Map kept as a sorted array of key hashes and a parallel array that holds each key followed by
 * its value, so entry i sits in array[2i] and array[2i + 1]. ArrayMap adds the map views.
 */
public abstract class SimpleArrayMap extends AbstractMap
{
	public int[] hashes = ArraySet.EMPTY_INTS;
	public Object[] array = ArraySet.EMPTY_OBJECTS;
	public int size;
	
	/**
	 * Index of key, or the complement of its insertion point; null keys hash to 0.
	 */
	public final int indexOfKey(Object key)
	{
		int hash = key == null ? 0 : key.hashCode();
		int search = ContainerHelpers.binarySearch(size, hash, hashes);
		if (search < 0)
			return search;
		
		// Equal hashes sit together, so the run around the hit is scanned for an equal key.
		int end = search;
		for (; end < size && hashes[end] == hash; end++)
		{
			if (Objects.equals(key, array[end << 1]))
				return end;
		}
		
		for (int i = search - 1; i >= 0 && hashes[i] == hash; i--)
		{
			if (Objects.equals(key, array[i << 1]))
				return i;
		}
		
		return ~end;
	}
	
	public final int indexOfValue(Object value)
	{
		for (int i = 0; i < size; i++)
		{
			if (Objects.equals(value, array[(i << 1) + 1]))
				return i;
		}
		
		return -1;
	}
	
	@Override
	public final Object get(Object key)
	{
		int index = indexOfKey(key);
		return index >= 0 ? array[(index << 1) + 1] : null;
	}
	
	@Override
	public final boolean containsKey(Object key)
	{
		return indexOfKey(key) >= 0;
	}
	
	@Override
	public final boolean containsValue(Object value)
	{
		return indexOfValue(value) >= 0;
	}
	
	@Override
	public final Object put(Object key, Object value)
	{
		int index = indexOfKey(key);
		
		if (index >= 0)
			return setValueAt(index, value);
		
		index = ~index;
		
		// Below 4 entries grow to 4, below 8 to 8, from 8 on by half, as ArraySet does.
		if (size >= hashes.length)
			ensureCapacity(size >= 8 ? size + (size >> 1) : size >= 4 ? 8 : 4);
		
		if (index < size)
		{
			System.arraycopy(hashes, index, hashes, index + 1, size - index);
			System.arraycopy(array, index << 1, array, (index + 1) << 1, (size - index) << 1);
		}
		
		hashes[index] = key == null ? 0 : key.hashCode();
		array[index << 1] = key;
		array[(index << 1) + 1] = value;
		size++;
		return null;
	}
	
	public final void ensureCapacity(int minimumCapacity)
	{
		if (hashes.length < minimumCapacity)
		{
			int[] oldHashes = hashes;
			Object[] oldArray = array;
			hashes = new int[minimumCapacity];
			array = new Object[minimumCapacity << 1];
			System.arraycopy(oldHashes, 0, hashes, 0, size);
			System.arraycopy(oldArray, 0, array, 0, size << 1);
		}
	}
	
	/**
	 * Removes entry index and returns its value. Capacity over 8 shrinks once use falls below a
	 * third of it, as in ArraySet.
	 */
	public final Object removeAt(int index)
	{
		Object old = array[(index << 1) + 1];
		int newSize = size - 1;
		int[] oldHashes = hashes;
		Object[] oldArray = array;
		
		if (oldHashes.length > 8 && size < oldHashes.length / 3)
		{
			int capacity = size > 8 ? size + (size >> 1) : 8;
			hashes = new int[capacity];
			array = new Object[capacity << 1];
			System.arraycopy(oldHashes, 0, hashes, 0, index);
			System.arraycopy(oldArray, 0, array, 0, index << 1);
		}
		
		System.arraycopy(oldHashes, index + 1, hashes, index, newSize - index);
		System.arraycopy(oldArray, (index + 1) << 1, array, index << 1, (newSize - index) << 1);
		array[newSize << 1] = null;
		array[(newSize << 1) + 1] = null;
		size = newSize;
		return old;
	}
	
	@Override
	public final Object remove(Object key)
	{
		int index = indexOfKey(key);
		return index >= 0 ? removeAt(index) : null;
	}
	
	public final Object setValueAt(int index, Object value)
	{
		int slot = (index << 1) + 1;
		Object old = array[slot];
		array[slot] = value;
		return old;
	}
	
	@Override
	public final void clear()
	{
		hashes = ArraySet.EMPTY_INTS;
		array = ArraySet.EMPTY_OBJECTS;
		size = 0;
	}
	
	@Override
	public final int size()
	{
		return size;
	}
}
