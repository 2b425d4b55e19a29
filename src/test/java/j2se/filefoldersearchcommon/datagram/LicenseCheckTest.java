/*
 * Starts LaunchMailSearchMain in its own JVM inside a temporary folder holding a copy of
 * config.txt. A Robot keeps pressing Enter to answer its dialogs, and the test then checks the
 * exit code and log.txt. One test starts with no license file. The other writes a license file as
 * a count, a table of int pairs and the payloads, and expects the start to refuse it as expired.
 */
package j2se.filefoldersearchcommon.datagram;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import j2se.license.BitReverser;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the program as a user would, in its own JVM and folder, and
 * answers its message with Enter.
 */
public class LicenseCheckTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** runs the start in the folder, pressing Enter on its dialogs, and returns its exit code */
	private int start(File dir) throws Exception {
		// config.txt is taken from the working directory, so the tests must run where that file
		// lies.
		Files.copy(new File("config.txt").toPath(), new File(dir, "config.txt").toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Same java executable and class path as the test. Output and errors go to out.txt, so the
		// child never waits on a full pipe.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), LaunchMailSearchMain.class.getName())
				.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
		Robot robot = new Robot();
		// At most 60 presses, half a second apart, about 30 seconds; the loop stops once the
		// process has exited.
		for (int i = 0; i < 60 && p.isAlive(); i++) {
			Thread.sleep(500);
			robot.keyPress(KeyEvent.VK_ENTER);
			robot.keyRelease(KeyEvent.VK_ENTER);
		}
		// Checked before exitValue, which throws for a process still running.
		assertFalse("the start did not exit", p.isAlive());
		return p.exitValue();
	}

	private static String log(File dir) throws Exception {
		return new String(Files.readAllBytes(new File(dir, "log.txt").toPath()));
	}

	@Test
	public void withoutLicenceFileTheStartRefusesAndLeavesNone() throws Exception {
		File dir = folder.newFolder();
		assertNotEquals(0, start(dir));
		assertTrue(log(dir).contains("License File not found"));
		// A refused start must not create a license file of its own.
		assertFalse(new File(dir, "license").exists());
	}

	@Test
	public void anExpiredLicenceIsRefused() throws Exception {
		File dir = folder.newFolder();
		// a licence used from 1 January 2020 on, 40 times, for at most 30 days
		int[] values = new int[22];
		values[6] = 1;
		values[7] = 0;
		values[8] = 2020;
		values[14] = 30;
		values[16] = 40;
		// 1100 bytes: the count at 0, a table of 8-byte entries from byte 8, payloads from byte
		// 1000.
		ByteBuffer file = ByteBuffer.allocate(1100);
		file.putInt(0, 22);
		int position = 1000;
		// Records 1 to 3 are entries 1, 1 with a single byte: 1 for the first, 2 for the others.
		// Records 4 to 21 are entries 2, 4 with values[record] encoded by BitReverser. The table
		// ends at byte 176 and the payloads, 3 + 18·4 = 75 bytes, end at 1075.
		for (int record = 1; record <= 21; record++) {
			boolean flag = record <= 3;
			file.putInt(8 + (record - 1) * 8, flag ? 1 : 2);
			file.putInt(12 + (record - 1) * 8, flag ? 1 : 4);
			if (flag) file.put(position, (byte) (record == 1 ? 1 : 2));
			else file.putInt(position, BitReverser.encode(values[record], 0));
			position += flag ? 1 : 4;
		}
		Files.write(new File(dir, "license").toPath(), file.array());

		assertNotEquals(0, start(dir));
		assertTrue(log(dir).contains("License Period expired"));
	}
}
