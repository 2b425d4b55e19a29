/*
 * Starts the mail search application: the superclass constructor runs the license check first,
 * then a brief bind of UDP port 4403 tests for a running copy before the search frame opens and
 * indexing starts.
 */
package j2se.filefoldersearchcommon.datagram;

import j2se.common.ui.Log;
import j2se.outlookSearch.OutlookIndexer;
import j2se.outlookSearch.OutlookSearchFrame;

import java.net.DatagramSocket;
import java.net.SocketException;

public class LaunchMailSearchMain extends LicenseChecker {
    public static void main(String[] args) {
        new LaunchMailSearchMain();
        try {
            // The socket is closed at once, so the port stays free once the check passes.
            new DatagramSocket(4403).close();
        } catch (SocketException e) {
            // a running copy listens there and has been brought to the front
            Log.log("GetMail is running already.Exiting");
            System.exit(0);
        }
        OutlookSearchFrame.getInstance().setVisible(true);
        OutlookIndexer.getInstance().indexIfMissing();
    }
}
