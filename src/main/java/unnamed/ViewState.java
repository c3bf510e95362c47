/*
 * Mutable set of view flags that record resets to a finished, ready state.
 */
package unnamed;

public class ViewState {
   public boolean animated = false;

   public boolean interacting = false;

   public boolean manual = false;

   public boolean renderingEnabled = Limits.DEFAULT_FLAG;

   public boolean ready = false;

   /** While set, the renders that finish are not taken. */
   public boolean suspended = false;

   public ViewState() {
   }

   public void record(Limits limits, String name, Candidate2 candidate, Candidate2 override) {
      animated = false;
      interacting = false;
      manual = false;
      if (limits != null) {
         // With null limits, renderingEnabled keeps its previous value. Otherwise it takes the
         // limits' setting.
         renderingEnabled = limits.isEnabled();
      }
      // ready is set even when limits is null, after animated, interacting and manual are cleared.
      ready = true;
   }
}
