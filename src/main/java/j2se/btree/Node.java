package j2se.btree;

import j2se.common.store.api.Orderable;
import j2se.storage.SpanList;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * an implementation of B-tree node concept. B-tree is a method to sort
 * the n-numbers of Orderable key objects, represented by <code> Orderable. </code>
 * <BR>
 * <br>
 * purpose: <br>
 * 1. addKey to the current node (tree),<br>
 * 2. remove key from the current node (tree), <br>
 * 3. nearest to key operation, <br>
 * 4. holds orderable data objects and sorts them. <br>
 * <br>
 * protocol: <br>
 * <BR>
 * <ul>
 * <li>search </li>
 * <li>insertInto </li>
 * <li> rebalanceChild </li>
 * <li> mergeChildren(i) <BR> 
 *   merge children[i] into children[i-1] and adjust key & node pointers. </li>
 * </ul>
 */
public final class Node implements Serializable {

	protected int count = 0; // current number of keys 

	protected Orderable keys[] = null; 

	private Node[] children = null;

	public Node() {
		// Keys use slots 1..20 and children slots 0..20. Child i holds keys ordered between
		// keys[i] and keys[i+1]. Every node but the root keeps 10..20 keys.
		keys = new Orderable[10 * 2 + 1]; // (M + 1) - entry
		children = new Node[10 * 2 + 1]; // (M + 1) - entry
	}


	/**
	 * purpose: search B-tree starting at this node for a
	 * specified key,<code> key </code>.
	 * <br>
	 * @param key
	 *            is the searched object.
	 * @param success
	 *            is set to true if the key has been found.
	 * @param nodeReturn
	 *            receives the node holding the key.
	 * @param iReturn
	 *            receives the position of the key in that node.
	 * */
	public final void search(Orderable key, boolean[] success, Node[] nodeReturn,
			int[] iReturn, byte aType) {
		// Descends without recursion; nodeReturn is set only on success.
		Node node = this;
		boolean finished = false;
		while (!finished) {
			node.searchNode(key, success, iReturn, aType);

			if (success[0]) { 
				nodeReturn[0] = node;
				finished = true;
			}
			else if (node.children[iReturn[0]] != null){
				node = node.children[iReturn[0]];
			} else {
				success[0] = false;
				finished = true;
			}
		}
	}

	/**
	 * local search called by <code> search </code>.
	 * 
	 * @param key
	 *            is matched against the <code> Orderable </code> keys
	 *            of this node.
	 * @param i
	 *            receives the position of the key, or of the child to descend into.
	 */
	private void searchNode(Orderable key, boolean[] success, int i[], byte aType) {
		// Order is by getOrder(aType) and equal orders count as a match. On a miss, i is the child
		// slot with keys[i] < key < keys[i+1]: for orders 10,20,30, key 25 gives 2, key 5 gives 0
		// and key 35 gives 3.
		success[0] = false;

		if (this.count == 0) {// empty node
			System.out.println("empty node count = 0 ");
			success[0] = false;
			i[0] = 0;
			return; 
		}

		key.compareWith(this.keys[1]);
		if (key.getOrder(aType) < this.keys[1].getOrder(aType)) { 
			success[0] = false; 
			i[0] = 0; 
			return; 
		}

		/* check if key > last node key */
		key.compareWith(this.keys[this.count]);
		if (key.getOrder(aType) > this.keys[this.count].getOrder(aType)) {
			// key is larger than keys Orderable objects
			success[0] = false; 
			i[0] = this.count; 
			return; 
		}

		int lo, hi, mid;
		boolean go;
		lo = 1;
		hi = this.count;
		go = true;

		// Keeps keys[lo] <= key <= keys[hi]; ranges of one to three keys are settled directly.
		do {
			switch(hi - lo) {
			case 0:
				// one item
				key.compareWith(this.keys[lo]);
				if (key.getOrder(aType) == this.keys[lo].getOrder(aType)) {
					success[0] = true;
					i[0] = lo;	// == hi	
				}
				else {
					success[0] = false;
					i[0] = lo;
				}
				go = false;
				break;
			case 1:
				// 2 items
				key.compareWith(this.keys[lo]);
				if (key.getOrder(aType) == this.keys[lo].getOrder(aType)) {
					success[0] = true;
					i[0] = lo;
				}
				else {
					key.compareWith(this.keys[hi]);
					if (key.getOrder(aType) == this.keys[hi].getOrder(aType)) {
						success[0] = true;
						i[0] = hi;
					}
					else {
						success[0] = false;
						i[0] = lo;
					}
				}
				go = false;
				break;
			case 2:
				// 3 items
				key.compareWith(this.keys[lo]);
				if (key.getOrder(aType) == this.keys[lo].getOrder(aType)) {
					success[0] = true;
					i[0] = lo;
				}
				else {
					lo = lo + 1;
					key.compareWith(this.keys[lo]);
					if (key.getOrder(aType) == this.keys[lo].getOrder(aType)) {
						success[0] = true;
						i[0] = lo;
					}
					else {
						key.compareWith(this.keys[hi]);
						if (key.getOrder(aType) == this.keys[hi].getOrder(aType)) {
							success[0] = true;
							i[0] = hi;
						}
						else {
							key.compareWith(this.keys[hi]);
							if (key.getOrder(aType) > this.keys[hi].getOrder(aType)) {
								success[0] = false;
								i[0] = hi;
							}
							else {
								key.compareWith(this.keys[lo]);
								if (key.getOrder(aType) > this.keys[lo].getOrder(aType)) {
									success[0] = false;
									i[0] = lo;
								}
								else {

									success[0] = false;
									// lo was advanced at the start of this case, so lo - 1 is the
									// first of the three keys, which the invariant places below
									// key.
									i[0] = lo - 1;
								}
							}
						}
					}
				}
				go = false;
				break;
			default:
				mid = (lo + hi) / 2;
				key.compareWith(this.keys[mid]);
				if (key.getOrder(aType) == this.keys[mid].getOrder(aType)) {
					success[0] = true;
					i[0] = mid;
					go = false;
				}
				else {
					key.compareWith(this.keys[mid]);
					if (key.getOrder(aType) < this.keys[mid].getOrder(aType)) {
						// hi becomes mid, not mid - 1, because keys[mid] still bounds key from
						// above.
						hi = mid;
					}
					else {
						lo = mid;
					}
				}
				break;
			} 
		} while (go && lo < hi); 
		// end while-loop

	}

