/*
 * B-tree index that maps every 3 to 8 character substring of each file's normalized path to a
 * posting list of that file's position in the input array. Posting lists come out ascending
 * because files are visited in index order. search looks up each word's list exactly, and for
 * several words intersects the lists with a multi-pointer walk. It returns the matching positions,
 * or null when there is no match or when the shared cancel flag is raised, which is polled
 * throughout.
 */
package j2se.fileindex;

import j2se.btree.BTree;
import j2se.common.store.TextItem;
import j2se.common.ui.CommonUtils;
import j2se.filefoldersearchcommon.SearchNode;

import java.io.Serializable;
import java.util.ArrayList;

public class SubstringIndex extends BTree implements Serializable {

	/**
	 * Sentinel passed to findWithBuffer as the lookup buffer; it is recreated by createRoot in the
	 * constructor and in reset.
	 */
	private transient SearchNode searchKey = null;

	public SubstringIndex() {
		super((byte) -1);
		createRoot();
	}

	public SubstringIndex(IndexedFile[] files, int minLength) {
		this();

		if (files == null || files.length == 0) {
			return;
		}

		for (int i = 0; i < files.length; i++) {

			if (files[i] == null) {
				continue;
			}

			String nPath = files[i].getNormalizedPath();

			if (nPath == null) {
				continue;
			}

			int slength = nPath.length();

			// Substring lengths run from 3 to 8, capped by the path length; e.g. "abcd" yields
			// "abc", "bcd" and "abcd". A minLength above 3 skips the shorter keys.
			for (int j = 3; j <= slength && j <= 8; j++) {

				for (int k = 0; k <= slength - j; k++) {
					String key = nPath.substring(k, k + j);

					if (key == null || key.length() < minLength) {
						continue;
					}

					SearchNode node = null;
					FileNode postingList = null;
					if ((node = findNode(key)) == null) {
						postingList = new FileNode(key);
						insert(postingList);
					} else {
						postingList = (FileNode) node;
					}

					// The posting is the array position i, not the file. A substring repeated
					// within one path, such as "aaa" in "aaaa", calls addPosting again with the
					// same i.
					postingList.addPosting(i);
				} // end of k
			} // end of j
		} // end of i
	}

	@Override
	public final void reset() {
		super.reset();
		createRoot();
	}

	private void createRoot() {
		searchKey = new SentinelNode(this, "");
	}

	public final SearchNode findNode(String key) {
		SearchNode node = null;
		TextItem found = null;

		if ((found = findWithBuffer(key, searchKey)) != null) {
			node = (SearchNode) found;
		}

		return node;
	}

	/**
	 * cancel must hold at least one element. Lookups are exact, so a word shorter than 3 or longer
	 * than 8 characters never matches.
	 */
	public int[] search(String[] words, boolean[] cancel) {

		if (words == null || words.length == 0) {
			return null;
		}

		int[] returnArray = null;

		int wl = words.length;
		int[][] lists = null;

		int[] indexArray = null;
		ArrayList al = new ArrayList(10);

		if (wl == 1) {

			// With a single word, its postings are copied out unless cancel is raised.
			if (cancel[0]) {
				return null;
			}

			SearchNode findNode = findNode(words[0]);

			if (findNode != null) {
				FileNode postingList = (FileNode) findNode;
				int[] postings = postingList.getPostings();

				for (int i = 0, length = postings.length; i < length; i++) {
					if (!cancel[0]) {
						al.add(postings[i]);
					} else {
						returnArray = null;
						break;
					}
				}
			}
		} else {
			lists = new int[wl][];

			for (int i = 0; i < wl && !cancel[0]; i++) {
				SearchNode findNode = null;

				if ((findNode = findNode(words[i])) != null) {
					FileNode postingList = (FileNode) findNode;
					lists[i] = CommonUtils.copyOf(postingList.getPostings());
				}
			}

			if (!cancel[0]) {
				// Only whether min ends up zero is used: any word without postings means no file
				// can match all words.
				int min = 100000;

				for (int i = 0; i < wl; i++) {

					if (lists[i] == null || lists[i].length == 0) {
						min = 0;
						break;
					}

					if (lists[i].length < min) {
						min = lists[i].length;
					}
				}

				if (min != 0) {
					// Each pointer starts at -1 so its first increment lands on element 0.
					indexArray = new int[wl];
					for (int i = 0; i < indexArray.length; i++) {
						indexArray[i] = -1;
					}

					int count = 0;
					// key is the candidate file position and count is how many lists have reached
					// it. Worked example: for [1,4,7] and [4,7,9], key 1 is replaced by 4, both
					// lists then meet 4 and then 7, and list 0 runs out, giving [4,7].
					int key = lists[0][0];
					int current = 0;
					int more = 1;

					for (int j = 0; more == 1 && !cancel[0]; j++) {

						for (int i = 0; i < wl && more == 1 && !cancel[0]; i++) {

							indexArray[i]++;
							if (indexArray[i] >= lists[i].length) {
								more = 0;
								break;
							}

							// A lagging list is advanced until it reaches or passes key. Reaching
							// key counts it; passing key makes that value the new key with count
							// 1. continue skips the single-step check below.
							if ((current = lists[i][indexArray[i]]) < key) {

								// advance this list until it reaches the current key
								int scanning = 1;
								do {
									if ((current = lists[i][indexArray[i]]) < key) {
										indexArray[i]++;
									} else if (current == key) {
										count++;
										scanning = 0;

										if (count == wl) {

											al.add(key);
											count = 0;
											scanning = 0;

											indexArray[i]++;
											if (indexArray[i] < lists[i].length) {
												key = lists[i][indexArray[i]];
												count++;
											}
										}
									} else {
										key = lists[i][indexArray[i]];
										count = 1;
										scanning = 0;
									}

									if (indexArray[i] >= lists[i].length
											|| scanning == 0 || cancel[0]) {
										break;
									}

								} while (true);

								continue;

							}

							if (current == key) {
								count++;

								if (count == wl) {

									al.add(key);
									count = 0;

									indexArray[i]++;
									if (indexArray[i] < lists[i].length) {
										key = lists[i][indexArray[i]];
										count++;
									}
								}

							} else {
								key = lists[i][indexArray[i]];
								count = 1;
							}
						}
					}
				}
			} else {
				returnArray = null;
			}
		}

		// A raised cancel flag discards any partial result; no matches also give null.
		if (cancel[0]) {
			returnArray = null;
		} else if (!al.isEmpty()) {
			returnArray = new int[al.size()];
			for (int i = 0; i < returnArray.length; i++) {
				returnArray[i] = ((Integer) al.get(i)).intValue();
			}
		}

		return returnArray;
	}
}
