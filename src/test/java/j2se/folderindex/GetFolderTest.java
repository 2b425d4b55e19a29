/*
 * Lays out a folder tree and a mailbox folder in a temporary directory, builds and saves a
 * FolderIndex over that tree directly, and shows GetFolderFrame. The tests drive its PathComboBox
 * through GuiDriver by typing and pressing the first row. They check the order of results and the
 * shortcut, batch and script files that pressing writes. They also cover the indexing animation,
 * reindexing, a search during a reindex, and loading a saved index in a new FolderIndex. Swing
 * painting needs a display, and the mail test creates an Outlook ActiveX component.
 */
package j2se.folderindex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Variant;

import j2se.GuiDriver;
import j2se.btree.BTree;
import j2se.common.ui.CommonUtils;
import j2se.common.widgets.IndexedButton;
import j2se.fileindex.IndexedFile;
import j2se.outlookSearch.ContactComboBox;
import j2se.outlookSearch.OutlookSearchFrame;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The GetFolder bar over a folder tree laid out here, and the drop of files
 * and Outlook mails onto the search fields.
 */
public class GetFolderTest {

	@Rule
	public TemporaryFolder tree = new TemporaryFolder();

	private GetFolderFrame frame;
	private PathComboBox combo;
	private File acmeInvoices;

	@Before
	public void indexTheTree() throws Exception {
		// Two folders end in Invoices and two names hold Projects, so each word matches twice.
		for (String path : new String[] { "Clients/Acme/Invoices", "Clients/Globex/Invoices", "Projects", "Archive/Projects-old" })
			new File(tree.getRoot(), path).mkdirs();
		acmeInvoices = new File(tree.getRoot(), "Clients/Acme/Invoices");
		new File(tree.getRoot(), "mailbox/Personal Folders/Inbox").mkdirs();
		Files.write(new File(tree.getRoot(), "mailbox/Personal Folders/Inbox/1.properties").toPath(),
				"Subject=Signed contract\nSenderName=Alice Walker".getBytes());
		// Points the outlook.mailbox property at the mailbox folder, which holds one mail file
		// with a subject and a sender line.
		System.setProperty("outlook.mailbox", new File(tree.getRoot(), "mailbox").getPath());

		frame = GetFolderFrame.getInstance();
		combo = GuiDriver.find(frame, PathComboBox.class).get(0);
		FolderIndex index = FolderIndex.getInstance();
		ArrayList list = new ArrayList();
		// The fields are filled directly rather than by reindex, so only this tree is indexed.
		// SaveTask then writes them for the FolderIndex instances the tests create later.
		new FolderEntry(tree.getRoot(), 0).collectSubfolders(list);
		index.objectStore = new BTree();
		index.objectStore.reset();
		index.folders = (FolderEntry[]) list.toArray(new FolderEntry[list.size()]);
		index.nodeDb = new WordIndex(index.folders, 3);
		new SaveTask(index).run();
		frame.setVisible(true);
	}

	private List<String> type(String text) throws Exception {
		return GuiDriver.type(combo, text);
	}

	private String click(int fromRight) throws Exception {
		return GuiDriver.pressFirstRow(combo, fromRight);
	}

