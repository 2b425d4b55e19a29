/*
 * Stores license values as numbered, typed records in a fixed-layout file reached through one
 * shared channel. Offset 0 holds an int read back as the record count, and offset 4 holds the
 * customer id. An 8-byte header (type, length) for each record starts at 8, random filler runs up
 * to byte 1000, and record data is packed from 1000 on. Each record's data position is the sum of
 * the lengths of all earlier records, so records must be written in ascending order. Int values
 * pass through BitReverser keyed by the stored customer id.
 */
package j2se.license;

import j2me.mobile_common.misc.RandomIntGenerator;

import j2se.common.store.SearchConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import lombok.SneakyThrows;

public final class LicenseFile {
  
  /**
   * Scratch buffer reused by the write methods; each one clears, fills and flips it before
   * writing.
   */
  private ByteBuffer buffer = ByteBuffer.allocate(4);
  private FileChannel channel = null;
  /**
   * Cached record count; zero means not yet read, so a stored zero is re-read on every call, and
   * once a nonzero value is cached, later changes to the file are not seen.
   */
  private int items = 0;
  /**
   * Cached customer id, with the same zero-means-unread rule as the count.
   */
  private int customerId = 0;
  private static LicenseFile instance = null;
  
  // opens the license file
  private LicenseFile(File file) throws FileNotFoundException {
    // Throws when the file is absent instead of letting the read-write mode create an empty one.
    if(!file.exists()) throw new FileNotFoundException(file.getPath());
    // open a random access file for reading and writing
    RandomAccessFile iFile = new RandomAccessFile(file,"rwd");
    channel = iFile.getChannel();
  }

  public static LicenseFile getInstance() throws FileNotFoundException {
    // The first call fixes the file for the process lifetime; later calls return the same instance
    // and channel.
    if(instance == null) {
      instance = new LicenseFile(SearchConfig.getLicenseFile());
    }
    return instance;
  }
  
  private int readCounter() {
    if(items==0) {
      try {
	ByteBuffer buffer = ByteBuffer.allocate(4);
	// Reads the int at offset 0, which writeMarker sets.
	channel.read(buffer, 0);
	buffer.flip();
	items = buffer.getInt();
      }
      catch(IOException ioe) {
	System.out.println("IOException while reading number of varibale in license key ");
      }
    }
    return items;
  }
  
  private int readCustomerId() {
    if(customerId==0) {
      try {
	ByteBuffer buffer = ByteBuffer.allocate(4);
	// Reads the int at offset 4, which writeCustomerId sets.
	channel.read(buffer, 4);
	buffer.flip();
	customerId = buffer.getInt();
      }
      catch(IOException ioe) {
	System.out.println("IOException while reading customer id in license key ");
      }
    }
    return customerId;
  }
  
  private static int recordOffset(int recordNo) {
    int offset = 8;
    int size = 8;
    // Header n sits at 8 + (n-1)*8: record 1 at 8, record 22 at 176.
    offset = offset + (recordNo-1) * size;
    return offset;
  }
  
  private int dataPosition(int recordNo) throws IOException {
    int counter = readCounter();
    // A record number outside 1..count gives -1, which callers treat as failure.
    if (recordNo <= 0 || recordNo > counter) return -1;
    int position = 0;
    ByteBuffer buf = ByteBuffer.allocate(counter * 8);
    channel.read(buf, 8);
    buf.flip();
    // Sums the lengths of records 1..recordNo-1 from their headers; with three 1-byte booleans
    // first, record 4 starts at 1003 and record 5 at 1007.
    for(int i=1;i<recordNo;i++) {
      int fieldNum = buf.getInt();
      int size = buf.getInt();
      position += size;
    }
    // The data area begins at byte 1000.
    position += 1000;
    return position;
  }
  
  public final boolean writeMarker(int customerId) throws IOException {
    buffer.clear();
    buffer.putInt(22);
    buffer.flip();
    channel.write(buffer, 0);
    return true;
  }

  public final boolean writeCustomerId(int customerId) throws IOException {
    buffer.clear();
    buffer.putInt(customerId);
    buffer.flip();
    channel.write(buffer, 4);
    return true;
  }
  
  private int getIndexOffset() {
    // The slot area begins just after the last header: with a count of 22, that is 8 + 22*8 = 184.
    return recordOffset(readCounter()+1);
  }
  
  private int getSlotCount() {
    // Number of 4-byte slots between the headers and the data area; starting at 184, (1000-184)/4
    // = 204.
    return (1000-getIndexOffset())/4;
  }

  /**
   * SneakyThrows lets IOExceptions from the channel escape without a throws clause.
   */
  @SneakyThrows
  public final boolean fillRandomPadding() {
    int slotCount = getSlotCount();
    int indexOffset = getIndexOffset();
    RandomIntGenerator rig = new RandomIntGenerator();
    for(int i=0;i<slotCount;i++) {
      buffer.clear();
      // Each slot gets one int from the generator with bounds 32 and 122.
      int tmp = rig.getRandomNumMToN(32,122);
      buffer.putInt(tmp);
      buffer.flip();
      // i<<2 is i*4, the byte offset of slot i.
      channel.write(buffer, indexOffset+(i<<2));
    }
      return true;
  }