	/**
	 * insert a key after the given position, shifting the following keys
	 * and children one place up.
	 * 
	 * @param aKey
	 *            to be added
	 * @param afterChild
	 *            refer to a subtree of <code> this </code> Node.
	 * @param position
	 *            is the position after which the key is inserted.
	 */
	private void insertKeyAt(Orderable aKey, Node afterChild, int position) {
		// The caller must ensure count < 20 so that slot count + 1 exists.
		for (int i = count; i >= position + 1; i--) {
			keys[i + 1] = keys[i];
			children[i + 1] = children[i];
		}

		keys[position + 1] = aKey;
		children[position + 1] = afterChild;
		count++;
	}

	/**
	 * split this full node into this and a new node and insert the key into
	 * the right one of them.
	 * 
	 * @param aKey
	 *            to be inserted.
	 * @param afterChild
	 *            is the child following <code> aKey </code>.
	 * @param thisPage
	 *            is the position after which the key is inserted.
	 * @param upKey
	 *            receives the key moved up to the parent.
	 * @param afterUpChild
	 *            receives the new node holding the upper half.
	 */
	private void splitAndInsert(Orderable aKey, Node afterChild, int thisPage,
			Orderable[] upKey, Node[] afterUpChild) {
		// A full node plus the new key makes 21 keys: each half ends with 10 and the middle key
		// goes up. For thisPage 15, thatPage is 11, the new node takes keys 12..20 as 1..9 and the
		// key lands after its slot 4, giving 10; this node keeps 11 and key 11 moves up.
		int thatPage = 0; // position of split of keys into <this> and
		// <that> pages

		if (thisPage <= 10) {
			thatPage = 10;
		}
		else {
			thatPage = 10 + 1;
		}

		afterUpChild[0] = new Node();

		// create the new node(page)
		for (int i = thatPage + 1; i <= 10*2; i++) {
			afterUpChild[0].keys[i - thatPage] = this.keys[i];
			afterUpChild[0].children[i - thatPage] = this.children[i];
		}
		afterUpChild[0].count = 10 *2 - thatPage;
		this.count = thatPage;

		// this page has been filled, now put key into its right page
		if (thisPage <= 10) {
			this.insertKeyAt(aKey, afterChild, thisPage);
		}
		else {
			afterUpChild[0].insertKeyAt(aKey, afterChild, thisPage - thatPage);
		}

		upKey[0] = this.keys[this.count];
		// The child right of the promoted key becomes the new node's leftmost child.
		afterUpChild[0].children[0] = this.children[this.count];
		this.count--;

	}

