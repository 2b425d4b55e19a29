/*
 * Search node for folder names whose postings are ranges of folder ids held in RangeList objects,
 * reached through the FolderIndex singleton. A position of -1 marks a node with no list yet.
 * addPosting creates and stores the list on first use and records its id in position, and
 * getPostings then fetches the ranges through readAnchor.
 */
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

  /**
   * Returns null, after logging, when the node has no list yet.
   */
  public final int[][] getPostings() {
    int[][] arr = null;
    if (position == -1) {
      Log.log(" postingListId_ is -1 for the node " + text);
    }
    else {
      arr = FolderIndex.getInstance().readAnchor(position).getRanges();
    } // end if
    return arr;
  }

  public FolderNode(String label) {
    super(label);
  }

  public final void addPosting(int startId, int endId) {
    FolderIndex index = FolderIndex.getInstance();

    BTree objectStore = index.getObjectStore();
    RangeList list = null;
    if (position == -1) {
      list = new RangeList();
      index.insert(list);
      position = list.getBusinessObjectId();
      objectStore.insert(list);
    }
    else {
      // If findInt finds no cached list here, the null check below skips adding the range.
      list = (RangeList) objectStore.findInt(position);
    } // end if 
    if (list != null) list.addRange(startId, endId);
  }

  @Override
  public final byte getType() {
    return 2;
  }
}