  public final int[] readSlots() throws IOException {
    int slotCount = getSlotCount();
    int indexOffset = getIndexOffset();
    ByteBuffer buf = ByteBuffer.allocate(4);
    int slots[] = new int[slotCount];
    for(int i=0;i<slotCount;i++) {
      buf.clear();
      channel.read(buf, indexOffset+(i<<2));
      buf.flip();
      int val = buf.getInt();
      slots[i] = val;
    }
      return slots;
  }

  /**
   * Write a record.
   * 
   * @param fldType
   * @param recordNo
   * @param data
   * @return
   * @throws IOException
   */
  private boolean writeRecord(byte fldType, int recordNo, byte data[]) throws IOException {
    if (data == null) return false;
    boolean know = false;
    // Only types 1 (boolean), 2 (int) and 3 (bytes) are accepted; any other type returns false
    // without writing.
    switch (fldType) {
      case  1: {know=true; break;}
      case  2: {know=true; break;}
      case  3: {know=true; break;}
    }
    if (!know) return false;
    
    int offset = recordOffset(recordNo);
    // The position depends on lengths in earlier headers, so rewriting an earlier record with a
    // different length shifts where this one is found.
    int position = dataPosition(recordNo);
    if (position < 0 || offset < 0) return false;
    buffer.clear();
    buffer.putInt(fldType);
    buffer.flip();
    // The header holds the type, then the data length at offset+4.
    channel.write(buffer, offset);

    buffer.clear();
    buffer.putInt(data.length);
    buffer.flip();
    channel.write(buffer, offset+4);
    
    ByteBuffer dataBuffer = ByteBuffer.wrap(data);
    channel.write(dataBuffer, position);
    return true;
  }
  
  private int[] readRecordHeader(int recordNo) throws IOException {
    int offset = recordOffset(recordNo);
    if (offset < 0) return null;
    ByteBuffer buf = ByteBuffer.allocate(8);
    channel.read(buf, offset);
    buf.flip();
    int us[] = new int[2];
    us[0] = buf.getInt();
    us[1] = buf.getInt();
    return us;
  }
  
  public final int readInt(int recordNo) throws IOException {
    int []us = readRecordHeader(recordNo);
    if (us == null) return -1;
    // Any type other than 2 returns -1.
    boolean ok = us[0]==2;
    if (ok) {
      int position = dataPosition(recordNo);
      if (position < 0) return -1;
      // The buffer is sized by the stored length; only its first four bytes are used.
      ByteBuffer buf = ByteBuffer.allocate(us[1]);
      channel.read(buf, position);
      buf.flip();
      int result = buf.getInt();
      // Passed through BitReverser.decode, keyed by the customer id read from offset 4, the
      // counterpart of the encode call in writeInt.
      result = BitReverser.decode(result,readCustomerId());
      return result;
    }
    return -1;
  }
  
  public final boolean readBoolean(int recordNo) throws IOException {
    int []us = readRecordHeader(recordNo);
    if (us == null) return false;
    boolean ok = us[0]==1;
    if (ok) {
      int position = dataPosition(recordNo);
      if (position < 0) return false;
      ByteBuffer buf = ByteBuffer.allocate(us[1]);
      channel.read(buf, position);
      buf.flip();
      byte bt = buf.get();
      // Only a stored 1 is true; writeBoolean stores 2 for false, and any other byte also reads as
      // false.
      if (bt==1) return true;
      else return false;
    }
    return false;
  }
  
  public final byte[] readBytes(int recordNo) throws IOException {
    int []us = readRecordHeader(22);
    if (us == null) return null;
    boolean ok = us[0]==3;
    if (ok) {
      int position = dataPosition(22);
      if (position < 0) return null;
      ByteBuffer buf = ByteBuffer.allocate(us[1]);
      channel.read(buf, position);
      buf.flip();
      // Copies all stored bytes; a zero-length record gives an empty array, not null.
      byte bs[] = new byte[us[1]];
      for(int i=0;i<bs.length;i++) {
	bs[i] = buf.get();
      }
      return bs;
    }
    return null;
  }
  
  public final boolean writeInt(int recordNo, int data) throws IOException {
    ByteBuffer buf = ByteBuffer.allocate(4);
    // Encoding uses the customer id at offset 4, so writeCustomerId must run before the first
    // writeInt.
    buf.putInt(BitReverser.encode(data,readCustomerId()));
    return writeRecord((byte)2, recordNo, buf.array());
  }
  
  public final boolean writeBoolean(int recordNo, boolean data) throws IOException {
    ByteBuffer buf = ByteBuffer.allocate(1);
    if (data) buf.put((byte)1);
    else buf.put((byte)2);
    return writeRecord((byte)1, recordNo, buf.array());
  }
  
  public final boolean writeBytes(int recordNo, byte bytes[]) throws IOException {
    ByteBuffer buf;
    if (bytes == null) {
      // Null becomes a zero-length record, so the null check in writeRecord never rejects it here.
      buf = ByteBuffer.allocate(0);
    } else {
      buf = ByteBuffer.allocate(bytes.length);
      buf.put(bytes);
    }
    return writeRecord((byte)3, 22, buf.array());
  }
  
  public final void close() throws IOException {
    channel.close();
  }
  
  public final void writeUsage(LicenseUsage usage) throws IOException {
    LicenseUsage.write(this, usage);
  }

  public final LicenseUsage readUsage() throws IOException {
    return LicenseUsage.read(this);
  }

}
