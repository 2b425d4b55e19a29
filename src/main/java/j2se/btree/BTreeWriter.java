package j2se.btree;

import j2se.common.store.api.Orderable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

/**
 * BTreeWriter writes the B-tree <code> aTree </code> to the data stream
 * <code> aStream </code>.<br>
 * 
 * <br>
 * <br>
 * purpose: write the populated BTree to an outputstream or file. <br>
 * 
 *  
 */
public abstract class BTreeWriter {

	/**
	 * purpose: write a tree to the specified stream.
	 * 
	 * @param aTree
	 *            to be written to the data stream.
	 * @param aStream
	 *            is a data stream, used for writing <code> Btree </code> node
	 *            by node.
	 */
	public final void writeTree(BTree aTree, DataOutputStream aStream)
			throws IOException {
		if (aTree == null) {
			return;
		}
		LinkedList queue = new LinkedList();
		Node temp = null;

		aTree.write(aStream);


		// Breadth-first order; a null root is written as a single byte 1.
		queue.add(aTree.getRoot());

		while (!queue.isEmpty()) {
			temp = (Node) queue.remove();
			if (temp == null) {
				aStream.writeByte(1); // missing node
			}
			else {
				aStream.writeByte(2); // present node
				int count = temp.getCount();
				aStream.writeInt(count);
				for (int i = 1; i <= count; i++) {
					writeKey(temp.getKeys()[i], aStream);
				}

				// All 21 child slots are written, not just 0..count, because the reader expects a
				// fixed 21 records per present node.
				for (int i = 0; i <= 20; i++) {
					queue.add(temp.getChildren()[i]);
				}
			}
		}
		aStream.flush();
		// writeTree closes the stream itself, so callers must not write to it afterwards.
		aStream.close();
	}

	/**
	 * save this tree to the file.
	 */
	public final void writeFile(BTree aTree, File aFile) throws IOException {
		if (aTree == null) {
			return;
		}
		else {
			FileOutputStream output = new FileOutputStream(aFile);
			try {
				DataOutputStream dataOutput = new DataOutputStream(output);
				writeTree(aTree, dataOutput);
			}
			finally {
				output.close();
			}
		}
	}

	protected abstract void writeKey(Orderable key, DataOutputStream out) throws IOException;
}
