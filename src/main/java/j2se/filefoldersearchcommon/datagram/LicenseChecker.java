/*
 * Checks the license whenever a subclass is constructed. Usage is read from the license file, the
 * invocation is recorded and written back, the license is validated, and a one-byte datagram goes
 * to local port 4403. Validation results arrive as ErrorCodeException codes: a positive code ends
 * the process, while codes from minus the grace days up to zero show a reminder and send the
 * datagram again. A missing or unreadable license file ends the process after a dialog.
 */
package j2se.filefoldersearchcommon.datagram;

import j2se.common.error.ErrorCodeException;
import j2se.common.ui.Log;
import j2se.license.LicenseFile;
import j2se.license.LicenseUsage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

/*
 * Class name: LicenseChecker
 * Description: License class to check the status of the license
 */
public abstract class LicenseChecker {

    public LicenseChecker() {
        try {
            LicenseFile licFile = LicenseFile.getInstance();
            LicenseUsage licUsage;
            licUsage = licFile.readUsage();
            licUsage.recordInvocation();
            // Usage is saved before checkLicense, so this run is counted even when the check
            // throws.
            licFile.writeUsage(licUsage);
            licUsage.checkLicense();
            notifyServer();
            licFile.close();
        } catch (ErrorCodeException e) {
            int errCode = e.getCode();
            if (errCode > 0) {
                JOptionPane.showMessageDialog(null, "Please contact www.vendor.example for a license file.",
                        " Sorry. The License period has expired.", JOptionPane.ERROR_MESSAGE);
                Log.log("License Period expired.Exiting");
                System.exit(-1);

            } else if (errCode >= -LicenseUsage.graceDays) {
                // Negated for display, so a code of -3 shows as 3 days.
                errCode = -errCode;
                JOptionPane.showMessageDialog(null, "The license expires within " + errCode + " days." + '\n'
                        + "Please contact www.vendor.example for regularising the license file." + '\n' + "Thank you.",
                        "   Reminder. The License period  is about to expire.", JOptionPane.ERROR_MESSAGE);
                notifyServer();
            }
        } catch (FileNotFoundException e) {
            Log.log("FileNotFoundException " + e);
            showLicenseNotFound();
        } catch (IOException e) {
            System.out.println("IOException " + e);
            showLicenseNotFound();
        }
    }

    /**
     * Sends one byte with all bits set from an unbound socket to port 4403 on the local host, the
     * port a running copy listens on. Failures are only logged, so startup continues.
     */
    private void notifyServer() {
        byte[] buf = new byte[1];
        buf[0] = (byte) -1;
        DatagramSocket datagramSocket;
        DatagramPacket datagramPacket;
        InetAddress ipAddress;
        try {
            datagramSocket = new DatagramSocket();
            ipAddress = InetAddress.getLocalHost();
            datagramPacket = new DatagramPacket(buf, buf.length, ipAddress, 4403);
            datagramSocket.send(datagramPacket);
        } catch (UnknownHostException e) {
            Log.log("initDatagramSocketAndSendData()  UnknownHostException in client Datagram socket" + e);
        } catch (IOException e) {
            Log.log("initDatagramSocketAndSendData()  IOException in client Datagram socket" + e);
        }
    }

    /**
     * Exits with status -1 after the dialog, so construction never completes when the license file
     * cannot be found or read.
     */
    private static void showLicenseNotFound() {
        JOptionPane.showMessageDialog(null, "Please contact www.vendor.example for a license file.", "License File not found.",
                JOptionPane.ERROR_MESSAGE);
        Log.log("License File not found.Exiting");
        System.exit(-1);
    }
}
