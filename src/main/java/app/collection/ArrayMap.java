/*
 * Adds the java.util.Map view methods to SimpleArrayMap. The entry, key and value views are
 * created on first request and cached on one shared MapCollectionsView in mode 0, which routes
 * their reads and writes back to this map.
 */
package app.collection;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArrayMap extends SimpleArrayMap implements Map
{
	public MapCollectionsView collections;
	
	@Override
	public final Set entrySet()
	{
		// The view holder and then the entry set are built lazily on the first call and reused
		// afterwards, so repeated calls return the same object.
		if (this.collections == null)
			this.collections = new MapCollectionsView(this, 0);
		
		MapCollections collections = this.collections;
		
		if (collections.entries == null)
			collections.entries = new MapCollectionSet(collections, 0);
		
		return collections.entries;
	}
	
	@Override
	public final Set keySet()
	{
		if (this.collections == null)
			this.collections = new MapCollectionsView(this, 0);
		
		MapCollections collections = this.collections;
		
		if (collections.keys == null)
			collections.keys = new MapCollectionSet(collections, 1);
		
		return collections.keys;
	}
	
	@Override
	public final void putAll(Map map)
	{
		int size = this.size;
		// Reserves room for the current size plus every incoming entry in one step, before the
		// puts run one by one.
		this.ensureCapacity(size + map.size());
		
		for (Map.Entry entry : ((Set<Map.Entry>) map.entrySet()))
			this.put(entry.getKey(), entry.getValue());
	}
	
	@Override
	public final Collection values()
	{
		if (this.collections == null)
			this.collections = new MapCollectionsView(this, 0);
		
		MapCollections collections = this.collections;
		
		if (collections.values == null)
			collections.values = new MapCollectionValues(collections);
		
		return collections.values;
	}
}
