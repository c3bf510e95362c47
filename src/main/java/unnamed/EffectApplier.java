package unnamed;

// Applies an effect to a single node, or spreads it evenly over the usable children of a group
public class EffectApplier {
	public static void applyEffect( 
	Object token, 
	float speed, 
	double width, 
	double fadeIn, 
	ProgressWorker listener, 
	float activeBias, 
	boolean isDemoWorld
	) {
		final Registry[] sessionArgs = MainWindow2.getSessionArgs();
		
		if( token instanceof Group2 ) {
			Group2 group = (Group2)token;
			
			final Counter count = new Counter();
			group.forEachNode( (nd) -> {
				if( nd.isHidden() || nd.isDisabled() ) return;
				
				count.increment();
			} );
			
			int num = count.get();
			// No usable children
			if( num <= 0 ) return;
			
			final float newMult = (float)( activeBias / num );
			
			final Counter ii = new Counter();
			group.forEachNode( (nd) -> {
				if( nd.isDisabled() || nd.isHidden() ) return;
				
				applyToNode( nd, listener, newMult );
				ii.increment();
			});
			
			if( sessionArgs == null ) return;
		}
		
		Node2 node = (Node2)token;
		if( node.isDisabled() || node.isHidden() ) return;
		
		applyToNode( node, listener, activeBias );
	}
	
	public static ProgressWorker createEffect( SceneObject node, float initialValue, double valueSpan, double speed ) {
		AppContext4 context = AppContext4.getInstance();
		
		ProgressWorker worker = ProgressWorker.create();
		worker.setTitle( ( node != null ) ? node.getName() : "" );
		return worker;
	}
	
	// The node takes its share of the effect: the listener moves on by that share of the whole
	private static void applyToNode( Node2 node, ProgressWorker listener, float share ) {
		if( listener == null ) return;
		
		listener.updateProgress( Float.valueOf( listener.currentProgress() + 100f * share ) );
	}
}
