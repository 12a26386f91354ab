/*
 * Stores a set in two parallel arrays: hashes holds each element's hash sorted ascending, array
 * holds the element at the same index, and size counts the used slots. A lookup binary-searches
 * the hashes and then checks the run of equal hashes, using equals, or a null check for null. When
 * nothing matches, it returns the complement of the insertion point, and add uses that point to
 * keep the order. Storage of capacity 4 or 8 is taken from and returned to static pools shared by
 * all instances under the class lock. Iteration goes through a MapCollectionsView in mode 1.
 */
package app.collection;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class ArraySet implements Collection, Set
{
	public static final int[] EMPTY_INTS = new int[0];
	public static final Object[] EMPTY_OBJECTS = new Object[0];
	/**
	 * Head of a chain of pooled capacity-8 object arrays; each node's slot 0 points to the next
	 * node and slot 1 holds its hash array.
	 */
	public static Object[] largeArrayPool;
	public static Object[] smallArrayPool;
	/**
	 * Number of nodes in each chain, kept at most 10 by recycleArrays.
	 */
	public static int largeArrayPoolSize;
	public static int smallArrayPoolSize;
	
	/**
	 * Created lazily by iterator in mode 1 and then reused.
	 */
	public MapCollectionsView collections;
	public int[] hashes = ArraySet.EMPTY_INTS;
	public Object[] array = ArraySet.EMPTY_OBJECTS;
	public int size = 0;
	
	@Override
	public final Object[] toArray()
	{
		int size = this.size;
		Object[] result = new Object[size];
		System.arraycopy(array, 0, result, 0, size);
		
		return result;
	}
	
	@Override
	public final Object[] toArray(Object[] destination)
	{
		if (destination.length < this.size)
			destination = (Object[]) Array.newInstance(destination.getClass().getComponentType(), this.size);
		
		System.arraycopy(this.array, 0, destination, 0, this.size);
		int length = destination.length;
		int size = this.size;
		
		// When the destination has room to spare, the slot right after the last element is set to
		// null, as the Collection contract asks.
		if (length > size)
			destination[size] = null;
		
		return destination;
	}
	
	// Arrays of capacity 4 and 8 are chained into small pools (up to 10 each) for reuse
	public static void recycleArrays(int[] oldHashes, Object[] oldArray, int count)
	{
		if (oldHashes.length == 8)
		{
			synchronized (ArraySet.class)
			{
				if (largeArrayPoolSize < 10)
				{
					// The freed object array itself becomes the pool node: slot 0 links the
					// previous head and slot 1 keeps the matching hash array. Slots from count - 1
					// down to 2 are then cleared, so pooled arrays hold no elements.
					oldArray[0] = largeArrayPool;
					oldArray[1] = oldHashes;
					
					for (count--; count >= 2; count--)
					{
						oldArray[count] = null;
					}
					
					largeArrayPool = oldArray;
					largeArrayPoolSize++;
				}
			}
		}
		else if (oldHashes.length == 4)
		{
			synchronized (ArraySet.class)
			{
				if (smallArrayPoolSize < 10)
				{
					oldArray[0] = smallArrayPool;
					oldArray[1] = oldHashes;
					
					for (count--; count >= 2; count--)
					{
						oldArray[count] = null;
					}
					
					smallArrayPool = oldArray;
					smallArrayPoolSize++;
				}
			}
		}
	}
	
	/**
	 * Replaces hashes and array with storage of the given capacity. For 4 or 8 it pops a pooled
	 * node and clears its two link slots; otherwise it allocates new arrays. Contents are not
	 * copied, so callers keep the old arrays and copy from them.
	 */
	public final void allocArrays(int capacity)
	{
		Object[] pool;
		
		if (capacity == 8)
		{
			synchronized (ArraySet.class)
			{
				pool = largeArrayPool;
				
				if (pool != null)
				{
					array = pool;
					largeArrayPool = (Object[]) pool[0];
					hashes = (int[]) pool[1];
					pool[1] = null;
					pool[0] = null;
					largeArrayPoolSize--;
					return;
				}
			}
		}
		else if (capacity == 4)
		{
			synchronized (ArraySet.class)
			{
				pool = smallArrayPool;
				
				if (pool != null)
				{
					array = pool;
					smallArrayPool = (Object[]) pool[0];
					hashes = (int[]) pool[1];
					pool[1] = null;
					pool[0] = null;
					smallArrayPoolSize--;
					return;
				}
			}
		}
		
		hashes = new int[capacity];
		array = new Object[capacity];
	}
	
	@Override
	public final boolean add(Object obj)
	{
		int index;
		int hash;
		
		if (obj == null)
		{
			index = indexOfNull();
			hash = 0;
		}
		else
		{
			hash = obj.hashCode();
			index = indexOfHashed(hash, obj);
		}
		
		// A non-negative index means an equal element is already stored, so the set is unchanged.
		if (index >= 0)
			return false;
		
		// Lookups return the complement of the insertion point, so ~index recovers it; for
		// example, -4 gives 3.
		int insertIndex = ~index;
		
		int size = this.size;
		int[] oldHashes = this.hashes;
		
		if (size >= oldHashes.length)
		{
			// Below 4 elements the capacity becomes 4, from 4 to 7 it becomes 8, and from 8 on it
			// grows by half, so a full set of 12 moves to 18.
			int newCapacity = 8;
			
			if (size >= 8)
				newCapacity = (size >> 1) + size;
			else if (size < 4)
				newCapacity = 4;
			
			Object[] oldArray = this.array;
			allocArrays(newCapacity);
			
			int[] newHashes = this.hashes;
			
			if (newHashes.length > 0)
			{
				System.arraycopy(oldHashes, 0, newHashes, 0, oldHashes.length);
				System.arraycopy(oldArray, 0, this.array, 0, oldArray.length);
			}
			
			// Recycling must follow the copy, since it overwrites slots 0 and 1 of the old object
			// array.
			recycleArrays(oldHashes, oldArray, this.size);
		}
		
		int currentSize = this.size;
		
		// Shifts the tail right by one to open insertIndex, keeping hashes sorted and both arrays
		// aligned.
		if (insertIndex < currentSize)
		{
			int[] hashArray = this.hashes;
			int next = insertIndex + 1;
			System.arraycopy(hashArray, insertIndex, hashArray, next, currentSize - insertIndex);
			
			Object[] objects = this.array;
			System.arraycopy(objects, insertIndex, objects, next, this.size - insertIndex);
		}
		
		this.hashes[insertIndex] = hash;
		this.array[insertIndex] = obj;
		this.size++;
		return true;
	}
	
	@Override
	public final boolean addAll(Collection collection)
	{
		int size = this.size;
		int length = collection.size() + size;
		int[] oldHashes = this.hashes;
		
		boolean changed = false;
		
		// Grows once to the combined size before adding. The elements still go through add one by
		// one, which skips duplicates and keeps the sorted order.
		if (oldHashes.length < length)
		{
			Object[] oldArray = this.array;
			allocArrays(length);
			
			length = this.size;
			if (length > 0)
			{
				System.arraycopy(oldHashes, 0, this.hashes, 0, length);
				System.arraycopy(oldArray, 0, this.array, 0, this.size);
			}
			
			recycleArrays(oldHashes, oldArray, this.size);
		}
		
		Iterator iterator = collection.iterator();
		
		while (iterator.hasNext())
		{
			changed |= add(iterator.next());
		}
		
		return changed;
	}
	
	@Override
	public final void clear()
	{
		int size = this.size;
		
		// Nothing is recycled for an empty set; otherwise the arrays go to the pools and the set
		// falls back to the shared empty arrays.
		if (size != 0)
		{
			recycleArrays(hashes, array, size);
			hashes = EMPTY_INTS;
			array = EMPTY_OBJECTS;
			this.size = 0;
		}
	}
	
	@Override
	public final boolean contains(Object key)
	{
		return indexOf(key) >= 0;
	}
	
	@Override
	public final boolean containsAll(Collection collection)
	{
		Iterator iterator = collection.iterator();
		
		while (iterator.hasNext())
		{
			if (!contains(iterator.next()))
				return false;
		}
		
		return true;
	}
	
	@Override
	public final boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		
		if (!(obj instanceof Set))
			return false;
		
		Set set = (Set) obj;
		
		if (size != set.size())
			return false;
		
		// The other set's contains may throw for null or foreign element types, and either case
		// counts as not equal.
		try
		{
			for (int i = 0; i < size; i++)
			{
				if (!set.contains(array[i]))
					return false;
			}
		} catch (NullPointerException | ClassCastException ex)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Finds key among the elements with the given hash, and passes a negative search result
	 * through as is. The binary search lands somewhere in the run of equal hashes, so the code
	 * checks that slot, then scans forward and back. With hashes [3, 5, 5, 9] and an unmatched key
	 * of hash 5, the forward scan stops at i = 3 and the result is ~3, so add inserts after the
	 * run.
	 */
	public final int indexOfHashed(int hash, Object key)
	{
		int size = this.size;
		if (size == 0)
			return -1;
		
		int search = ContainerHelpers.binarySearch(size, hash, hashes);
		if (search < 0)
			return search;
		
		if (key.equals(array[search]))
			return search;
		
		int i = search + 1;
		
		while (i < size && hashes[i] == hash)
		{
			if (key.equals(array[i]))
				return i;
			
			i++;
		}
		
		for (int j = search - 1; j >= 0 && hashes[j] == hash; j--)
		{
			if (key.equals(array[j]))
				return j;
		}
		
		return ~i;
	}
	
	@Override
	public final int hashCode()
	{
		// Sums the stored hashes, with null counted as 0, so the result does not depend on element
		// order.
		int[] hashArray = hashes;
		int result = 0;
		
		for (int index = 0, count = size; index < count; index++)
		{
			result += hashArray[index];
		}
		
		return result;
	}
	
	/**
	 * Same search as indexOfHashed with hash 0, but it matches only a null slot, since null is
	 * stored with hash 0 and may share that hash with non-null elements.
	 */
	public final int indexOfNull()
	{
		int size = this.size;
		if (size == 0)
			return -1;
		
		int search = ContainerHelpers.binarySearch(size, 0, hashes);
		if (search < 0)
			return search;
		
		if (array[search] == null)
			return search;
		
		int i = search + 1;
		
		while (i < size && hashes[i] == 0)
		{
			if (array[i] == null)
				return i;
			
			i++;
		}
		
		for (int j = search - 1; j >= 0 && hashes[j] == 0; j--)
		{
			if (array[j] == null)
				return j;
		}
		
		return ~i;
	}
	
	public final int indexOf(Object key)
	{
		return (key == null) ? indexOfNull() : indexOfHashed(key.hashCode(), key);
	}
	
	@Override
	public final boolean isEmpty()
	{
		return size <= 0;
	}
	
	@Override
	public final Iterator iterator()
	{
		// The key-set view is created on first use and cached, and its iterator reads elements
		// through the view.
		if (collections == null)
			collections = new MapCollectionsView(this, 1);
		
		MapCollections collections = this.collections;
		
		if (collections.keys == null)
			collections.keys = new MapCollectionSet(collections, 1);
		
		return collections.keys.iterator();
	}
	
	public final void removeAt(int index)
	{
		int newSize = 8;
		
		Object[] oldArray = array;
		Object obj = oldArray[index];
		int size = this.size;
		
		// Removing the only element recycles the arrays and falls back to the shared empty ones.
		if (size <= 1)
		{
			recycleArrays(hashes, oldArray, size);
			hashes = EMPTY_INTS;
			array = EMPTY_OBJECTS;
			this.size = 0;
		}
		else
		{
			int[] oldHashes = hashes;
			
			// Shrinks when capacity exceeds 8 and fewer than a third of the slots are used, sized
			// from the count before removal. Capacity 24 holding 7 drops to 8, and capacity 30
			// holding 9 drops to 13. Elements before and after index are copied into the new
			// arrays around the removed slot.
			if (oldHashes.length > 8 && size < oldHashes.length / 3)
			{
				if (size <= 8)
					newSize = 8;
				else
					newSize = size + (size >> 1);
				
				allocArrays(newSize);
				this.size--;
				
				if (index > 0)
				{
					System.arraycopy(oldHashes, 0, hashes, 0, index);
					System.arraycopy(oldArray, 0, array, 0, index);
				}
				
				if (index < this.size)
				{
					System.arraycopy(oldHashes, index + 1, hashes, index, this.size - index);
					System.arraycopy(oldArray, index + 1, array, index, this.size - index);
				}
			}
			else
			{
				// Otherwise the tail shifts left in place, and the vacated last object slot is
				// nulled so it no longer holds a reference.
				int last = size - 1;
				this.size = last;
				
				if (index < last)
				{
					int next = index + 1;
					System.arraycopy(oldHashes, next, oldHashes, index, last - index);
					
					Object[] objects = array;
					System.arraycopy(objects, next, objects, index, this.size - index);
				}
				
				array[this.size] = null;
			}
		}
	}
	
	@Override
	public final boolean remove(Object obj)
	{
		int i = indexOf(obj);
		
		if (i >= 0)
		{
			removeAt(i);
			return true;
		}
		
		return false;
	}
	
	@Override
	public final boolean removeAll(Collection collection)
	{
		Iterator iterator = collection.iterator();
		
		boolean changed = false;
		
		while (iterator.hasNext())
		{
			changed |= remove(iterator.next());
		}
		
		return changed;
	}
	
	@Override
	public final boolean retainAll(Collection collection)
	{
		boolean changed = false;
		
		// Walks from the end so the left shift in removeAt only moves elements already checked.
		for (int i = size - 1; i >= 0; i--)
		{
			if (!collection.contains(array[i]))
			{
				removeAt(i);
				
				changed = true;
			}
		}
		
		return changed;
	}
	
	@Override
	public final int size()
	{
		return size;
	}
	
	@Override
	public final String toString()
	{
		if (isEmpty())
			return "{}";
		
		// The initial capacity allows about 14 characters per element.
		StringBuilder stringBuilder = new StringBuilder(size * 14);
		stringBuilder.append('{');
		
		for (int i = 0; i < size; i++)
		{
			if (i > 0)
				stringBuilder.append(", ");
			
			Object obj = array[i];
			// A set containing itself prints a placeholder instead of recursing into its own
			// toString.
			if (obj != this)
				stringBuilder.append(obj);
			else
				stringBuilder.append("(this Set)");
		}
		
		stringBuilder.append('}');
		return stringBuilder.toString();
	}
}
