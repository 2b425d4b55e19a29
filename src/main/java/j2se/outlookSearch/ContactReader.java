package j2se.outlookSearch;

import j2se.btree.BTreeReader;
import j2se.common.store.api.Orderable;
import j2se.filefoldersearchcommon.SearchNode;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Custom BTree reader class that reads the FileNode Keys
 * 
 */
public final class ContactReader extends BTreeReader {
    
    /**
     * Method to read a key from the persistent store.
     */
    @Override
    protected final Orderable readKey(DataInputStream dis_) throws IOException {
        return SearchNode.read(dis_);
    }
    
}