	/**
	 * Delivers a drop event carrying the given data. acceptDrop and dropComplete do nothing, so
	 * the drop runs without any drag in progress.
	 */
	private static void drop(JTextField field, Transferable dropped) {
		DropTarget target = field.getDropTarget();
		target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			@Override
			public Transferable getTransferable() {
				return dropped;
			}

			@Override
			public void acceptDrop(int dropAction) {
			}

			@Override
			public void dropComplete(boolean success) {
			}
		});
	}

	/**
	 * Offers only the file list flavor, holding the given files.
	 */
	private static Transferable files(final File... files) {
		return new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				return Arrays.asList(files);
			}
		};
	}

	@Test
	public void foldersAreFoundByPartsOfTheirNamesBestFirstAndAgainAfterANewStart() throws Exception {
		List<String> invoices = type("invoi");
		assertEquals(2, invoices.size());
		// A second word narrows the two Invoices folders down to the Acme one.
		assertEquals(Arrays.asList(acmeInvoices.getPath()), type("acme invoi"));
		List<String> projects = type("proj");
		// Projects comes before Archive/Projects-old: best first, not in tree order.
		assertEquals(Arrays.asList(new File(tree.getRoot(), "Projects").getPath(), new File(tree.getRoot(), "Archive/Projects-old").getPath()), projects);

		// A new instance reads what SaveTask saved and must give the same single match.
		FolderIndex nextStart = new FolderIndex();
		IndexedFile[] found = nextStart.search(nextStart.tokenize("acme invoi"), new boolean[1]);
		assertEquals(acmeInvoices.getPath(), found[0].getPath());
		assertEquals(1, found.length);
	}

	@Test
	public void aFolderIsFoundWhenItsLastSubfolderMatchesTheWordToo() throws Exception {
		File budgets = tree.newFolder("Budgets");
		new File(budgets, "Budgets 2020").mkdir();
		ArrayList list = new ArrayList();
		new FolderEntry(budgets, 0).collectSubfolders(list);
		WordIndex words = new WordIndex((FolderEntry[]) list.toArray(new FolderEntry[list.size()]), 3);
		// The parent and its "Budgets 2020" subfolder are both found, as ids 0 and 1.
		assertArrayEquals(new int[] { 0, 1 }, words.search(new String[] { "budget" }, new boolean[1]));
	}

	@Test
	public void whenOverFiftyFoldersMatchAShortRangeYieldsNoIdsBeyondItsEnd() {
		WordIndex words = new WordIndex();
		FolderNode node = new FolderNode("invoi");
		words.insert(node);
		// Postings as ranges 10 to 12 and 20 to 80, 74 ids in all, over 50; no id from 13 to 19
		// may come back.
		node.addPosting(10, 12);
		node.addPosting(20, 80);
		for (int id : words.search(new String[] { "invoi" }, new boolean[1]))
			assertTrue(id + " lies in no range", id <= 12 || id >= 20);
	}

	@Test
	public void aQueryAfterAnotherHasOnlyItsOwnWords() {
		FolderIndex index = FolderIndex.getInstance();
		// Each call returns only its own words, and an empty query gives null.
		assertArrayEquals(new String[] { "acme", "invoi" }, index.tokenize("acme invoi"));
		assertNull(index.tokenize(""));
	}

	@Test
	public void filesDroppedOnTheGetFolderFieldAreFiledAsInternetShortcuts() throws Exception {
		// The frame is hidden first; the drop itself must show it again.
		frame.setVisible(false);
		File report = tree.newFile("report.txt");
		drop(combo.getTextField(), files(report));
		assertTrue(frame.isVisible());
		type("acme invoi");
		// Pressing 300 pixels from the right of the first row writes a report_txt.url shortcut
		// into the Acme folder. frame.getNames is null afterwards.
		click(300);
		List<String> shortcut = Files.readAllLines(new File(acmeInvoices, "report_txt.url").toPath());
		assertEquals("[InternetShortcut]", shortcut.get(0));
		assertEquals("URL=file://" + report.getAbsolutePath(), shortcut.get(1));
		assertEquals(null, frame.getNames());
	}

	@Test
	public void outlookMailsDroppedOnTheGetMailFieldAreFiledAsBatchFiles() throws Exception {
		// Opens the mail through Outlook's MAPI namespace, using its path in the mailbox as the
		// item id. Its subject is then dropped as text on the field of the Outlook search frame.
		ActiveXComponent outlook = new ActiveXComponent("Outlook.Application");
		ActiveXComponent mail = outlook.invokeGetComponent("GetNamespace", new Variant("MAPI"))
				.invokeGetComponent("GetItemFromID", new Variant("Personal Folders/Inbox/1.properties"));
		ActiveXComponent.callSub(mail, "Display");
		frame.setVisible(false);
		JTextField getMailField = GuiDriver.find(OutlookSearchFrame.getInstance(), ContactComboBox.class).get(0).getTextField();
		drop(getMailField, new StringSelection("Signed contract"));
		assertTrue(frame.isVisible());
		type("acme invoi");
		click(300);
		String batch = new String(Files.readAllBytes(new File(acmeInvoices, "Signed contract.bat").toPath()));
		assertTrue(batch, batch.contains("outlook OUTLOOK:Personal Folders/Inbox/1.properties"));
	}

	@Test
	public void withNothingDroppedAFolderIsOpenedAndItsIconsWriteTheScriptForANewDocument() throws Exception {
		type("acme invoi");
		// With nothing dropped, the press prints a file: URL of the folder and writes no file into
		// it.
		assertTrue(click(300).contains("file:" + acmeInvoices.getPath()));
		assertEquals(0, acmeInvoices.list().length);

		type("acme invoi");
		// Presses 30 and 10 pixels from the right hit two icons. Each writes temp.vbs in the
		// working directory, one for NewDocument1.doc and one for NewExcel1.xls in that folder.
		click(30);
		String script = new String(Files.readAllBytes(new File("temp.vbs").toPath()));
		assertTrue(script.contains("Word.Application"));
		assertTrue(script, script.contains(new File(acmeInvoices, "NewDocument1.doc").getAbsolutePath()));
		type("acme invoi");
		click(10);
		script = new String(Files.readAllBytes(new File("temp.vbs").toPath()));
		assertTrue(script, script.contains(new File(acmeInvoices, "NewExcel1.xls").getAbsolutePath()));
	}

	private int[] paintField() throws Exception {
		JTextField field = combo.getTextField();
		BufferedImage image = new BufferedImage(field.getWidth(), field.getHeight(), BufferedImage.TYPE_INT_RGB);
		// The field is painted on the event thread into an RGB image, whose pixel array is
		// returned for comparison.
		SwingUtilities.invokeAndWait(() -> field.paint(image.getGraphics()));
		return ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
	}

	@Test
	public void theIndexingAnimationGoesOnWhenIndexingStartsAgainRightAfterItEnded() throws Exception {
		combo.disableInput();
		Thread.sleep(600);
		// Enabling and disabling in one task starts indexing again right after it ended. Two
		// paints 600 ms apart must still differ, so the animation is still running.
		SwingUtilities.invokeAndWait(() -> {
			combo.enableInput();
			combo.disableInput();
		});
		int[] shown = paintField();
		Thread.sleep(600);
		int[] later = paintField();
		combo.enableInput();
		assertFalse(Arrays.equals(shown, later));
	}

	@Test
	public void theReindexButtonRebuildsTheIndexFromTheIncludedDrives() throws Exception {
		assertEquals(2, type("invoi").size());
		for (IndexedButton button : GuiDriver.find(frame, IndexedButton.class))
			if (button.getIndex() == CommonUtils.reindexButtonIndex) button.doClick();
		// Waits 1.5 s, then up to 5 s more while FolderIndex.disabled is set. The temporary tree
		// lies on no included drive, so the rebuilt index finds nothing.
		Thread.sleep(1500);
		for (int i = 0; i < 50 && FolderIndex.disabled; i++)
			Thread.sleep(100);
		assertArrayEquals("no drive letters here", new Object[0], type("invoi").toArray());
	}

	@Test
	public void aSearchDuringAReindexWaitsForTheNewIndex() throws Exception {
		FolderIndex index = FolderIndex.getInstance();
		Throwable[] failed = new Throwable[1];
		Thread search = new Thread(() -> {
			try {
				index.search(new String[] { "invoi" }, new boolean[1]);
			} catch (Throwable t) {
				failed[0] = t;
			}
		});
		CountDownLatch saved = new CountDownLatch(1);
		PrintStream stdout = System.out;
		// When reindex logs "ReIndexing Folders", the search thread starts and is given 500 ms
		// inside the reindex. The log line "Saving Folders  End" (two spaces) releases the latch.
		System.setOut(new PrintStream(stdout, true) {
			@Override
			public void println(String line) {
				super.println(line);
				if (line.startsWith("ReIndexing Folders")) {
					search.start();
					try {
						search.join(500);
					} catch (InterruptedException e) {
					}
				}
				if (line.startsWith("Saving Folders  End")) saved.countDown();
			}
		});
		try {
			index.reindex();
			search.join();
			assertTrue(saved.await(10, TimeUnit.SECONDS));
		} finally {
			System.setOut(stdout);
		}
		// The search that overlapped the reindex must not have thrown.
		assertEquals(null, failed[0]);
	}

	@Test
	public void aNewStartLoadsAnIndexSavedWithoutFolders() throws Exception {
		FolderIndex index = FolderIndex.getInstance();
		// An index with no folders is saved; a new instance must load it and return null for the
		// search instead of failing.
		index.folders = new FolderEntry[0];
		index.nodeDb = new WordIndex(index.folders, 3);
		new SaveTask(index).run();
		assertEquals(null, new FolderIndex().search(new String[] { "invoi" }, new boolean[1]));
	}
}
