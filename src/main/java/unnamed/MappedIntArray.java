/*
 * Pairs a fixed three-int array with a PropertyMap; lookup and put pass straight through to that
 * map.
 */
package unnamed;

/**
 * A mapped array of three integer values
 */
public class MappedIntArray 
{
    private int[] values;
    public PropertyMap getStore() {
		return store;
	}

	public void setStore(PropertyMap store) {
		this.store = store;
	}

	private PropertyMap store;
    
    public Object lookup(Object key) {
    	return store.get(key);
    }

    public MappedIntArray() {
    	// Both constructors allocate exactly three slots, so indexes outside 0 to 2 throw.
    	this.values = new int[3];
    	this.store = new PropertyMap();
    } 
    
    public MappedIntArray(int x, int y, int z)
    {
    	this.values = new int[3];
    	this.store = new PropertyMap();
        setVector(x, y, z);
    }
    
    public void setAt(int index, int value)
    {
    	this.values[index] = value;
    }
    
    public void setVector(int x, int y, int z)
    {
        values[0] = x;
        values[1] = y;
        values[2] = z;
    }

    public int getValue(int i) { return values[i]; }
    
    /**
     * Returns the internal array itself, so writes through it change this object.
     */
    public int[] getValues() { return this.values; }
    
    public void put(Object key, Object value) {
    	this.store.put(key, value);
    }

}
