package j2se.storage;

import j2se.btree.BTree;
import j2se.common.store.api.Orderable;
import j2se.common.ui.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/** A class used for managing the freespace.
 * <p/>
 * The freespace is identified by a Span. Each
 * span has a start and an end position. The free
 * spans are kept in a tree ordered by size and in
 * byStart and byEnd trees for finding neighbours.
 */
public final class FreeSpaceManager {
    
  /**
   * This tree holds SpanLists ordered by length. leftAnchorTree finds a span by its start and
   * rightAnchorTree by its end, as free and truncate use them.
   */
  private BTree freeSpaceTree = null;
  private BTree leftAnchorTree = null;
  private BTree rightAnchorTree = null;
  
  private FileChannel channel = null;
  
  /**
   * Regions shorter than 16 bytes are never recorded and so are never reused.
   */
  private static final int MIN_SIZE = 16;
  
  private ByteArrayOutputStream buffer = 
          new ByteArrayOutputStream();
  /**
   * The reader and writer are static and shared by all instances.
   */
  private static RecordListWriter s_KeyWriter = new RecordListWriter();
  private static SpanListReader s_KeyReader = new SpanListReader();
  
    /** Constructor for FreeSpaceManager.
     */
    public FreeSpaceManager() { }
  
    /** Creates a new freespace manager for the given 
     * FileChannel.
     * @param fileChannel_
     * @exception IOException if freeSpace file cannot
     * be read.
     */
    public FreeSpaceManager(FileChannel fileChannel_) 
            throws IOException {
        this();
        channel = fileChannel_;
        // Only freeSpaceTree is ever written to the file. The anchor trees are built with it, and
        // an empty file starts with all trees empty.
        if(channel.size() > 0) {
            ByteBuffer buf = 
                    ByteBuffer.allocate((int)channel.size());
            channel.read(buf, 0);
            ByteArrayInputStream aByteInpStream = 
                    new ByteArrayInputStream(buf.array());
            freeSpaceTree = new BTree();
            DataInputStream aDataInputStream = 
                    new DataInputStream(aByteInpStream);
            s_KeyReader.readTree(freeSpaceTree, aDataInputStream);
            leftAnchorTree = new BTree((byte) 1, 
                    freeSpaceTree);
            rightAnchorTree = new BTree((byte) 2, 
                    freeSpaceTree);
        } else {
            freeSpaceTree = new BTree((byte) 3);
            leftAnchorTree = new BTree((byte) 1);
            rightAnchorTree = new BTree((byte) 2);
        }
    }
  
    /** 
     * @exception IOException if cannot close file.
     */
    public final void close()
            throws IOException {
        channel.close();
    }
    
    /** Find the Span on the file in which the given object
     * can be lodged. It is the responsibility of the caller to
     * allocate part or all of the Span and free the rest of the span.
     * @param objectLength_ 
     * @return 
     */
    public final Span findSpan(int objectLength_) {
        Span rc = null;
        Orderable freeSpace = null; 
        // The caller must take the returned span out of the trees itself, which store does through
        // truncate.
        freeSpace = freeSpaceTree.nearestKey(objectLength_);
 
        if(freeSpace == null) {
            return null;
        } else {
            SpanList spanList = (SpanList)freeSpace;
            rc = spanList.first();
        }
        return rc;
    }

    /** Flushes the free space tree to the channel.
     * 
     * @exception IOException 
     */
    public final void flush()
            throws IOException {
        // The whole size tree is rewritten from offset 0 on every flush.
        channel.write(valueOf(buffer, freeSpaceTree), 
                0);
    }
    
    private ByteBuffer valueOf(ByteArrayOutputStream aByteArrayOutpStream_,
        BTree aBTree_) throws IOException {
        buffer.reset();
        DataOutputStream aDataOutpStream = 
            new DataOutputStream(buffer);
        s_KeyWriter.writeTree(aBTree_, aDataOutpStream);
        return ByteBuffer.wrap(buffer.toByteArray());
    }
  
    /** Insert a freespace into the BTrees.
     * 
     * @param anOrderable 
     */
    private void insertFreeSpan(Span anOrderable) {
        // Spans of equal length share one SpanList in the size tree; a length not seen before gets
        // a new list.
        Orderable retrievedValue = freeSpaceTree.findInt(anOrderable.getLength());
        if(retrievedValue == null) { 
            // no free span of the given length
            SpanList spanList = new SpanList(anOrderable);
            boolean freeSpaceFit = freeSpaceTree.insert(spanList);
            if(!freeSpaceFit) {
                System.out.println("failed to insert in " +
                        "freeSpaceDSTree_ " + anOrderable);
            }
        } else {
            ((SpanList)retrievedValue).addSpan(anOrderable);
        }
        
        // Each span, unlike the size tree's lists, is entered individually in both anchor trees.
        boolean leftAnchored = leftAnchorTree.insert(anOrderable);
        if(!leftAnchored) {
            System.out.println("failed to insert in " +
                    "leftAnchorFreeSpaceDSTree_ " + anOrderable);
        }
        rightAnchorTree.insert(anOrderable);
    }

