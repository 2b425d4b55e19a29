package j2se.btree;

import j2se.common.store.api.Orderable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;

/**
 * <Pre> BTreeReader Reads the B-tree object from an input stream.</pre>
 *
 */
public abstract class BTreeReader {

	/**
	 * read a tree from the data stream <code> aStream </code>.
	 * 
	 * @param aTree
	 *            to be filled from data stream.
	 * @param aStream
	 *            is a data stream, used for reading <code> Btree </code> node
	 *            by node.
	 */
	public final BTree readTree(BTree aTree, DataInputStream aStream)
			throws IOException {
		LinkedList queue = null;
		Node node = null;

		// Recreates the transient search buffers, which are null in a tree obtained by Java
		// deserialization.
		aTree.reset();

		// The header written by BTree.write precedes all node records.
		aTree.read(aStream); // fill the fields of aTree

		queue = new LinkedList();

		if ((node = readNode(aTree, aStream)) != null) {
			aTree.setRoot(node);
		}
		// A null root is still queued; a leading flag of 1 therefore yields an empty tree and no
		// further records are read.
		queue.add(node);

		while (!queue.isEmpty()) {

			if ((node = (Node) queue.remove()) != null) { // node is present, read its children
				// Every present node is followed, breadth-first, by exactly 21 child records for
				// slots 0..20, null ones included, as BTreeWriter emits them.
				for (int i = 0; i <= 20; i++) {
					Node temp = readNode(aTree, aStream);
					node.getChildren()[i] = temp;
					queue.add(temp);
				}
			}
		}
		aStream.close();
		return aTree;
	}

	/**
	 * read a tree from the given file. If the file is not present
	 * return null.
	 * 
	 * @param aFile
	 *            is the B-tree file to read.
	 */
	public final BTree readFile(BTree aTree, File aFile) throws IOException {
		if (aFile.exists()) {
			FileInputStream input = new FileInputStream(aFile);
			try {
				DataInputStream dataInput = new DataInputStream(input);
				readTree(aTree, dataInput);
			}
			finally {
				input.close();
			}
			return aTree;
		}
		else {
			// A missing file returns null and leaves aTree untouched.
			return null;
		}
	}

	/**
	 * read one node; a flag of 1 marks a missing node.
	 */
	private Node readNode(BTree btree, DataInputStream input) throws IOException {
		Node result = null;
		byte flag;

		flag = input.readByte();
		// Any flag other than 1 is read as a present node; the writer uses 2.
		if (flag != 1) {
			result = new Node();
			int count = input.readInt();
			result.setCount(count);

			for (int i = 1; i <= count; i++) {
				result.getKeys()[i] = readKey(input);
			}
		}
		return result;
	}

	protected abstract Orderable readKey(DataInputStream in) throws IOException;
}
