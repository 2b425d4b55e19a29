/*
 * Tests the file index on files under a temporary folder. It covers collecting admissible files,
 * building, searching and reloading an index, and the exact set of ids a SubstringIndex returns
 * for several words. It also tests how equal scores share a rank and that each kind of entry reads
 * back as saved.
 */
package j2se.fileindex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import j2se.folderindex.FolderEntry;
import j2se.outlookSearch.ContactItem;
import j2se.outlookSearch.MailItem;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileIndexTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Every file is empty and gets the same modification time, so size and age tie for all files
	 * and only the name and path matches order the results.
	 */
	private File touch(File dir, String name) throws Exception {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		file.createNewFile();
		file.setLastModified(1000000000000L);
		return file;
	}

	private static String[] names(IndexedFile[] files) {
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++)
			names[i] = files[i].getFileName();
		return names;
	}

	@Test
	public void theFileIndexFindsAdmissibleFilesByPartsOfTheirNamesBeforeAndAfterLoading() throws Exception {
		File dir = folder.newFolder("docs");
		touch(dir, "quarterly_report_final.txt");
		touch(dir, "report.txt");
		touch(dir, "sub/budget-report.xls");
		touch(dir, "report.exe");
		touch(dir, "notes.pdf");
		ArrayList list = new ArrayList();
		FileIndex.collectFiles(dir, list);
		// One of the five is left out by the admissible extensions; since no search for "report"
		// returns report.exe, that is the one excluded.
		assertEquals(4, list.size());
		// buildIndex runs on the shared instance, the one FileNode reaches through getInstance.
		FileIndex index = FileIndex.getInstance();
		index.buildIndex(list);

		// Best first by name coverage: "report" covers 6/10 of report.txt, 6/17 of
		// budget-report.xls and 6/26 of quarterly_report_final.txt. The paths fall in the same
		// order.
		String[] all = { "report.txt", "budget-report.xls", "quarterly_report_final.txt" };
		assertArrayEquals(all, names(FileIndex.searchWith(new String[] { "report" }, index.files, index.nodeDb, new boolean[1])));
		assertArrayEquals(new String[] { "quarterly_report_final.txt" },
				names(FileIndex.searchWith(new String[] { "report", "quarter" }, index.files, index.nodeDb, new boolean[1])));
		assertNull(FileIndex.searchWith(new String[] { "invoice" }, index.files, index.nodeDb, new boolean[1]));

		// A new instance loads the saved array and tree from disk; the same answer shows that the
		// saved form searches like the built one.
		FileIndex loaded = new FileIndex();
		assertArrayEquals(all, names(FileIndex.searchWith(new String[] { "report" }, loaded.files, loaded.nodeDb, new boolean[1])));
	}

	@Test
	public void severalWordsFindExactlyTheEntriesHoldingAllOfThem() throws Exception {
		String[] words = { "alpha", "bravo", "charlie" };
		IndexedFile[] files = new IndexedFile[60];
		// File i gets word w when i is divisible by w+2 or i mod 7 equals w. For example, file 6
		// becomes n6_alpha_bravo.
		for (int i = 0; i < files.length; i++) {
			String name = "n" + i;
			for (int w = 0; w < words.length; w++)
				if (i % (w + 2) == 0 || i % 7 == w) name += "_" + words[w];
			files[i] = new IndexedFile(new File("/" + name));
		}
		SubstringIndex index = new SubstringIndex(files, 3);
		for (String[] query : new String[][] { { "alpha", "bravo" }, { "bravo", "charlie" }, words }) {
			TreeSet<Integer> expected = new TreeSet<Integer>();
			for (int i = 0; i < files.length; i++) {
				boolean all = true;
				for (String word : query)
					all &= files[i].getPath().contains(word);
				// The expected ids are those whose path holds every word of the query as a
				// substring.
				if (all) expected.add(i);
			}
			int[] found = index.search(query, new boolean[1]);
			// Compared as sorted sets, so neither the order nor repeats in the search result
			// matter.
			assertEquals(expected.toString(), new TreeSet<Integer>() {{ for (int id : found) add(id); }}.toString());
		}
	}

	@Test
	public void equalScoresShareARankAndTheHighestScoreComesFirst() {
		IndexedFile[] files = new IndexedFile[4];
		// Sorted highest first: f1 and f3 (9), f0 (5), f2 (1). Arrays.sort on objects is stable,
		// so f1 stays ahead of f3. The tie shares rank 1, and f0 takes its position, 3.
		double[] scores = { 5, 9, 1, 9 };
		for (int i = 0; i < files.length; i++) {
			files[i] = new IndexedFile(new File("/f" + i));
			files[i].getFeatureScores()[2] = scores[i];
		}
		IndexedFile.assignRanks(files, 2);
		assertArrayEquals(new String[] { "f1", "f3", "f0", "f2" }, names(files));
		double[] ranks = new double[4];
		for (int i = 0; i < files.length; i++)
			ranks[i] = files[i].getRankPositions()[2];
		assertArrayEquals(new double[] { 1, 1, 3, 4 }, ranks, 0);
	}

	@Test
	public void everyKindOfEntryReadsBackAsItWasSaved() throws Exception {
		MailItem mail = new MailItem("Personal Folders/Inbox/1.properties");
		mail.setSender("Alice");
		mail.setSubject("Budget");
		mail.setFolder("Inbox");
		ContactItem contact = new ContactItem("Personal Folders/Contacts/1.properties");
		contact.setName("Jane");
		contact.setEmail("jane@example.com");
		// One entry for each type code from 1 to 4, so each branch of IndexedFile.create is read
		// back.
		IndexedFile[] entries = { new IndexedFile(folder.newFile("plain.txt")), new FolderEntry(folder.getRoot(), 0), mail, contact };
		File saved = folder.newFile();
		IndexedFile.saveToFile(entries, saved);

		DataInputStream in = new DataInputStream(new FileInputStream(saved));
		assertEquals(entries.length, in.readInt());
		for (IndexedFile entry : entries) {
			// readRecord reads the type byte itself and builds the matching class before reading
			// the path.
			IndexedFile read = IndexedFile.readRecord(in);
			assertEquals(entry.getClass(), read.getClass());
			assertEquals(entry.getPath(), read.getPath());
		}
		in.close();
	}
}
