/*
 * Holds one license's identity fields, invocation dates and invocation count, converts them to and
 * from LicenseFile records, and checks usage limits. write lays out the file in the order
 * LicenseFile needs: count marker, customer id, random slots, then records 1 to 22 in ascending
 * order. read takes the same record numbers back into a fresh object. recordInvocation updates the
 * dates and count in memory, and checkLicense compares the days between the first and last
 * recorded dates with the allowed days.
 */
package j2se.license;

import j2se.common.error.ErrorCodeException;
import j2se.common.ui.CommonUtils;

import java.io.IOException;

/*
 * This class holds license data and usage statistics. It is written to and
 * read from the license file through LicenseFile.
 */

public final class LicenseUsage {

  private int productCode = 0;

  private int customerId = 0;

  private int sequence = 0;

  /**
   * Stored as record 22, the only byte-array record.
   */
  private byte[] signature = null;

  private int checksum = 0;

  private boolean trial = false;

  private int productVersion = 0;

  private boolean limited = false;

  private int extraDays = 0;

  // ***** Fields that record usage.

  private boolean licensed = false;

  private int maxDaysAllowed = 0; // number of days to be allowed

  private int codeA = 0;

  private int codeB = 0;

  private int codeC = 0;

  private int platform = 0;

  private int invocationCount = 0;

  private int firstDay = 0; // date and etc of first invocation

  private int firstMonth = 0;

  private int firstYear = 0;

  private int lastDay = 0; // date and etc of latest invocation

  private int lastMonth = 0;

  private int lastYear = 0;

  /**
   * Static and public, so one value is shared by every instance and changing it alters every later
   * checkLicense.
   */
  public static int graceDays = 5;

  public static void write(LicenseFile licenseFile, LicenseUsage license) throws IOException {
    if (license == null) {
      return;
    }
    // The marker and customer id come first because the padding size depends on the count at
    // offset 0 and every writeInt encodes with the id at offset 4.
    licenseFile.writeMarker(22);
    licenseFile.writeCustomerId(license.customerId);
    licenseFile.fillRandomPadding();
    // Records go in ascending order because each one's data position is the total length of those
    // before it.
    licenseFile.writeBoolean(1, license.licensed);
    licenseFile.writeBoolean(2, license.trial);
    licenseFile.writeBoolean(3, license.limited);
    licenseFile.writeInt(4, license.customerId);
    licenseFile.writeInt(5, license.platform);
    licenseFile.writeInt(6, license.firstDay);
    licenseFile.writeInt(7, license.firstMonth);
    licenseFile.writeInt(8, license.firstYear);
    licenseFile.writeInt(9, license.lastDay);
    licenseFile.writeInt(10, license.lastMonth);
    licenseFile.writeInt(11, license.lastYear);
    licenseFile.writeInt(12, license.productCode);
    licenseFile.writeInt(13, license.productVersion);
    licenseFile.writeInt(14, license.maxDaysAllowed);
    licenseFile.writeInt(15, license.extraDays);
    licenseFile.writeInt(16, license.invocationCount);
    licenseFile.writeInt(17, license.sequence);
    licenseFile.writeInt(18, license.checksum);
    licenseFile.writeInt(19, license.codeA);
    licenseFile.writeInt(20, license.codeB);
    licenseFile.writeInt(21, license.codeC);
    licenseFile.writeBytes(22, license.signature);
  } // write

  // ------------------------------------------------------------------- read
  // license

