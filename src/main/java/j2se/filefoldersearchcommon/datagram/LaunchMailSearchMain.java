package j2se.filefoldersearchcommon.datagram;

public class LaunchMailSearchMain extends LicenseChecker {
    public static void main(String[] args) {
        new LaunchMailSearchMain();
    }
}
