package j2se.outlookSearch;

import java.io.Serializable;
import java.util.HashMap;

import j2se.btree.BTree;
import j2se.common.store.api.Orderable;
import j2se.common.ui.Log;
import j2se.fileindex.FileNode;

/**
 * This is custom FileNode Class that points to the PostingList which actually
 * stores the postings and the payload.
 * 
 * 
 */

public final class PostingListNode extends FileNode implements Orderable, Serializable {
    
    public PostingListNode() {
        super();
    }
    
    /**
     * Constructor
     */
    public PostingListNode(String key_) {
        super(key_);
    }
    
    /**
     * Method to retrieve postings for this node. The posting list is read
     * through the indexer.
     */
    @Override
    public final int[] getPostings() {
        int[] retval = null;
        // A position of -1 means the node has no posting list yet. In that case null is returned.
        if (position == -1) {
            Log.log(" postingListId_ is -1 for the node " + text);
        } else {
            PostingList p = OutlookIndexer.getInstance().readAnchor(position);
            retval = p.getIds();
        }
        return retval;
    }
    
    /**
     * Method to add a posting to this node. A new posting list is created,
     * registered and inserted into the index table when the node has none yet.
     */
    public final void addPosting(int id_, byte[] score_, boolean isUpdate) {
        OutlookIndexer indexer = OutlookIndexer.getInstance();
        BTree indexTable = indexer.getIndexTable();
        
        PostingList p = null;
        // The posting list is inserted into the indexer before its business object id is read.
        // That id becomes the node's position, which later calls pass to readAnchor.
        if (position == -1) {
            p = new PostingList();
            indexer.insert(p);
            position = p.getBusinessObjectId();
            indexTable.insert(p);
        } else {
            p = indexer.readAnchor(position);
        }
        // If readAnchor returns null, the posting is dropped without notice.
        if (p != null) {
            p.addPosting(id_, score_, isUpdate);
        }
    }
    
    /**
     * Method to add scores to this node.
     */
    public final void accumulateScores(HashMap accumulator_) {
        // Nodes without a posting list add nothing to the accumulator.
        if (position != -1) {
            OutlookIndexer indexer = OutlookIndexer.getInstance();
            PostingList p = indexer.readAnchor(position);
            p.accumulateScores(accumulator_);
        }
    }
    
    @Override
    public final byte getType() {
        return 3;
    }
    
}
