package j2se.btree;

import j2se.common.store.TextItem;
import j2se.common.store.api.Orderable;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;

/**
 * an implementation of B-tree ADT. <br>
 * BTree is a <CODE>Serializable</CODE> object to store Orderable keys, which
 * can be looked up by an integer key or by a TextItem. <BR>
 * 
 * purpose: <br>
 * 1. insert a key into the tree,<br>
 * 2. remove a key from the tree, <br>
 * 3. nearest to key operation, <br>
 * 4. holds orderable data objects and sorts them based on the order type of
 * this tree. <br>
 * 
 * protocol: <br>
 * I. <BR>
 * <ul>
 * <li>setRoot(Node)
 * <li>getRoot()
 * </ul>
 * II. public boolean insert(Orderable), insert Orderable keys to B-tree node(s). <BR>
 */
public class BTree implements Serializable {

	protected Node root = null;

	private byte order = -1;

	/**
	 * Counts keys added minus keys removed. write stores only this and order, so it survives while
	 * the nodes are stored separately by BTreeWriter.
	 */
	private int keyCount = 0; // used during store and recall

	/**
	 * These buffers are transient and BTree's field initializers do not run on Java
	 * deserialization, so they start null there; reset() recreates them. findInt and findString
	 * share them, so those lookups must not overlap.
	 */
	private transient TextItem keyBuffer = new TextItem("");

	private transient IntKey keyHolder = new IntKey();

	private transient boolean[] foundFlags = new boolean[1];

	private transient Node[] foundNodes = new Node[1];

	private transient int[] foundIndexes = new int[1];

	public BTree() {
	}

	/**
	 * create the BTree sorted based on some key <code> key </code>.
	 * @param orderType for ordering base of the Btree
	 */
	public BTree(byte orderType) {
		this();
		order = orderType;

	}

	/**
	 * copy the keys of this <code> Btree</code> tree.
	 * @param orderType is the order type of this tree.
	 * @param tree is source Btree tree for key copies.
	 */
	public BTree(byte orderType, BTree tree) {
		this(orderType);
		if (tree.root != null) {
			// Each key of the source tree must be a SpanList. Its spans, not the key itself, are
			// inserted and re-sorted by orderType, and a span whose order is already present is
			// dropped.
			tree.root.collectKeys(this);
		}
	}

	/**
	 * insert a key into this <code> BTree </code>.
	 * 
	 * @param aKey
	 *            to insert into this <code> BTree </code>.
	 * 
	 * @return true if the key has been inserted, false if it is already
	 *         in the tree.
	 */

	public final boolean insert(Orderable aKey) {
		boolean result = false;

		// tree is empty, root == null
		if (root == null) {
			// A new root is a leaf: all children null, first key in slot 1, since slot 0 of keys
			// is never used.
			root = new Node();
			root.keys[1] = aKey;
			root.count = 1;

			result = true;
			keyCount++;
		}
		else {
			// Returns false when a key of equal order already exists; keyCount grows only on a
			// real insertion.
			result = root.insertInto(aKey, this, order);
			if (result) {
				keyCount++;
			}
		}
		return result;
	}

	/**
	 * reinitialize the transient search buffers of this BTree.
	 */

	public void reset() {
		keyHolder = new IntKey();
		foundFlags = new boolean[1];
		foundNodes = new Node[1];
		foundIndexes = new int[1];

		keyBuffer = new TextItem("");
	}

	/**
	 * return the integer key object. If it is not there return null.
	 * 
	 * @return Orderable object, null if it is not there.
	 * @param integer
	 *            is the key value of the Orderable item.
	 */
	public final Orderable findInt(int integer) {
		Orderable result = null;
		if (root != null) {

			keyHolder.value = integer;
			foundFlags[0] = false;
			foundNodes[0] = null;
			this.root.search(this.keyHolder, this.foundFlags, this.foundNodes, this.foundIndexes, this.order);
			if (this.foundFlags[0]) {
				result = foundNodes[0].keys[foundIndexes[0]];
			}
		}
		return result;
	}

	/**
	 * Lets a caller pass its own buffer instead of the shared keyBuffer. aBuffer is overwritten
	 * even when the tree is empty, and a found key must be a TextItem or the cast fails.
	 */
	public final TextItem findWithBuffer(String aString, TextItem aBuffer) {
		TextItem result = null;
		aBuffer.setText(aString);

		Orderable tempResult = null;

		if (root != null) {

			foundFlags[0] = false;
			foundNodes[0] = null;

			this.root.search(aBuffer, foundFlags, foundNodes, foundIndexes, this.order);
			if (this.foundFlags[0]) {
				tempResult = foundNodes[0].keys[foundIndexes[0]];
			}

		}

		if (tempResult != null) {
			result = (TextItem) tempResult;
		}

		return result;
	}

	/**
	 * return TextItem object. If it is not there return null.
	 * 
	 * @param aString
	 *            is the match string.
	 * @return TextItem.
	 */
	public final TextItem findString(String aString) {
		return findWithBuffer(aString, keyBuffer);
	}

	public final boolean remove(Orderable aKey) {
		boolean result = false;
		if (root != null) {
			boolean[] founded = new boolean[1];
			// founded is scratch; only the returned flag matters.
			result = root.deleteInto(aKey, this, founded, this.order);
			if (result) // the key is deleted
			{
				keyCount--;
			}
		}
		return result;
	}

	/**
	 * return the key with the smallest order that is not less than
	 * <code> i </code>, null if there is none.
	 */
	public final Orderable nearestKey(int i) {
		if (root == null) {
			return null;
		}
		else {
			return root.findCeiling(i, this.order);
		}
	}

	public final void traverse(NodeVisitor action) {
		if (this.root != null) {
			this.root.accept(action);
		}
	}

	/**
	 * Writes only the header; read must take the same fields in the same order before any node
	 * record.
	 */
	public final void write(DataOutput out) throws IOException {
		out.writeByte(this.order);
		out.writeInt(this.keyCount);
	}

	public final void read(DataInput in) throws IOException {
		this.order = in.readByte();
		this.keyCount = in.readInt();

		System.out.println("number of nodes in Btree " + this.keyCount);
	}

	public final void setRoot(Node aNode) {
		root = aNode;
	}

	public final Node getRoot() {
		return root;
	}

}
