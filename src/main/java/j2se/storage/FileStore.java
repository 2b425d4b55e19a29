/*
 * Keeps variable-length serialized objects in three files of one directory: a location file of
 * 8-byte anchors (an offset and a length in the db file), the db file holding the object bytes,
 * and an index file through which a FreeSpaceManager records reusable db regions. A business
 * object id is the byte offset of its anchor; insert hands one out through allocateAnchor, and
 * store and load then use it. open must run before any other call. store rewrites an object in
 * place when its size is unchanged; otherwise it frees the old region and places the bytes in a
 * free span or at the end of the db file.
 */
package j2se.storage;

import j2me.mobile_common.interfaces.SavableIfc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * Stores business objects in a directory holding a location file
 * (anchors), a db file (object bytes) and an index file (free space).
 */
public class FileStore {
    private FileChannel locationChannel = null;
    private FileChannel dbChannel = null;
    private FileChannel indexChannel = null;
    
    
    /**
     * Built in open over indexChannel, so the free-space index lives in the same file the store
     * locks during a write.
     */
    private FreeSpaceManager freeSpace = null;
    
    /**
     * Eight bytes, one anchor's two ints; shared by every call to readAnchor, so that method is
     * synchronized.
     */
    private ByteBuffer readBuffer = ByteBuffer.allocate(2 * Integer.SIZE / 8);
    /**
     * Eight-byte scratch buffer for writing anchors, shared by allocateAnchor and writeAnchor,
     * which are both synchronized.
     */
    private ByteBuffer writeBuffer = ByteBuffer.allocate(2 * Integer.SIZE / 8);
    
    /**
     * Reused for every serialization and reset at the start of each storeObject call.
     */
    private ByteArrayOutputStream bufferStream
            = new ByteArrayOutputStream();

    private transient Thread shutdownHook = null;    
    
    /** Constructor for FileStore; registers a hook closing the store
     * on shutdown.
     */
    public FileStore() {
        // Registered at construction, so the store is closed on virtual machine shutdown even if
        // close is never called.
        shutdownHook = new Thread(new ShutdownTask(this));
        Runtime.getRuntime().addShutdownHook(shutdownHook );
    }
    
    /** open the database
     * 
     * @param aDirectory
     * 
     * @throws IOException 
     */
    public final void open(File aDirectory)
            throws IOException {
        // Each file opens in "rwd" mode, so every write to its content goes synchronously to the
        // storage device; a missing file is created.
        String fileName = aDirectory + "/location";
        RandomAccessFile locationFile = new RandomAccessFile(fileName, "rwd");
        
        fileName = aDirectory + "/db";
        RandomAccessFile dbFile = new RandomAccessFile(fileName, "rwd");
        
        fileName = aDirectory + "/index";
        RandomAccessFile freeSpaceFile = 
                new RandomAccessFile(fileName, "rwd");
        
        locationChannel = locationFile.getChannel();
        dbChannel = dbFile.getChannel();
        indexChannel = freeSpaceFile.getChannel();
        
        // Reads any existing free-space tree from the index file; an empty file starts with empty
        // trees.
        freeSpace = new FreeSpaceManager(indexChannel);
    }
    
    /** close the database
     * 
     */
    public final void close() {
        try {
            if(locationChannel != null) {
                locationChannel.close();
            }
            if(dbChannel != null) {
                dbChannel.close();
            }
            if(indexChannel != null) {
                indexChannel.close();
            }
            if(freeSpace != null) {
                freeSpace.close();
            }
        } catch(IOException ex) {
            System.out.println("IOException while sutting down " + ex);
        } finally {
            // Clearing the fields makes a second call, such as the shutdown hook after an explicit
            // close, do nothing.
            locationChannel = null;
            dbChannel = null;
            indexChannel = null;
            freeSpace = null;
        }
    }
    
