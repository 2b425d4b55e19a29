package j2se.license;

/**
 * Allows encoding and decoding of integer values by reversing their bits and then inbversing some
 * of them. Used for license information encryption.
 * 
 */
public final class BitReverser {

  /**
   * Encodes int bits by reversing and inversing some
   * 
   * @param bits -
   *          the integer whose bits are to be reversed
   * @param num -
   *          (eg.) which bits need to be reversed
   * @return - the integer with the reveresed bits
   */
  public static int encode(int bits, int num) {

    int reversedBits = reverseBits(bits);
    int result = reversedBits ^ num;

    return result;
  }

  /**
   * Decodes an int previously encoded with encode(int bits, int num)
   * 
   * @param bits -
   *          the integer whose reveresed bits are to be reversed
   * @param num -
   *          the number which is used to reveres some of the bits
   * @return - the integer with the bits unreveresed
   */
  public static int decode(int bits, int num) {
    int result = bits ^ num;
    int reversedBits = reverseBits(result);
    return reversedBits;
  }

  /**
   * a utility method to reveres the bits of an integer.
   * 
   * @param source -
   *          the integer whenose bits are to be reversed
   * @return - the integet with the reversed bits
   */
  private static int reverseBits(int source) {
    int reversedBytes = Integer.reverseBytes(source);
    int result = reversedBytes;

    boolean[] bool = new boolean[32];
    for (int i = 0; i < 32; i++) {
      if ((result & 0x80000000) == 0) {
        bool[i] = false;
      }
      else {
        bool[i] = true;
      }
      result = result << 1;
    }

    boolean[] bArr = bool;
    boolean[] finalBArr = bool;

    boolean[][] nBytes = new boolean[(bArr.length / 8)][];
    for (int i = 0; i < nBytes.length; i++) {
      boolean[] finalN = new boolean[8];
      for (int j = 0; j < 8; j++) {
        finalN[j] = finalBArr[(i << 3) + j];
      }
      nBytes[i] = finalN;
    }
    boolean[][] n_bytesArray = nBytes;
    int BIT_INT = 0;

    boolean[][] finalNBytesArray = n_bytesArray;
    BIT_INT = reversedBytes;
    for (int i = 0; i < finalNBytesArray.length; i++) {
      boolean[] byteSet = finalNBytesArray[i];
      for (int loopK = 1; loopK <= byteSet.length; loopK++) {
        int index = 31 - ((i << 3) + (byteSet.length - loopK));
        boolean value = byteSet[loopK - 1];

        if (index >= 32 || index < 0) {
          throw new IndexOutOfBoundsException("index (" + index + ") should be 0 to " + 31);
        }
        BIT_INT = value ? BIT_INT | 1 << index : BIT_INT & ~(1 << index);
      }
    }

    result = BIT_INT;
    return result;
  }

} // class BitReverser