	/**
	 * @note not thread safe.
	 * 
	 */
	private boolean insertRecursive(Orderable aKey, boolean[] overflowed,
			Orderable[] upKey, Node[] afterUpChild, byte aType) {
		boolean inserted;
		int [] thisIndex = new int[1];
		boolean [] internalResult = new boolean [1];

		inserted = false;


		this.searchNode(aKey, internalResult, thisIndex, aType);

		// A duplicate is found before anything changes; overflowed stays false, so the ancestors
		// are untouched.
		if (internalResult[0]) {
			System.out.println("duplicate key  " + aKey);
			return false;
		}

		// A null child means this is a leaf. The key is passed back as if from a split, so it is
		// inserted here with a null right child.
		if (this.children[thisIndex[0]] == null) {
			overflowed[0] = true;
			upKey[0] = aKey;
			afterUpChild[0] = null;
			inserted = true;
		}
		else {
			inserted = this.children[thisIndex[0]].insertRecursive(aKey, overflowed, upKey, afterUpChild, aType);
		}

		if (overflowed[0]) {
			/* not filled Page */
			if (this.count < 10 * 2) {
				overflowed[0] = false;
				insertKeyAt(upKey[0], afterUpChild[0], thisIndex[0]);
			}
			else { /* full page */
				overflowed[0] = true;
				splitAndInsert(upKey[0], afterUpChild[0], thisIndex[0], upKey, afterUpChild);
			}
		}
		return inserted;
	}

	/**
	 * purpose: recursively insert Orderable Object <code> aKey </code> into
	 * this Node.
	 * <BR>
	 * Note: this function has side effects for root Node of the aTree.      
	 * @param aKey is inserted into this Node
	 * @param aTree  is the Btree this Node belongs to.
	 *
	 * @return true if the key has been inserted into the tree, otherwise the key is already in
	 * the tree.
	 */

	protected final boolean insertInto(Orderable aKey, BTree aTree, byte aType) {
		boolean[] overflowed = new boolean[1];
		Orderable[] upKey = new Orderable[1];
		Node[] aChild = new Node[1];
		boolean inserted = insertRecursive(aKey, overflowed, upKey, aChild, aType);
		// A root split is the only way the height grows: the new root has one key and the two
		// halves as children.
		if (overflowed[0]) {// increase the height of the tree
			Node tempNode = new Node();
			tempNode.count = 1;
			tempNode.keys[1] = upKey[0];
			tempNode.children[0] = aTree.getRoot();
			tempNode.children[1] = aChild[0];
			aTree.setRoot(tempNode);
		}
		return inserted;
	}

	/**
	 *  side-effect: changes the current node and its sub-nodes.
	 *  Move one key from child <code> i-1 </code> through this node into
	 *  child <code> i </code>.
	 */
	private void borrowFromLeft(int i) {
		// Requires children[i-1].count > 10 so the donor keeps at least 10. The parent key moves
		// down to the front of child i, the donor's last key replaces it, and the donor's last
		// child becomes child i's slot 0.
		Node paddingFrom = this.children[i - 1];
		Node paddingTo = this.children[i];

		// open the room for borrowing from left
		for (int j = paddingTo.count; j > 0; j--) {
			paddingTo.keys[j + 1] = paddingTo.keys[j];
			paddingTo.children[j + 1] = paddingTo.children[j];
		}
		paddingTo.children[1] = paddingTo.children[0];
		paddingTo.count++;

		// borrow one key from left
		paddingTo.keys[1] = this.keys[i];
		paddingTo.children[0] = paddingFrom.children[paddingFrom.count];
		this.keys[i] = paddingFrom.keys[paddingFrom.count];
		paddingFrom.count--;
	}

	// side-effect: repair the links and keys for current node and nodes i-1 and i;

