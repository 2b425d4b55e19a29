/*
 * Drives the search bar end to end against a mailbox folder of .properties item files built in a
 * temporary folder. firstStart lays out the mails, attachments and a contact, points
 * outlook.mailbox at them and wipes the search database so the first start must index. It then
 * opens the frame and waits for indexing to finish. Tests type into the ContactComboBox, click
 * rows, and add, delete or rename item files, reading indexer state through
 * OutlookIndexer.indexing and the queue count written by fillUpDOS. Frame, combo, index and
 * mailbox are shared across tests, so files one test adds or deletes stay in place for the others.
 */
package j2se.outlookSearch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import j2se.common.store.SearchConfig;
import j2se.common.ui.CommonUtils;
import j2se.common.ui.Log;
import j2se.GuiDriver;
import j2se.common.widgets.IndexedButton;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The GetMail bar against a mailbox of the Outlook stand-in laid out here,
 * from the first start on.
 */
public class GetMailTest {

	/**
	 * A class rule, so the mailbox lives for the whole class and the index built from it stays
	 * valid in every test.
	 */
	@ClassRule
	public static TemporaryFolder mailbox = new TemporaryFolder();

	private static OutlookSearchFrame frame;
	private static ContactComboBox combo;
	/**
	 * True only if the startup call to indexIfMissing did a full index, which the emptied database
	 * directory should force.
	 */
	private static boolean firstIndexed;
	/**
	 * Each new value of the text field's "editable" property, in order, so a test can see the
	 * field locked and then unlocked around the first index.
	 */
	private static final List<Object> editable = new ArrayList<Object>();

