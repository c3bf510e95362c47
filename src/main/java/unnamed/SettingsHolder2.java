package unnamed;

public class SettingsHolder2 extends SearchRequest {
   public ToleranceRange settings;

   public SettingsHolder2(boolean enabled, double minimum, double maximum) {
      this.settings = new ToleranceRange(enabled, minimum, maximum);
   }
}