	private void borrowFromRight(int i) {
		// Mirror of borrowFromLeft. The parent key i is appended to child i-1 and child i's first
		// key replaces it; child i's donor count must exceed 10.
		Node paddingFrom = this.children[i];
		Node paddingTo = this.children[i - 1];

		// add one key from right
		paddingTo.count++;
		paddingTo.keys[paddingTo.count] = this.keys[i];
		paddingTo.children[paddingTo.count] = paddingFrom.children[0];

		this.keys[i] = paddingFrom.keys[1];
		paddingFrom.children[0] = paddingFrom.children[1];
		paddingFrom.count--;

		// Adjust Array
		for (int j = 1; j <= paddingFrom.count; j++) {
			paddingFrom.keys[j] = paddingFrom.keys[j + 1];
			paddingFrom.children[j] = paddingFrom.children[j + 1];
		}
	}

	/**
	 * merge child <code> i </code> and the separating key into child
	 * <code> i-1 </code>.
	 * @param i gives the position for merging.
	 */
	private void mergeChildren(int i) {
		// Only called when the sibling has at most 10 keys and the child has fewer than 10, so the
		// result holds at most 10 + 1 + 9 = 20 and fits. The parent loses keys[i] and children[i].
		Node mergeFrom = this.children[i];
		Node mergeTo = this.children[i - 1];

		mergeTo.count++;
		mergeTo.keys[mergeTo.count] = this.keys[i];
		mergeTo.children[mergeTo.count] = mergeFrom.children[0];

		for (int j = 1; j <= mergeFrom.count; j++) {
			mergeTo.count++;
			mergeTo.keys[mergeTo.count] = mergeFrom.keys[j];
			mergeTo.children[mergeTo.count] = mergeFrom.children[j];
		}

		for (int j = i; j <= this.count - 1; j++) {
			this.keys[j] = this.keys[j + 1];
			this.children[j] = this.children[j + 1];
		}
		this.count--;
	}

	/**
	 * repair child <code> i </code> after it dropped below the minimum size,
	 * by borrowing a key from a sibling or merging with it.
     *
	 * assume there are at least two children
	 */
	private void rebalanceChild(int i) {
		// this.count >= 1 here. A middle child tries its left sibling first.
		if (i == 0) { // left most child
			if (children[1].count > 10) { // there is a key to serve
				borrowFromRight(1);
			}
			else { // no spare key in right node.
				mergeChildren(1);
			}
		}
		else if (i == this.count) { // right most child
			if (children[i - 1].count > 10) {
				borrowFromLeft(i);
			}
			else {
				mergeChildren(i);
			}
		}
		else {
			if (children[i - 1].count > 10) {
				borrowFromLeft(i);
			}
			else if (children[i + 1].count > 10) {
				borrowFromRight(i + 1);
			}
			else {
				mergeChildren(i);
			}
		}
	}


	/**
	 * remove a key from this Node or its subtree.
	 * 
	 * @param founded
	 *            is set to true if the key has been found.
	 */
	private boolean deleteRecursive(Orderable key, boolean[] founded, byte aType) {
		int[] theindex = new int[1];
		boolean deleted;
		deleted = false;
		this.searchNode(key, founded, theindex, aType); // search and check if the required key is
		// in
		// current c-node
		if (founded[0]) { // key is in the current node

			// Found at i >= 1. In a leaf every child is null, so children[i-1] being null
			// identifies a leaf.
			if (children[theindex[0] - 1] == null) {
				// than this is a leaf c-node, just remove it.
				int i = theindex[0];
				Node aNode = this;
				for (int j = i + 1; j <= aNode.count; j++) {
					aNode.keys[j - 1] = aNode.keys[j];
					aNode.children[j - 1] = aNode.children[j];
				}
				aNode.count--;
				deleted = true;
			}
			else {
				// Find the successor of this key and place it over the
				// deleted key and reccurse
				int i = theindex[0];
				// Find the Successor
				Node aNode = children[i];
				// The successor is the leftmost key of subtree i. It overwrites keys[i], which
				// keeps the ordering, and is then deleted from that subtree.
				while (aNode.children[0] != null) {
					aNode = aNode.children[0];
				}
				this.keys[i] = aNode.keys[1];
				deleted = children[i].deleteRecursive(this.keys[i], founded, aType);
				if (!founded[0]) {
					System.out.println("error. recursive recDelete can not find the key " + key.getOrder(aType));
				}
			}
		}
		else { // not found keep on going.
			if (this.children[theindex[0]] == null) {
				System.out.println("premature termination of recDelete "
						+ key + " " + key.getOrder(aType));
			}
			else {
				deleted = children[theindex[0]].deleteRecursive(key, founded, aType);
			}
		}

		// Runs after the recursion, when the child just descended into may have dropped below 10
		// keys. In a leaf the child is null and nothing is done.
		if (this.children[theindex[0]] != null) {
			if (this.children[theindex[0]].count < 10) {//than current node borrow or merge
				rebalanceChild(theindex[0]);
			}
		}
		return deleted;
	}

