/*
 * Tests storage pieces on their own: FileStore writing RangeList records to a "db" file and
 * reading them back after reopening, FreeSpaceManager merging and splitting freed spans on a file
 * channel, BTree insert, search and removal under shuffled keys, and SearchConfig.load parsing
 * config.txt. Each test uses its own temporary folder except the last, which overwrites config.txt
 * in the working directory and writes the old bytes back afterwards.
 */
package j2se.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import j2se.btree.BTree;
import j2se.btree.Node;
import j2se.btree.NodeVisitor;
import j2se.common.store.SearchConfig;
import j2se.folderindex.RangeList;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileStoreTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * count ranges of the form [10i, 10i+5]; e.g. count 3 gives 0-5, 10-15 and 20-25.
	 */
	private static RangeList ranges(int count) {
		RangeList list = new RangeList();
		for (int i = 0; i < count; i++)
			list.addRange(10 * i, 10 * i + 5);
		return list;
	}

	/**
	 * Loads a record into a fresh list and checks that it carries the id it was loaded by.
	 */
	private static int[][] reload(FileStore store, int id) {
		RangeList list = new RangeList();
		store.loadInto(list, id);
		assertEquals(id, list.getBusinessObjectId());
		return list.getRanges();
	}

	@Test
	public void aRecordStoredAgainAtAnotherSizeAndFreedSpaceReusedReadBackIntact() throws Exception {
		File dir = folder.newFolder();
		FileStore store = new FileStore();
		store.open(dir);
		RangeList a = ranges(10);
		store.insert(a);
		a.addRange(500, 600);
		a.addRange(700, 800);
		// a is stored again with two more ranges; the test expects b, with only 8 ranges, to fit
		// in the space a left, so the db file does not grow.
		store.store(a);
		long grown = new File(dir, "db").length();
		RangeList b = ranges(8);
		store.insert(b);
		assertEquals("b takes the space a left", grown, new File(dir, "db").length());
		store.close();

		// A fresh store over the same folder proves both records survive close and reopen.
		FileStore reopened = new FileStore();
		reopened.open(dir);
		assertArrayEquals(a.getRanges(), reload(reopened, a.getBusinessObjectId()));
		assertArrayEquals(b.getRanges(), reload(reopened, b.getBusinessObjectId()));
		reopened.close();
	}

	@Test
	public void freedNeighboursMergeAndTheRestOfAReusedSpanStaysFree() throws Exception {
		FileChannel channel = new RandomAccessFile(folder.newFile(), "rw").getChannel();
		FreeSpaceManager free = new FreeSpaceManager(channel);
		// Freeing 0-32 and 64-32 first, then the gap 32-32 between them, must join all three into
		// one span from 0 of length 96.
		free.free(0, 32);
		free.free(64, 32);
		free.free(32, 32);
		Span merged = free.findSpan(96);
		assertEquals(0, merged.getStart());
		assertEquals(96, merged.getLength());

		// Truncating to 40 leaves 96 - 40 = 56 bytes free from 40 to 95, end inclusive, so a
		// request for 57 finds nothing.
		free.truncate(merged, 40);
		assertNull(free.findSpan(57));
		free.flush();
		// A new manager over the same channel sees the flushed remainder.
		Span rest = new FreeSpaceManager(channel).findSpan(50);
		assertEquals(40, rest.getStart());
		assertEquals(95, rest.getEnd());
	}

	@Test
	public void theBTreeFindsOrdersAndRemovesKeysThroughSplitsAndMerges() {
		BTree tree = new BTree((byte) 1);
		List<Span> spans = new ArrayList<Span>();
		// 400 spans start at 0, 10, ..., 3990; the fixed seed makes the insertion order, and thus
		// the splits, the same on every run.
		for (int i = 0; i < 400; i++)
			spans.add(Span.ofLength(i * 10, 5));
		Collections.shuffle(spans, new Random(7));
		for (Span span : spans)
			tree.insert(span);
		assertSame(spans.get(0), tree.findInt(spans.get(0).getStart()));
		// 1221 lies between the keys 1220 and 1230, and the answer is 1230: the next key up, not
		// the closer one.
		assertEquals(1230, tree.nearestKey(1221).getOrder((byte) 1));
		// Node keys are indexed from 1 up to getCount.
		int first = tree.getRoot().getKeys()[1].getOrder((byte) 1);
		assertEquals(first, tree.nearestKey(first - 5).getOrder((byte) 1));

		// The first 350 in shuffled order are removed, so 50 keys must remain.
		List<Span> removed = spans.subList(0, 350);
		for (Span span : removed)
			tree.remove(span);
		for (Span span : spans)
			assertEquals(removed.contains(span) ? null : span, tree.findInt(span.getStart()));
		final List<Integer> keys = new ArrayList<Integer>();
		// Traversal collects the keys of every node, so duplicates or leftovers after merges would
		// show in the count.
		tree.traverse(new NodeVisitor() {
			@Override
			public void visit(Node node) {
				for (int i = 1; i <= node.getCount(); i++)
					keys.add(node.getKeys()[i].getOrder((byte) 1));
			}
		});
		assertEquals(50, keys.size());
	}

	@Test
	public void settingsAreReadFromConfigTxtAndABadNumberKeepsTheDefault() throws Exception {
		File config = new File("config.txt");
		byte[] original = Files.readAllBytes(config.toPath());
		try {
			// "soon" is not a number, so the incremental interval must keep its earlier value;
			// folder names come back lowercased and split on the comma and space, and drive
			// letters become roots such as "c:\".
			Files.write(config.toPath(), ("includeMailFoldersForIndexing=Inbox, Projects\n"
					+ "includeDrivesForDirSearch=c e\n"
					+ "incrementallyIndexForEmailSearchInMinutes=soon\n"
					+ "do_not_index_mail_if_remain_unread_for_days=7\n").getBytes());
			int before = SearchConfig.INCREMENTAL_EMAIL_INDEX_MINUTES;
			SearchConfig.load();
			assertArrayEquals(new String[] { "inbox", "projects" }, SearchConfig.INCLUDE_MAIL_FOLDERS);
			assertArrayEquals(new String[] { "c:\\", "e:\\" }, SearchConfig.INCLUDE_DRIVES_FOR_DIR_SEARCH);
			assertEquals(before, SearchConfig.INCREMENTAL_EMAIL_INDEX_MINUTES);
			assertEquals(7, SearchConfig.UNREAD_MAIL_DAYS);
		} finally {
			Files.write(config.toPath(), original);
		}
	}
}
