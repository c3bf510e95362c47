/*
 * Keeps a single running viewer per machine using Java RMI on a fixed loopback port.
 * startOrConnect lists the registry's names. If the expected name is bound, it looks up that
 * remote viewer and links to it; otherwise it creates the registry, exports this object and binds
 * it under bindingName. call then sends each command map either to the linked viewer or, when this
 * process owns the binding, to the PanelContext given through setController. unbind2 removes the
 * binding only in the process that made it.
 */
package unnamed;


import java.io.Serializable;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

import javax.swing.JOptionPane;

public class SurveyViewerRmiServer implements ViewerRemote {
    /**
     * Used both for the registry and for exporting this object, so a second process finds the
     * first at the same port.
     */
    private static final int port = 63987;
    // registry and viewer object only listen on the loopback interface
    private static final RMIServerSocketFactory serverSockets =
            p -> new ServerSocket(p, 0, InetAddress.getLoopbackAddress());
    /**
     * The cast to an intersection with Serializable lets RMI ship the factory to callers inside
     * the stub. It ignores the host it is given and always connects to loopback.
     */
    private static final RMIClientSocketFactory clientSockets =
            (RMIClientSocketFactory & Serializable) (h, p) -> new Socket(InetAddress.getLoopbackAddress(), p);
    /**
     * The name this viewer is bound under and looked up by, taken from entry 14 of the string
     * table.
     */
    private static final String bindingName;
    /**
     * Null before startOrConnect; this object once this process has bound itself; or another
     * process's stub after link.
     */
    private ViewerRemote remoteViewer;
    private PanelContext controller;
    private static final String[] strings;

    static {
        // The 15 entries come from two data strings in turn, each with its own key and its own
        // first chunk length.
        String[] decoded = new String[15];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '\t';
        int key = 1;
        boolean secondPart = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chunk = data.substring(offset, offset + chunkLength).toCharArray();
            // each character is xor-ed with the part's key and a mask cycling over seven values
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 23;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 105;
                        break;
                }
                chunk[pos] = (char) (chunk[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chunk.length);
            decoded[count++] = new String(chunk).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
            } else if (!secondPart) {
                secondPart = true;
                data = "";
                dataLength = data.length();
                chunkLength = '\u0016';
                key = 116;
                offset = -1;
            } else {
                break;
            }
        }
        strings = decoded;
        bindingName = strings[14];
    }

    public SurveyViewerRmiServer() {
    }

    @Override
    public boolean call(Map<String, String> map) throws RemoteException {

        // The map is handled locally when this process is not linked elsewhere, and without a
        // controller the result is false. Otherwise the map goes over RMI, and any RemoteException
        // reaches the caller.
        if (remoteViewer == null || (remoteViewer == this)) {
            if (controller == null) {
                return false;
            }
            Log.logger.info(strings[11]);
            return controller.handleCall(map);
        }

        return remoteViewer.call(map);
    }

    public void setController(PanelContext controller) {
        this.controller = controller;
    }

    @Override
    public boolean link(ViewerRemote remoteViewer2) throws RemoteException {
        // Replaces any earlier target, so later calls go to remoteViewer2. The result is always
        // true.
        remoteViewer = remoteViewer2;
        return true;
    }

    // Used to get a reference to the ViewerRemote that is the
    // application we can send calls to. This might be this application itself if
    // this is the first process. If not, an instance of ViewerRemote should
    // have been bound, which is linked to here.

    // returns "true" when there is another remote viewer to put commands to.

    public boolean startOrConnect() {
        // Only whether this pool is null matters below. When it is set, the name search stops at
        // the first match; when it is null, the search keeps scanning.
        ObservableNode[] appContext = Loader3.getPool();

        final String host = strings[9];
        try {
            // connect to existing app if bound or start new one if not.
            Registry registry = LocateRegistry.getRegistry(host, port);
            System.out.println(strings[13]);
            boolean isBound = false;
            if (registry != null) {
                String[] boundNames = new String[0];
                System.out.println(strings[8]);
                try {
                    // getRegistry does not connect, so a missing registry first shows up here. The
                    // RemoteException is swallowed and boundNames stays empty.
                    boundNames = registry.list();
                } catch (RemoteException e) {
                }
                int index = 0;
                if (appContext == null || index < boundNames.length) {
                    do {
                        if (boundNames[index].equals(strings[3])) {
                            isBound = true;
                            if (appContext != null) {
                                break;
                            }
                        }
                        index++;
                    } while (index < boundNames.length);
                }
            }
            if (isBound) {
                String n = bindingName;
                ViewerRemote remoteViewer2 = (ViewerRemote) registry.lookup(n);
                // Once the name is found bound, the result is true even if the lookup gives null,
                // in which case no link is made.
                if (remoteViewer2 != null) {
                    System.out.println(strings[10] + remoteViewer2);
                    link(remoteViewer2);
                }
                return true;
            }
            // This is the first-instance path: create the registry and export this object on the
            // same port with the loopback factories, then bind the stub. Setting remoteViewer to
            // this makes call handle maps locally and lets unbind2 act.
            Registry reg = LocateRegistry.createRegistry(port, clientSockets, serverSockets);
            ViewerRemote stub = (ViewerRemote) UnicastRemoteObject.exportObject(
                    this, port, clientSockets, serverSockets);
            reg.bind(bindingName, stub);
            remoteViewer = this;
            return false;

        } catch (AccessException e) {
            System.err.println(strings[6]);
            System.err.println(Log.stackTrace(e));
        } catch (ExportException e) {
            // A BindException cause means the port could not be taken. The user sees a dialog,
            // parented on the controller's frame when a controller exists, and the JVM exits with
            // status 1.
            if (e.getCause() instanceof BindException) {
                System.err.println(strings[12] + e.getMessage());
                JOptionPane.showMessageDialog(
                        (controller != null) ? controller.getFrame() : null, strings[5]);
                System.exit(1);
            } else {
                System.err.println(strings[4] + e.getMessage());
                System.err.println(Log.stackTrace(e));
            }
        } catch (RemoteException e) {
            System.err.println(strings[7] + e.getMessage());
            System.err.println(Log.stackTrace(e));
        } catch (NotBoundException e) {
            System.err.println(strings[2]);
            System.err.println(Log.stackTrace(e));
        } catch (Exception e) {
            // Every other failure is logged and falls through to false, so the method reports that
            // no other viewer exists even though nothing was bound.
            System.err.println(strings[1]);
            System.err.println(Log.stackTrace(e));
        }
        return false;
    }

    public void unbind2() {
        // Only the process that bound the name removes it. A missing registry or binding is logged
        // at debug level and otherwise ignored.
        if (remoteViewer == this) {
            Registry registry;
            try {
                registry = LocateRegistry.getRegistry(strings[0], port);
                registry.unbind(bindingName);
            } catch (RemoteException | NotBoundException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }
    }
}
