package unnamed;

public class ViewState {
   public boolean flagA = false;

   public boolean flagB = false;

   public boolean flagC = false;

   public boolean flagD = Limits.DEFAULT_FLAG;

   public boolean ready = false;

   public ViewState() {
   }

   public void reset(Limits limits, String name, Candidate2 candidate, Candidate2 override) {
      flagA = false;
      flagB = false;
      flagC = false;
      if (limits != null) {
         flagD = limits.isEnabled();
      }
      ready = true;
   }
}
