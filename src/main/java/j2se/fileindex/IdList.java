/*
 * Holds an array of integer ids that grows as ids are added, and stores or loads it through shared
 * int-array helpers.
 */
package j2se.fileindex;

import j2se.common.ui.CommonUtils;
import j2se.filefoldersearchcommon.SearchResultBase;

import java.io.DataInput;
import java.io.DataOutput;

public class IdList extends SearchResultBase {

	protected int[] ids = null;

	/**
	 * Each call allocates an array one slot longer and copies the old contents into it. For
	 * example, [4,7] plus 9 becomes a new length-3 array [4,7,9].
	 */
	public final void addId(int id) {

		if (ids == null || ids.length == 0) {
			ids = new int[1];
		} else {
			int length = 0;
			int[] nIds = new int[(length = ids.length) + 1];
			System.arraycopy(ids, 0, nIds, 0, length);
			ids = nIds;
		}

		ids[ids.length - 1] = id;
	}

	/**
	 * Returns the internal array itself, which is null before the first add.
	 */
	public final int[] getIds() {
		return ids;
	}

	@Override
	public void writeFields(DataOutput output) {
		CommonUtils.writeIAtoDos(ids, output);
	}

	@Override
	public void readFields(DataInput input) {
		ids = CommonUtils.readIAFromDIS(input);
	}

	public byte getTypeCode() {
		return -1;
	}

}
