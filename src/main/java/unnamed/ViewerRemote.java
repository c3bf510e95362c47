package unnamed;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * The remote face of a running viewer: a second launch hands its start parameters to the viewer
 * that already runs, and viewers link to each other.
 */
public interface ViewerRemote extends Remote {
	/** Handles the parameters of another launch; false when no one could take them. */
	boolean call(Map<String, String> map) throws RemoteException;

	/** Makes the given viewer the one that calls are passed on to. */
	boolean link(ViewerRemote remoteViewer) throws RemoteException;
}