	/**
	 * Writes the lines joined by newlines to Personal Folders/<folder>/<name>, creating parent
	 * folders, so a folder such as "Inbox/Projects" gives a nested folder.
	 */
	static File item(String folder, String name, String... lines) throws Exception {
		File file = new File(mailbox.getRoot(), "Personal Folders/" + folder + "/" + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), String.join("\n", lines).getBytes());
		return file;
	}

	static File mail(String folder, String name, String subject, String sender, String sentOn, String... more) throws Exception {
		List<String> lines = new ArrayList<String>(Arrays.asList("Subject=" + subject, "SenderName=" + sender,
				"SenderEmailAddress=" + sender.toLowerCase().replace(' ', '.') + "@example.com",
				"To=Bob Stone <bob.stone@example.com>", "SentOn=" + sentOn, "UnRead=false"));
		lines.addAll(Arrays.asList(more));
		return item(folder, name, lines.toArray(new String[0]));
	}

	@BeforeClass
	public static void firstStart() throws Exception {
		mail("Inbox", "01.properties", "Quarterly budget review", "Alice Walker", "2024-03-14 09:30",
				"Body=Please sign off the forecast before Friday.", "Attachments=budget.xls");
		item("Inbox", "budget.xls", "figures");
		mail("Inbox", "02.properties", "Team offsite in Lisbon", "David Chen", "2023-11-02 16:45");
		// Seven status mails dated 2022-01-01 to 2022-07-01, one more than the six rows the bar
		// shows.
		for (int i = 1; i <= 7; i++)
			mail("Inbox", "s" + i + ".properties", "Weekly status " + i, "Status Robot", "2022-0" + i + "-01 08:00");
		mail("Inbox/Projects", "01.properties", "Roadmap milestone Zephyr", "Frank Green", "2024-05-06 08:15");
		// The attachment name holds a subfolder, resolved beside the item file, so plan.txt must
		// lie in Inbox/Projects/agenda.
		mail("Inbox/Projects", "02.properties", "Kickoff plans for Q3", "Erin Park", "2024-06-03 10:00", "Attachments=agenda/plan.txt");
		item("Inbox/Projects/agenda", "plan.txt", "agenda");
		mail("Sent Items", "01.properties", "Steering committee minutes", "Bob Stone", "2024-04-18 17:20");
		// The Archive mail is later expected to give no rows for "holiday".
		mail("Archive", "01.properties", "Archived holiday schedule", "Grace Hopkins", "2022-12-12 10:00");
		item("Contacts", "01.properties", "FullName=Jane Miller", "Email1Address=jane.miller@example.com",
				"Email1DisplayName=Jane Miller (jane.miller@example.com)", "CompanyName=Acme Corporation", "MobileTelephoneNumber=555 0101");
		// Must be set before anything reads the mailbox, since every Outlook object resolves its
		// files from this property.
		System.setProperty("outlook.mailbox", mailbox.getRoot().getPath());
		// Removing the database contents and the directory leaves no index, so indexIfMissing has
		// to build one.
		CommonUtils.deleteDirectoryContents(SearchConfig.getOutlookSearchDatabaseDir());
		SearchConfig.getOutlookSearchDatabaseDir().delete();

		frame = OutlookSearchFrame.getInstance();
		combo = GuiDriver.find(frame, ContactComboBox.class).get(0);
		// Added before the frame shows and indexing starts, so the first lock and unlock are both
		// recorded.
		combo.getTextField().addPropertyChangeListener("editable", e -> editable.add(e.getNewValue()));
		frame.setVisible(true);
		firstIndexed = OutlookIndexer.getInstance().indexIfMissing();
		// Indexing can still be running when indexIfMissing returns, so the tests wait for the
		// flag to drop.
		waitUntil(() -> !OutlookIndexer.indexing);
	}

	/**
	 * Polls up to 100 times at 100 ms (about ten seconds), then checks once more, so a condition
	 * that becomes true on the last sleep still passes.
	 */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++)
			Thread.sleep(100);
		assertTrue("waited in vain", condition.call());
	}

	/**
	 * The popup must be open exactly when there are rows; no rows means a closed popup.
	 */
	static List<String> type(String text) throws Exception {
		List<String> rows = GuiDriver.type(combo, text);
		assertEquals(!rows.isEmpty(), combo.isPopupVisible());
		return rows;
	}

	/**
	 * Checks the row count and that each expected start prefixes some row, in any order; with no
	 * starts it asserts that nothing matches.
	 */
	static void assertRows(String text, String... starts) throws Exception {
		List<String> rows = type(text);
		assertEquals(text + " " + rows, starts.length, rows.size());
		for (String start : starts) {
			boolean shown = false;
			for (String row : rows)
				shown |= row.startsWith(start);
			assertTrue(text + ": " + start + " in " + rows, shown);
		}
	}

	/**
	 * fromRight picks where on the first row the press lands: the tests use 300 for the row itself
	 * and 10, 35 and 60 for the actions whose output they check.
	 */
	static String click(int fromRight) throws Exception {
		return GuiDriver.pressFirstRow(combo, fromRight);
	}

	/**
	 * Serializes the indexer state and skips two strings and three longs to reach the int the
	 * tests read as the count of queued items; this depends on the field order fillUpDOS writes.
	 */
	static int queued() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		OutlookIndexer.getInstance().fillUpDOS(new DataOutputStream(bytes));
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		CommonUtils.readStringAFromDIS(in);
		CommonUtils.readStringAFromDIS(in);
		in.readLong();
		in.readLong();
		in.readLong();
		return in.readInt();
	}

	/**
	 * Looks buttons up by their index, not their position, and fails the test if none has it.
	 */
	static IndexedButton button(int index) {
		for (IndexedButton button : GuiDriver.find(frame, IndexedButton.class))
			if (button.getIndex() == index) return button;
		throw new AssertionError("no button " + index);
	}

	@Test
	public void theBarHasATitleBarToDragItByAndADatagramBringsItToTheFront() throws Exception {
		assertTrue(frame.isUndecorated());
		assertEquals("GetMail", frame.getTitle());
		assertEquals(4, GuiDriver.find(frame, IndexedButton.class).size());
		assertTrue(new String(Files.readAllBytes(new File("log.txt").toPath())).contains("Launched appliation"));
		assertTrue(System.err == Log.getLogStream());

		// The title bar is taken as the grandparent of the first button.
		Component titleBar = GuiDriver.find(frame, IndexedButton.class).get(0).getParent().getParent();
		Point at = frame.getLocation();
		// A press at (5,5) then a drag to (35,25) moves the pointer 30 right and 20 down, so the
		// frame must move by the same amount.
		titleBar.dispatchEvent(new MouseEvent(titleBar, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 500, 500, 1, false, MouseEvent.BUTTON1));
		titleBar.dispatchEvent(new MouseEvent(titleBar, MouseEvent.MOUSE_DRAGGED, 0, 0, 35, 25, 530, 520, 1, false, MouseEvent.BUTTON1));
		assertEquals(new Point(at.x + 30, at.y + 20), frame.getLocation());

		// The frame is hidden first, so a visible frame after the one-byte datagram to local port
		// 4403 can only come from the datagram.
		frame.setVisible(false);
		DatagramSocket socket = new DatagramSocket();
		socket.send(new DatagramPacket(new byte[] { -1 }, 1, InetAddress.getLocalHost(), 4403));
		socket.close();
		waitUntil(() -> frame.isVisible());
	}

	@Test
	public void theFirstStartIndexesTheIncludedFoldersWhileTheFieldIsLockedAndTheNextStartLoadsIt() throws Exception {
		assertTrue(firstIndexed);
		// Only the first two changes are checked: false while the first index ran, then true.
		assertEquals(Arrays.asList(Boolean.FALSE, Boolean.TRUE), editable.subList(0, 2));
		assertRows("zephyr", "Frank Green");
		assertRows("steering", "Bob Stone");
		// A contact row joins full name, address, company and display name with "##".
		assertRows("acme", "Jane Miller##jane.miller@example.com##Acme Corporation##Jane Miller (jane.miller@example.com)##");
		assertRows("holiday");
		assertTrue(SearchConfig.getOutlookItemSubstringTree().exists());

		// A fresh indexer acts as the next start: the index on disk exists, so indexIfMissing
		// returns false, and searching the loaded index still finds the one Zephyr mail.
		OutlookIndexer nextStart = new OutlookIndexer();
		assertFalse(nextStart.indexIfMissing());
		assertEquals(1, nextStart.search(nextStart.tokenize("zephyr"), new boolean[1]).length);
	}

	@Test
	public void typingShowsAtMostSixRankedRowsHoldingEveryWord() throws Exception {
		assertRows("alice", "Alice Walker");
		assertRows("forecast", "Alice Walker");
		assertRows("budget.xls", "Alice Walker");
		assertRows("2023", "David Chen");
		assertRows("q3", "Erin Park");
		assertRows("jane", "Jane Miller");
		assertRows("budget alice", "Alice Walker");
		assertRows("budget zephyr");
		assertRows("nowhere");
		// Seven mails match, but only six rows are shown.
		assertEquals(6, type("status").size());
		// Every mail is addressed to Bob Stone, so "stone" matches many items; only the order of
		// the first two rows is checked.
		List<String> stone = type("stone");
		assertTrue(stone.toString(), stone.get(0).startsWith("Frank Green") && stone.get(1).startsWith("Bob Stone"));
	}

	@Test
	public void clickingARowHasOutlookActOnIt() throws Exception {
		type("budget");
		// click returns what Outlook printed, so each action is checked by its display line.
		assertTrue(click(300).contains("Outlook displays mail: Quarterly budget review"));
		type("budget");
		assertTrue(click(10).contains("Outlook displays Reply All: RE: Quarterly budget review"));
		type("budget");
		assertTrue(click(35).contains("Outlook displays Forward: FW: Quarterly budget review"));
		type("budget");
		// Saving the attachment copies it into the docx temp directory and records that path in
		// tempFilePath.
		click(60);
		File saved = new File(SearchConfig.getDocxTempDir(), "budget.xls");
		assertEquals(saved.getAbsolutePath(), combo.tempFilePath);
		assertEquals("figures", new String(Files.readAllBytes(saved.toPath())));

		type("kickoff");
		click(60);
		// An attachment named with a subfolder is saved under its bare file name.
		saved = new File(SearchConfig.getDocxTempDir(), "plan.txt");
		assertEquals(saved.getAbsolutePath(), combo.tempFilePath);
		assertEquals("agenda", new String(Files.readAllBytes(saved.toPath())));

		type("jane");
		assertTrue(click(300).contains("Outlook displays contact: Jane Miller"));
		type("jane");
		// The new mail has an empty subject, hence two spaces after the colon, and the contact's
		// address as its only recipient.
		assertTrue(click(60).contains("Outlook displays New mail:  [to jane.miller@example.com]"));
	}

	@Test
	public void newMailsAreQueuedAndTheIncrementalRunIndexesReadOnesAndDropsDeletedOnes() throws Exception {
		OutlookIndexer indexer = OutlookIndexer.getInstance();
		mail("Inbox", "10.properties", "Parcel delivery notice", "Courier Service", "2024-08-01 12:00");
		mail("Inbox", "11.properties", "Unread newsletter", "News Desk", "2024-08-02 12:00", "UnRead=true");
		File deleted = mail("Inbox", "12.properties", "Lottery winnings", "Prize Office", "2024-08-03 12:00");
		mail("Sent Items", "02.properties", "Storage move plan", "Bob Stone", "2024-08-04 12:00");
		item("Contacts", "02.properties", "FullName=Tom Baker", "Email1Address=tom.baker@example.net", "Email1DisplayName=Tom Baker");
		// Five items are added, but the wait is for three queued ones.
		waitUntil(() -> queued() == 3);
		// Deleted only after it is queued, so the incremental run meets a queued item whose file
		// is gone.
		deleted.delete();

		indexer.incrementalIndex();
		waitUntil(() -> !OutlookIndexer.indexing);
		assertRows("parcel", "Courier Service");
		assertRows("lottery");
		assertRows("newsletter");
		assertRows("storage", "Bob Stone");
		assertRows("baker", "Tom Baker");
		assertRows("jane", "Jane Miller");
		// The unread mail is neither indexed nor dropped; it waits in the queue.
		assertEquals("the unread mail stays queued", 1, queued());

		int days = SearchConfig.UNREAD_MAIL_DAYS;
		// With -1 days the unread mail counts as unread too long and leaves the queue; the old
		// value is restored in finally because the setting is static and shared.
		SearchConfig.UNREAD_MAIL_DAYS = -1;
		try {
			indexer.incrementalIndex();
			waitUntil(() -> !OutlookIndexer.indexing);
			assertEquals("unread too long", 0, queued());
		} finally {
			SearchConfig.UNREAD_MAIL_DAYS = days;
		}
	}

	@Test
	public void aRunThatOutlookFailsLeavesTheNextRunFree() throws Exception {
		File contacts = new File(mailbox.getRoot(), "Personal Folders/Contacts");
		File away = new File(mailbox.getRoot(), "Personal Folders/Contacts.away");
		// Without the Contacts folder, GetDefaultFolder for contacts fails, so both the
		// incremental run and the reindex meet a failure.
		assertTrue(contacts.renameTo(away));
		try {
			OutlookIndexer.getInstance().incrementalIndex();
			// Even though the run failed, the indexing flag must not be left set.
			assertFalse(OutlookIndexer.indexing);
			button(CommonUtils.reindexButtonIndex).doClick();
			// The failed rebuild shows a dialog; it is disposed on the event thread before
			// checking the flag.
			waitUntil(() -> dialog() != null);
			SwingUtilities.invokeAndWait(() -> dialog().dispose());
			assertFalse(OutlookIndexer.indexing);
		} finally {
			// Restored in finally so later tests see the contact again.
			away.renameTo(contacts);
		}
		button(CommonUtils.reindexButtonIndex).doClick();
		// The pause lets the rebuild start and raise the indexing flag; otherwise the wait could
		// pass before the rebuild begins.
		Thread.sleep(1500);
		waitUntil(() -> !OutlookIndexer.indexing);
		assertRows("jane", "Jane Miller");
	}

	/**
	 * The first showing JDialog, or null when none is open.
	 */
	static Window dialog() {
		for (Window window : Window.getWindows())
			if (window instanceof JDialog && window.isShowing()) return window;
		return null;
	}

	@Test
	public void theReindexButtonRebuildsTheIndexFromTheMailboxAsItIsNow() throws Exception {
		assertRows("lisbon", "David Chen");
		// David Chen's mail file is removed, so only a rebuild from the mailbox as it is now will
		// drop "lisbon".
		new File(mailbox.getRoot(), "Personal Folders/Inbox/02.properties").delete();
		button(CommonUtils.reindexButtonIndex).doClick();
		Thread.sleep(1500);
		waitUntil(() -> !OutlookIndexer.indexing);
		assertRows("lisbon");
		assertRows("zephyr", "Frank Green");
	}

	@Test
	public void helpMinimizeAndCloseButtons() throws Exception {
		assertTrue(new File(SearchConfig.MAIL_SEARCH_HELP_FILE).isFile());
		try {
			button(CommonUtils.helpButtonIndex).doClick();
		} catch (UnsupportedOperationException noBrowserHere) {
			assertTrue(noBrowserHere.getMessage().contains("BROWSE"));
		}
		frame.setVisible(true);
		button(CommonUtils.minimizeButtonIndex).doClick();
		assertEquals(Frame.ICONIFIED, frame.getState());
		// Restored to normal before button 0 is clicked, which hides the frame.
		frame.setState(Frame.NORMAL);
		button(0).doClick();
		assertFalse(frame.isVisible());
	}
}
