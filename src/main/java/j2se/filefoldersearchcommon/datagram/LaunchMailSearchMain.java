package j2se.filefoldersearchcommon.datagram;

import j2se.outlookSearch.OutlookIndexer;
import j2se.outlookSearch.OutlookSearchFrame;

public class LaunchMailSearchMain extends LicenseChecker {
    public static void main(String[] args) {
        new LaunchMailSearchMain();
        OutlookSearchFrame.getInstance().setVisible(true);
        OutlookIndexer.getInstance().indexIfMissing();
    }
}