  /*
   * Returns the license read from the given file, or null if no file is given.
   */
  public static LicenseUsage read(LicenseFile licenseFile) throws IOException {
    if (licenseFile == null) {
      return null;
    }
    LicenseUsage usage = new LicenseUsage(); // empty license
    licenseFile.readSlots();
    // Record numbers mirror write; an int record of the wrong type reads as -1, a boolean as
    // false, and bytes as null.
    usage.licensed = licenseFile.readBoolean(1);
    usage.trial = licenseFile.readBoolean(2);
    usage.limited = licenseFile.readBoolean(3);
    usage.customerId = licenseFile.readInt(4);
    usage.platform = licenseFile.readInt(5);
    usage.firstDay = licenseFile.readInt(6);
    usage.firstMonth = licenseFile.readInt(7);
    usage.firstYear = licenseFile.readInt(8);
    usage.lastDay = licenseFile.readInt(9);
    usage.lastMonth = licenseFile.readInt(10);
    usage.lastYear = licenseFile.readInt(11);
    usage.productCode = licenseFile.readInt(12);
    usage.productVersion = licenseFile.readInt(13);
    usage.maxDaysAllowed = licenseFile.readInt(14);
    usage.extraDays = licenseFile.readInt(15);
    usage.invocationCount = licenseFile.readInt(16);
    usage.sequence = licenseFile.readInt(17);
    usage.checksum = licenseFile.readInt(18);
    usage.codeA = licenseFile.readInt(19);
    usage.codeB = licenseFile.readInt(20);
    usage.codeC = licenseFile.readInt(21);
    usage.signature = licenseFile.readBytes(22);
    return usage;

  } // readLicense

  public final void recordInvocation() {
    // ensure that the latest invocation data is recorded in it
    int[] dateArray = CommonUtils.currentDate();
    // A zero first day means no invocation has been recorded, so the first date is set once and
    // then kept.
    if (firstDay == 0) {
      firstDay = dateArray[0];
      firstMonth = dateArray[1];
      firstYear = dateArray[2];
    } // end if
    lastDay = dateArray[0];
    lastMonth = dateArray[1];
    lastYear = dateArray[2];
    // Changes only this object; the new count and dates reach the file only when write is called.
    invocationCount++;
  }

  // Invalid License Handling ---------------------------------------------------

  // Throws once more than 30 invocations were made and the days used exceed
  // the allowed days less the grace days.
  public final void checkLicense() throws ErrorCodeException {
    // Unlicensed usage is never checked and returns without error.
    if (!licensed) {
      return;
    }

    System.out.println(" noOfTimesInvoked_ " + invocationCount);
    System.out.println(" firstInvocationDate_ " + firstDay);
    System.out.println(" firstInvocationMonth_ " + firstMonth);
    System.out.println(" firstInvocationYear_ " + firstYear);
    System.out.println(" lastInvocationDate_ " + lastDay);
    System.out.println(" lastInvocationMonth_ " + lastMonth);
    System.out.println(" lastInvocationYear_ " + lastYear);

    // Days are counted from the first to the latest recorded invocation, not to the current date.
    int noOfDaysUsed = CommonUtils.daysBetween(firstDay, firstMonth, firstYear, lastDay,
    lastMonth, lastYear);
    System.out.println(" noOfDaysUsed " + noOfDaysUsed);
    // With maxDaysAllowed 30 and graceDays 5, a 31st invocation after 27 days used throws with
    // remainingDays 27 - 30 = -3.
    if (invocationCount > 30 && noOfDaysUsed > (maxDaysAllowed - graceDays)) {
      int remainingDays = noOfDaysUsed - maxDaysAllowed;
      throw new ErrorCodeException(this, remainingDays);
    }

  }

  // toString --------------------------

  @Override
  public final String toString() {
    // super.toString() gives the class name and hash code; only the dates, invocation count and
    // allowed days follow it.
    return super.toString() +
    "  firstInvocationDate_  " +
    firstDay +
    "  firstInvocationMonth_  " +
    firstMonth +
    "  firstInvocationYear_  " +
    firstYear +
    "  lastInvocationDate_  " +
    lastDay +
    "  lastInvocationMonth_  " +
    lastMonth +
    "  lastInvocationYear_  " +
    lastYear +
    "  noOfTimesInvoked_  " +
    invocationCount +
    "  noOfDaysAllowed_  " +
    maxDaysAllowed + "";
  }

} // class LicenseUsage
