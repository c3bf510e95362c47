/*
 * Contract for a file loader: context and file checks, icons, loading through a class loader, and
 * readiness; getName defaults to the canonical class name and isEnabled to true.
 */
package unnamed;

import annotations.Exported;

import java.io.File;
import java.util.List;

 @Exported
public interface ResourceLoader
{
	public boolean canHandle ( AppContext4 context, PluginManager manager );
	public boolean accepts ( File file );
	public default String getName () { return ( getClass ().getCanonicalName () ); }
	public VersionNumber getIcon ();
	public VersionNumber getLargeIcon ();
	public default boolean isEnabled () { return ( true ); }
	
	public void load ( ClassLoader loader );
	
	public default void apply ( Object target, List<MenuItem> items ) { }
	
	boolean isReady ();	
}
