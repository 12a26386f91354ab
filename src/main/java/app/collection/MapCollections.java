package app.collection;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * The entry, key and value views of an array-backed container (app.collection's ArrayMap and
 * ArraySet). The views are made once and kept here; they read and change the container through
 * the col* methods.
 */
public abstract class MapCollections
{
    public Set entries;
    public Set keys;
    public Collection values;
    
    public abstract int colGetSize();
    
    public abstract Object colGetEntry(int index, int offset);
    
    public abstract int colIndexOfKey(Object key);
    
    public abstract int colIndexOfValue(Object value);
    
    public abstract Object colGetMap();
    
    public abstract void colPut(Object key, Object value);
    
    public abstract Object colSetValue(int index, Object value);
    
    public abstract void colRemoveAt(int index);
    
    public abstract void colClear();
    
    /**
     * Walks the container: offset 0 yields keys, 1 values, and ENTRIES yields map entries whose
     * setValue writes through.
     */
    public final class ViewIterator implements Iterator
    {
        public static final int ENTRIES = -1;
        
        public final int offset;
        public int index;
        public boolean canRemove;
        
        public ViewIterator(int offset)
        {
            this.offset = offset;
        }
        
        @Override
        public boolean hasNext()
        {
            return index < colGetSize();
        }
        
        @Override
        public Object next()
        {
            if (!hasNext())
                throw new NoSuchElementException();
            
            int current = index++;
            canRemove = true;
            
            if (offset != ENTRIES)
                return colGetEntry(current, offset);
            
            return new AbstractMap.SimpleEntry(colGetEntry(current, 0), colGetEntry(current, 1))
            {
                @Override
                public Object setValue(Object value)
                {
                    super.setValue(value);
                    return colSetValue(current, value);
                }
            };
        }
        
        @Override
        public void remove()
        {
            if (!canRemove)
                throw new IllegalStateException();
            
            colRemoveAt(--index);
            canRemove = false;
        }
    }
}