    /** Remove a free span from the BTrees.
     * @param toBeDeletedFreeSPaceDS_
     */
    private void removeFreeSpan(Span toBeDeletedFreeSPaceDS_) {
        Orderable remainingObject = freeSpaceTree.findInt(
            toBeDeletedFreeSPaceDS_.getLength()); 
        if(remainingObject == null) {
            System.out.println(" error toBeDeletedFreeSPaceDS " +
                    "not existing " + toBeDeletedFreeSPaceDS_);
        } else {
          SpanList spanList = (SpanList)remainingObject;
          // Removing the last span of a length drops the whole list from the size tree. Otherwise
          // the span is removed from the list by matching its start.
          if( spanList.count() <= 1 ) {
              boolean freeSpaceRemoved = freeSpaceTree.remove(spanList);
              if(!freeSpaceRemoved) {
                  System.out.println("failed to delete in freeSpaceDSTree_ "
                          + spanList + " " + toBeDeletedFreeSPaceDS_.getLength());
                  Orderable ord = freeSpaceTree.findInt(
                      toBeDeletedFreeSPaceDS_.getLength()); 
                  System.out.println(" shoule have been deleted " + ord);
              }
          } else {
              spanList.removeSpan(toBeDeletedFreeSPaceDS_);
          }
        }
        boolean leftRemoved = leftAnchorTree.remove(
                toBeDeletedFreeSPaceDS_);
        if(!leftRemoved) {
            System.out.println("failed to delete in " +
                  "leftAnchorFreeSpaceDSTree_ " + 
                  toBeDeletedFreeSPaceDS_);
        }

        boolean rightRemoved = rightAnchorTree.remove(
                toBeDeletedFreeSPaceDS_);
        if(!rightRemoved) {
            Log.log("failed to delete in " +
                    "rightAnchorFreeSpaceDSTree_ " + 
                    toBeDeletedFreeSPaceDS_);
        }
    }

    /** Marks the given region as free, merging it with free neighbours.
     * @param position_
     * @param length_
     */
    public final void free(int position_, int length_) {
        // Span ends are inclusive. For example, position 100 and length 20 cover 100..119, so a
        // left neighbour ends at 99 and a right one starts at 120.
        if(length_ >= MIN_SIZE) { //otherwise throw it away
            // try to fit Spans together if its neighbours
            // are also free
            Span precedingFreeSpanDS = null;
            Span succeedingFreeSpanDS = null;
            Orderable maybeLeftNeighbour = rightAnchorTree.findInt(position_ - 1);
            Orderable maybeRightNeighbour = leftAnchorTree.findInt(position_ + length_);
            
            if( maybeLeftNeighbour != null ) {
              precedingFreeSpanDS  = (Span)maybeLeftNeighbour;
            }
            if( maybeRightNeighbour != null ) {
              succeedingFreeSpanDS = (Span)maybeRightNeighbour;
            }
            
            Span freeSpanToBeInserted = null;
            // Neighbours are removed before the merged span is inserted, so each byte stays in at
            // most one free span.
            if(precedingFreeSpanDS == null && succeedingFreeSpanDS == null) {
                freeSpanToBeInserted = Span.ofLength(position_, length_);
            } else if(precedingFreeSpanDS == null) {
                freeSpanToBeInserted = new Span(position_, succeedingFreeSpanDS.getEnd());
                removeFreeSpan(succeedingFreeSpanDS);
            } else if(succeedingFreeSpanDS == null) {
                int position = precedingFreeSpanDS.getStart();
                freeSpanToBeInserted = new Span(position, position_ + length_ - 1);
                removeFreeSpan(precedingFreeSpanDS);
            } else {  
                // there was a freeSpace on either side
                freeSpanToBeInserted = new Span( precedingFreeSpanDS.getStart(),
                    succeedingFreeSpanDS.getEnd());
                removeFreeSpan(precedingFreeSpanDS);
                removeFreeSpan(succeedingFreeSpanDS);
            }
            insertFreeSpan(freeSpanToBeInserted);
        }
    }

 
    /** Removes the span and frees its rest from anEnd_ on.
     * @param aSpace_
     * @param anEnd_
     */
    public final void truncate(Span aSpace_, int anEnd_) {
        removeFreeSpan(aSpace_);
        // anEnd_ is the first byte after the object. For example, span 100..199 with anEnd_ 160
        // gives 40 bytes, 160..199.
        int lengthToAdd = aSpace_.getEnd() - anEnd_ + 1;
        if(lengthToAdd >= MIN_SIZE
            & lengthToAdd > 0) {
            // anEnd_ + lengthToAdd is the span's end + 1, so only a free span starting right after
            // it can merge. The left side holds the object.
            Orderable maybeExistingRightNeighbour = leftAnchorTree.findInt(anEnd_ + lengthToAdd);
            Span rightNeighbourFreeSpanDS = null;
            if( maybeExistingRightNeighbour == null ) {
                insertFreeSpan(Span.ofLength(anEnd_, lengthToAdd));
            } else {
                // there is a free space to the right
                rightNeighbourFreeSpanDS = (Span)maybeExistingRightNeighbour;
                Span merged = new Span(anEnd_, rightNeighbourFreeSpanDS.getEnd());
                removeFreeSpan(rightNeighbourFreeSpanDS);
                insertFreeSpan(merged);
            }
        }
    }  
 
}
