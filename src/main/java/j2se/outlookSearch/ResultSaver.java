package j2se.outlookSearch;

import j2me.mobile_common.interfaces.SavableIfc;
import j2se.btree.Node;
import j2se.btree.NodeVisitor;

/**
 * NodeVisitor subclass that saves every posting list held by a visited node.
 * 
 */
public final class ResultSaver extends NodeVisitor {

    private OutlookIndexer	session	= null;

    public ResultSaver(OutlookIndexer session) {
        super();
        this.session = session;
    }

    @Override
    public final void visit(Node node) {
        // the keys of a node start at index 1
        int len = node.getCount();
        for (int i = 1; i <= len; i++) {
            PostingList item = (PostingList) node.getKeys()[i];
            session.store((SavableIfc) item);
        }
    }

}
