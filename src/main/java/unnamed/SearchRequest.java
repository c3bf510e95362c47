package unnamed;

import geometry.Point3;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a request for searching 3D geometric elements within a list of IndexStore items.
 *
 * <ul>
 *   <li>Specifying origin point and normal vector for the search</li>
 *   <li>a list of items for searching within</li>
 * </ul>
 *
 * @see Sample
 * @see IndexStore
 */
public class SearchRequest {
  
  // Tolerance constants for floating point comparisons
  /** coarse precision tolerance */
  public static final float TOLERANCE_COARSE = 1.0e-2f;
  /** medium precision tolerance */
  public static final float TOLERANCE_MEDIUM = 5.0e-2f;
  /** fine precision tolerance */
  public static final float TOLERANCE_FINE = 1.0e-1f;
  /** very fine precision tolerance */
  public static final float TOLERANCE_TINY = 1.0e-4f;
  /** epsilon for floating point comparisons */
  public static final float TOLERANCE_EPSILON = 1.0e-6f;
  
  /** start point of the search */
  public Point3 origin;
  
  /** normal of the search */
  public Vector3 normal;
  
  /** base config2 file to use for searching */
  public Config2 surface;
  
  public boolean enabled = false;
  
  /** items to search in */
  private List<IndexStore> items;
  
  public float weight;
  
  public ProgressPanel owner = null;
  
  public String label = null;

  public SectionFile2 options;
  
  /**
   * Returns the items associated with this request.
   * 
   * @return list of items to search
   */
  public List<IndexStore> getItems() {
    
    return items;
  }

  /**
   * Validates whether a request has everything it needs and is ready to search.
   * A request is complete if it has items and every item and its opened file are present.
   * 
   * @return true if the request is ready for submission
   */
  public boolean isComplete() {
    
    if (CollectionUtils.isEmpty(items)) return false;
    
    for (IndexStore item : items) {
      if (item == null || item.openLegacy() == null) return false;
    }
    
    return true;
  }

  /**
   * Creates a new search request with empty collections and default values.
   */
  public SearchRequest() {
    
    origin = null;
    normal = null;
    surface = null;
    enabled = false;
    items = new ArrayList();
    label = null;
    owner = null;
    weight = 0;
    
    items = new ArrayList<>();
    options = new SectionFile2();
  }

  /**
   * Adds an item to this search request.
   * Prevents duplicate items from being added.
   * 
   * @param item item to add to the search
   */
  public void addItem(IndexStore item) {
    
    if (item == null) return;
    if (items.contains(item)) return;
    
    items.add(item);
  }

  /**
   * Adds multiple items to this search request at once.
   * 
   * @param newItems items to add
   */
  public void addAllItems(List<IndexStore> newItems) {
    
    if (CollectionUtils.isEmpty(newItems)) return;
    
    for (IndexStore item : newItems) {
      addItem(item);
    }
  }
}
