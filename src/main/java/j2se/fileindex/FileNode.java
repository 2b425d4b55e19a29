package j2se.fileindex;

import j2se.common.ui.Log;
import j2se.filefoldersearchcommon.SearchNode;

import java.io.Serializable;

/**
 * A substring of the file index; its postings, the numbers of the files
 * holding it, are an IdList kept in the store of the FileIndex.
 */
public class FileNode extends SearchNode implements Serializable {

	public FileNode() {
		super();
	}

	public FileNode(String text) {
		super(text);
	}

	public int[] getPostings() {
		int[] ids = null;
		if (position == -1) {
			Log.log(" postingListId_ is -1 for the node " + text);
		} else {
			ids = FileIndex.getInstance().readAnchor(position).getIds();
		}
		return ids;
	}

	public final void addPosting(int id) {
		FileIndex index = FileIndex.getInstance();
		IdList list = null;
		if (position == -1) {
			list = new IdList();
			index.insert(list);
			position = list.getBusinessObjectId();
			index.getObjectStore().insert(list);
		} else {
			list = index.readAnchor(position);
		}
		int[] ids = list.getIds();
		if (ids == null || ids[ids.length - 1] != id) {
			list.addId(id);
		}
	}

	@Override
	public byte getType() {
		return 1;
	}
}