    /** look up the anchor (location, size) for any object
     * containing its location in the db channel and
     * size (length of allocated space)
     * 
     * @param anchorLoc 
     * 
     * @throws IOException 
     * 
     * @return  
     */
    private synchronized int[] readAnchor(final int anchorLoc) throws IOException {
        readBuffer.clear();
        // Positional read that leaves the channel position unchanged; at or past end of file it
        // returns -1 and the method yields null.
        int numRead = locationChannel.read(readBuffer, anchorLoc);
        int[] result = null;
        if(numRead > 0) {
            result = new int[2];
            result[0] = readBuffer.getInt(0);
            result[1] = readBuffer.getInt(Integer.SIZE/8);
            // An anchor still holding the -1 pair written by allocateAnchor counts as unset, so a
            // freshly inserted id reads as absent until store writes it.
            if(result[0] == -1 || result[1] == -1) {
                result = null;
            }
        }
        return result;
    }

    
    /** allocate a new anchor 
     * 
     * @return  
     */
    private synchronized int allocateAnchor() {
        try {
            // New anchors are appended: a 24-byte location file gives id 24 and grows to 32 bytes.
            int anchorLoc = (int)locationChannel.size();
            FileLock locationLock = null;
            try {
                locationLock = locationChannel.lock();
                writeBuffer.clear();
                writeBuffer.putInt(-1);
                writeBuffer.putInt(-1);
                writeBuffer.flip();
                locationChannel.write(writeBuffer, anchorLoc);
            } finally {
                if(locationLock != null) {
                    locationLock.release();
                }
            }
            return anchorLoc;
        } catch(Throwable t) {
            // Rethrows IOException and other checked failures unchanged, without wrapping them.
            throw sneakyThrow(t);
        }
    }
    
    /** write the object bytes at the given location of the db channel
     */
    private void writeObjectBytes(final int location, ByteBuffer aBuffer)
            throws IOException {
        dbChannel.write(aBuffer, location);
    }
    
    private synchronized ByteBuffer writeAnchor(
            final int anchorLoc, 
            final int objectLoc, 
            ByteBuffer aBuffer) 
                    throws IOException {
        // The object bytes are written before the anchor that points to them; the anchor's length
        // is the buffer capacity because the buffer wraps an array of exactly the serialized size.
        writeObjectBytes(objectLoc, aBuffer);
        writeBuffer.clear();
        writeBuffer.putInt(objectLoc);
        writeBuffer.putInt(aBuffer.capacity());
        writeBuffer.flip();
        locationChannel.write(writeBuffer, anchorLoc);
        return aBuffer;
    }
    
    /** store the savable at its business object id
     * 
     * @param aSavableIfc_
     */
    public final synchronized void store(SavableIfc aSavableIfc_) {
        storeObject(aSavableIfc_, true);
    }
    
