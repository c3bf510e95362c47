/*
 * Pairs a list of Integers with a PropertyMap; lookup and put pass straight through to that map.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A mapped list of integer values.
 */
public class MappedIntList 
{
    private ArrayList<Integer> values;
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

    public MappedIntList() {
    	this.values = new ArrayList<Integer>();
    	this.store = new PropertyMap();
    } 
    
    public MappedIntList(ArrayList<Integer> values)
    {
    	this.store = new PropertyMap();
        // The given list is held as is, not copied, and a null list leaves values null.
        setValues(values);
    }
    
    /**
     * set replaces an existing element, so the index must be below the list's current size.
     */
    public void setAt(int index, int value)
    {
    	this.values.set(index, value);
    }
    
    public void setValues(ArrayList<Integer> values)
    {
        this.values = values;
    }
    

    public int getValue(int i) { return values.get(i); }
    
    public ArrayList<Integer> getValues() { return this.values; }
    
    public void put(Object key, Object value) {
    	this.store.put(key, value);
    }

}
