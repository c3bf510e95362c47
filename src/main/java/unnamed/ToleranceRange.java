package unnamed;

/**
 * Helper class for managing a tolerance range during element searching.
 * 
 * <p>A tolerance range can be enabled/disabled. When disabled, default
 * values are returned and every value except NaN is accepted.
 */
public class ToleranceRange {

  /** upper limit of acceptable range */
  private double upper;
  
  /** lower limit of acceptable range (also returned as step size) */
  private double lower;
  
  /** whether tolerance checking is enabled */
  private boolean enabled;

  /**
   * Creates a new tolerance range with specified parameters.
   * 
   * @param enabled whether tolerance checking is active
   * @param step step size (also used as lower limit)
   * @param dist upper limit
   */
  public ToleranceRange(boolean enabled, double step, double dist) {
    
    configure(enabled, step, dist);
  }

  /**
   * Configures the tolerance range parameters.
   * 
   * @param enabled whether tolerance checking is active
   * @param step step size and lower limit
   * @param dist upper limit
   */
  public void configure(boolean enabled, double step, double dist) {
    
    this.enabled = enabled;
    this.upper = dist;
    this.lower = step;
  }

  /**
   * Returns the step size.
   * When enabled, returns the lower limit value.
   * When disabled, returns default step (2/100 = 0.02).
   * 
   * @return step size
   */
  public double getStep() {
    
    return (enabled ? lower : 2.0D / 100.0D);
  }

  /**
   * Returns the upper limit of the tolerance range.
   * When enabled, returns the configured upper value.
   * When disabled, returns default limit (1000/100 = 10.0).
   * 
   * @return upper tolerance limit
   */
  public double getLimit() {
    
    return (enabled ? upper : 1000.0D / 100.0D);
  }

  /** The configured lower limit. */
  public double getLower() {
    return lower;
  }

  /** The configured upper limit. */
  public double getUpper() {
    return upper;
  }

  /**
   * Checks if tolerance range checking is enabled.
   * 
   * @return true if tolerance checking is active
   */
  public boolean isEnabled() {
    
    return enabled;
  }

  /**
   * Tests whether a value falls within the acceptable tolerance range.
   * When enabled, checks if value is between lower and upper bounds.
   * When disabled, accepts any value that is not NaN.
   * 
   * @param value value to test
   * @return true if value is within tolerance or tolerance is disabled
   */
  public boolean isAccepted(double value) {
    
    if (Double.isNaN(value)) return false;
    if (enabled) return (value > upper || value < lower ? false : true);
    return true;
  }
}