    /**
     * userTransaction_ is not read; store always passes true.
     */
    private synchronized void storeObject(SavableIfc aSavableIfc_,
            boolean userTransaction_) {
        try {
            boolean refreshIndexOnWrite = true;
            int anchorLoc = aSavableIfc_.getBusinessObjectId();
            bufferStream.reset();
            DataOutputStream dos = new DataOutputStream(bufferStream);
            aSavableIfc_.fillUpDOS(dos);
            dos.flush();
            // The wrapped array has exactly the serialized length, so its capacity is the object
            // size used for every size comparison below.
            ByteBuffer buffer = ByteBuffer.wrap(bufferStream.toByteArray());
            
            FileLock locationLock = null;
            FileLock dbLock = null;
            FileLock freeSpaceLock = null;
            try {
                // Exclusive locks on all three files are held while the anchor, the data and the
                // free space are changed together, and they are released in finally.
                locationLock = locationChannel.lock();
                dbLock = dbChannel.lock();
                freeSpaceLock = indexChannel.lock();
                final int byteBufferCapacity = buffer.capacity();
                int[] storedLocation = readAnchor(anchorLoc);
                if(storedLocation != null) {
                    final int dataLoc = storedLocation[0];
                    final int dataLength = storedLocation[1];
                    // Same size as before, for example anchor (100, 40) with a 40-byte buffer: the
                    // bytes are overwritten at 100 and the anchor is left unchanged.
                    if(byteBufferCapacity == dataLength) {
                        writeObjectBytes(dataLoc, buffer);
                        if(refreshIndexOnWrite) {
                            freeSpace.flush();
                        }
                        return;
                    }
                    // The old region is freed before the search, so it can be reused at once,
                    // possibly merged with free neighbours.
                    freeSpace.free(dataLoc, dataLength);
                }
                Span span = freeSpace.findSpan(byteBufferCapacity);
                if(span == null) {
                    // No free span is large enough, so the object is appended at the current end
                    // of the db file.
                    final int newObjectLoc = (int)dbChannel.size();
                    writeAnchor(anchorLoc, newObjectLoc, buffer);
                } else {
                    final int newObjectLoc = span.getStart();
                    writeAnchor(anchorLoc, newObjectLoc, buffer);
                    // The rest of the span after the object goes back to free space; a span
                    // 200..299 with a 40-byte object frees 240..299, which is 60 bytes.
                    freeSpace.truncate(span,
                                newObjectLoc + buffer.capacity());
                }
                // refreshIndexOnWrite is fixed to true, so the whole free-space tree is rewritten
                // to the index file after every store.
                if(refreshIndexOnWrite) {
                    freeSpace.flush();
                }
            } finally {
                if(locationLock != null) {
                    locationLock.release();
                }
                if(dbLock != null) {
                    dbLock.release();
                }
                if(freeSpaceLock != null) {
                    freeSpaceLock.release();
                }
            }
        } catch(Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    /** insert the savable into the database, assigning (allocating) it
     * an anchor, making it a business object
     * 
     * @param aSavableIfc_
     */
    public final synchronized void insert(SavableIfc aSavableIfc_) {
        // The anchor offset becomes the object's id before store runs, because store finds its
        // anchor through that id.
        aSavableIfc_.setBusinessObjectId(allocateAnchor());
        store(aSavableIfc_);
    }
    
    
    /** load the business object at aBusinessObjectId, returning a
     * dataInputStream for the raw data
     * 
     * @param aBusinessObjectId 
     * 
     * @return  
     */
    public final DataInputStream load(int aBusinessObjectId) {
        try {
            ByteBuffer buffer = null;
            int[] locationData = readAnchor(aBusinessObjectId);
            // Returns null both for an id with no anchor and for one that was allocated but never
            // stored.
            if(locationData == null) {
                System.out.println("Non Existent anchorLocation " + aBusinessObjectId);
            } else if(locationData[1] < 0) {
                System.out.println("Object size is negative " + locationData[1]);
            } else {
                // Reads exactly the stored length from the recorded offset; the stream built from
                // it covers the whole array.
                buffer = ByteBuffer.allocate(locationData[1]);
                dbChannel.read(buffer, locationData[0]);
            }
            if(buffer == null) {
                return null;
            }
            ByteArrayInputStream aByteInpStream = 
                    new ByteArrayInputStream(buffer.array());
            return new DataInputStream(aByteInpStream);
        } catch(Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
        
    /** load the business object at business_object_id into aSavableIfc_
     * 
     * @param aSavableIfc_ 
     */
    protected final SavableIfc loadInto(SavableIfc aSavableIfc_,
            int business_object_id) {
        // The stream from load may be null, and it is passed to updateMyself as it is.
        DataInputStream dis = load(business_object_id);
        aSavableIfc_.updateMyself(dis);
        return aSavableIfc_;
    }

    /** rethrows the given throwable without declaring it */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the call site infer T as an unchecked type, so callers can write
        // "throw sneakyThrow(t)" and the compiler treats that point as unreachable.
        throw (T) thrown;
    }
}
