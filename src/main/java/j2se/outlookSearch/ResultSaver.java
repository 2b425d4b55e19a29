package j2se.outlookSearch;

import j2se.btree.Node;
import j2se.btree.NodeVisitor;

/**
 * NodeVisitor subclass that saves every posting list held by a visited node.
 * 
 */
public final class ResultSaver extends NodeVisitor {

    private OutlookIndexer	indexer	= null;

    public ResultSaver(OutlookIndexer indexer) {
        super();
        this.indexer = indexer;
    }

    @Override
    public final void visit(Node node) {
        // the keys of a node start at index 1
        int len = node.getCount();
        // Keys are read from index 1 through getCount() inclusive, and index 0 is never read. A
        // key that is not a PostingList throws ClassCastException.
        for (int i = 1; i <= len; i++) {
            PostingList item = (PostingList) node.getKeys()[i];
            indexer.store(item);
        }
    }

}
