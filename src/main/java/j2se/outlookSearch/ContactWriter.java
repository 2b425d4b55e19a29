package j2se.outlookSearch;

import java.io.DataOutputStream;
import java.io.IOException;

import j2se.btree.BTreeWriter;
import j2se.common.store.api.Orderable;

/**
 * Custom BTree writer class that writes the file node custom Postings List to
 * Persitent storage.
 * 
 */
public final class ContactWriter extends BTreeWriter {
    
    /**
     * Method to write out the FileNode keys.
     */
    @Override
    protected final void writeKey(Orderable key_, DataOutputStream dos_) throws IOException {
        // A key that is not a PostingListNode, null included, writes no bytes at all.
        if (key_ != null && key_ instanceof PostingListNode) {
            ((PostingListNode) key_).write(dos_);
        }
    }
    
}
