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
        if (postingListId == -1) {
            Log.log(" postingListId_ is -1 for the node " + nodeKey);
        } else {
            PostingList p = OutlookIndexer.getInstance().readAnchor(postingListId);
            retval = p.getIds();
        }
        return retval;
    }
    
    /**
     * Method to add a posting to this node. A new posting list is created,
     * registered and inserted into the index table when the node has none yet.
     */
    public final void addPosting(int id_, byte[] score_, boolean isUpdate) {
        OutlookIndexer lof = OutlookIndexer.getInstance();
        BTree indexTable = lof.getIndexTable();
        
        PostingList p = null;
        if (postingListId == -1) {
            p = new PostingList();
            lof.register(p);
            postingListId = p.getBusinessObjectId();
            indexTable.insert(p);
        } else {
            p = lof.readAnchor(postingListId);
        }
        if (p != null) {
            p.addPosting(id_, score_, isUpdate);
        }
    }
    
    /**
     * Method to add scores to this node.
     */
    public final void accumulateScores(HashMap accumulator_) {
        if (postingListId != -1) {
            OutlookIndexer lof = OutlookIndexer.getInstance();
            PostingList p = lof.readAnchor(postingListId);
            p.accumulateScores(accumulator_);
        }
    }
    
    @Override
    public final byte getTypeCode() {
        return 3;
    }
    
}