	/**
	 * purpose:
	 * delete "key" from the b-tree <code> aTree </code>. If the key can not be
	 * found, return false.
	 * 
	 * side effect: may change the root Node of the <code> aTree </code>.
	 * 
	 * @param anOrderable
	 *            is Orderable possible deleted from this Node, or other nodes.
	 * @param aTree
	 *            is B-tree into which <code> this </code> Node is belong.
	 * @param success
	 *            is flags signalling the success.
	 */
	protected final boolean deleteInto(Orderable anOrderable, BTree aTree,
			boolean[] success, byte aType) {
		boolean deleted = deleteRecursive(anOrderable, success, aType);

		// A merge can leave the root with count 0 and one child, which then becomes the root. An
		// emptied leaf root has children[0] null, so the tree becomes empty.
		if (aTree.getRoot().count == 0) { 
			// tree height shrinks by one level
			aTree.setRoot(aTree.getRoot().children[0]);
		}
		return deleted;

	}

	/*
	 * find the key with the smallest order that is greater than or equal to
	 * intKey; null if there is none.
	 */
	public final Orderable findCeiling(int intKey, byte aType) {

		Orderable result = null;

		if (this.count == 0) { // empty node
			return result;
		}
		// Only the rightmost subtree can hold a larger key; in a leaf the result is null.
		if (intKey > this.keys[this.count].getOrder(aType)) {
			if (this.children[this.count] != null) {
				result = this.children[this.count].findCeiling(intKey, aType);
			}
		}
		else if (intKey >= this.keys[1].getOrder(aType)) {
			for (int i = 1; i <= this.count; i++) {
				if (this.keys[i].getOrder(aType) >= intKey) {
					if (this.keys[i].getOrder(aType) == intKey) {
						result = this.keys[i];
						return result;
					}
					else {
						if (this.children[i - 1] == null) { // left-most nodes
							result = this.keys[i];
							return result;
						}
						else {
							// intKey lies between keys[i-1] and keys[i], so the ceiling is in
							// child i-1, or else keys[i]. For orders 10,20 and intKey 15, child 1
							// is searched first, then 20 is returned.
							result = this.children[i - 1].findCeiling(intKey, aType);
							if (result == null) {
								result = this.keys[i];
							}
							return result;
						}
					} 
				}
			}
		} 
		else { // intKey is below the first key
			if (this.children[0] == null) {
				result = this.keys[1];
			}
			else {
				result = this.children[0].findCeiling(intKey, aType);
				if (result == null) {
					result = this.keys[1];
				}
			}
		}
		return result;
	}

	public final void accept(NodeVisitor action) {
		action.visit(this);
		// Pre-order: a node is visited before its children, left to right.
		for (int i = 0; i <= this.count; i++) {
			if (this.children[i] != null) {
				this.children[i].accept(action);
			}
		}
	}

	/**
	 * Returns the live array; BTreeReader fills children through it.
	 */
	public final Node[] getChildren() {
		return this.children;
	}

	public final int getCount() {
		return this.count;
	}

	public final Orderable[] getKeys() {
		return this.keys;
	}

	public final void setCount(int aValue) {
		this.count = aValue;
	}


	@Override
	public final String toString() {
		// Slot 0 is unused, so the list starts at 1.
		return Arrays.asList(this.keys).subList(1, this.count + 1).toString();
	}

	/**
	 * insert the spans of every key of this subtree into <code> aBTree </code>.
	 */
	protected final void collectKeys(BTree aBTree) {
		if (this.count == 0) {
			return;
		}
		for (int i = 1; i <= this.count; i++) { // length in keys
			LinkedList orderedList = null;
			SpanList list = null;
			// Every key here must be a SpanList or the cast fails.
			list = (SpanList) this.keys[i];
			orderedList = list.getSpans();
			for (Iterator p = orderedList.iterator(); p.hasNext();) {
				Orderable key = (Orderable) p.next();
				aBTree.insert(key);
			}
		}

		for (int i = 0; i <= this.count; i++) { // for each of its subset nodes
			if (this.children[i] != null) {
				this.children[i].collectKeys(aBTree);
			}
		}
	}


}
