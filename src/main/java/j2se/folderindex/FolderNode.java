package j2se.folderindex;

import j2se.btree.BTree;
import j2se.common.store.api.Orderable;
import j2se.common.ui.Log;
import j2se.filefoldersearchcommon.SearchNode;

import java.io.Serializable;

public final class FolderNode extends SearchNode implements Orderable, Serializable {

  // ----------------------------------------------------------------------------------------------

  /**
   * Constructor.
   * 
   */
  public FolderNode() {
    super();
  }

  public final int[][] getPostings() {
    int[][] arr = null;
    if (position == -1) {
      Log.log(" postingListId_ is -1 for the node " + text);
    }
    else {
      RangeList rangeList = FolderIndex.getInstance().readAnchor(position);
      arr = rangeList.getRanges();
    } // end if
    return arr;
  }

  public FolderNode(String label) {
    super(label);
  }

  public final void addPosting(int startId, int endId) {
    FolderIndex fprehandler_ = FolderIndex.getInstance();

    BTree objectStore = fprehandler_.getObjectStore();
    RangeList i = null;
    if (position == -1) {
      i = new RangeList();
      fprehandler_.insert(i);
      position = i.getBusinessObjectId();
      objectStore.insert(i);
    }
    else {
      i = (RangeList) objectStore.findInt(position);
    } // end if 
    if (i != null) i.addRange(startId, endId);
  }

  @Override
  public final byte getType() {
    return 2;
  }
}
