/*
 * Holds three graphics flags and, when applied, picks one option adjustment from them and then
 * notifies every application context of the new graphical settings, passing itself along.
 */
package unnamed;

public class GraphicsOptions {
  private boolean resetOnStart;
  private boolean visible;
  private boolean custom;
  
  public GraphicsOptions(final boolean reset, final boolean visible, final boolean custom) {
    this.resetOnStart = reset;
    this.visible = visible;
    this.custom = custom;
  }
  
  public void apply() {
    final PovWindow current = PovWindow.findActive();
    // False when there is no active window, otherwise true for any channel type other than gray.
    boolean cmyk = current != null && current.getImageFormat().getChannelType() != ChannelType.GRAY;
    // Reset wins over custom, and only when neither is set is the scale adjusted, the one branch
    // that uses the cmyk result.
    if (resetOnStart) {
      OptionsManager.restoreDefaults();
    } else if (custom) {
      OptionsManager.adjustRatio(visible);
    } else {
      OptionsManager.adjustScale(visible, cmyk);
    }
    
    AppContext4.forEach((context) -> context.dispatch(
        EventType.ON_UPDATE_GRAPHICAl_SETTINGS, this));
  }
}
