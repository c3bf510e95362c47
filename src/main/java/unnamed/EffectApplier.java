package unnamed;

// Applies an effect to a single node, or spreads it evenly over the usable children of a group
public class EffectApplier {
	public static void applyEffect( 
	SceneObject token, 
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
			group.forEachChild( (nd) -> {
				if( nd.isHidden() || nd.isDisabled() ) return;
				
				count.increment();
			} );
			
			int num = count.get();
			// No usable children
			if( num <= 0 ) return;
			
			final float newMult = (float)( activeBias / num );
			
			final Counter ii = new Counter();
			group.forEachChild( (nd) -> {
				if( nd.isDisabled() || nd.isHidden() ) return;
				
				nd.applyEffect( speed, width, fadeIn, listener, newMult, isDemoWorld );
				ii.increment();
			});
			
			if( sessionArgs == null ) return;
		}
		
		Node2 node = (Node2)token;
		if( node.isDisabled() || node.isHidden() ) return;
		
		node.applyEffect( speed, width, fadeIn, listener, activeBias, isDemoWorld );
	}
	
	public static ProgressWorker createEffect( SceneObject node, float initialValue, double valueSpan, double speed ) {
		AppContext4 context = AppContext4.getInstance();
		
		return new Toolbar( ( context != null ) ? context.getFrame() : null, node, initialValue, valueSpan, speed );
	}
}
