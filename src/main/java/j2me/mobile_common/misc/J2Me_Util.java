/*
 * Writes and reads strings, string arrays, int arrays, nested int arrays and nested byte arrays on
 * data streams. Each array is written as an int count, -1 for a null array, followed by its
 * elements in order, and each string gets a boolean presence flag before its UTF text. Streams
 * carry no type tags, so a read must use the same methods in the same order as the write.
 * SneakyThrows lets stream IOExceptions escape without being declared.
 */
package j2me.mobile_common.misc;

import java.io.DataInput;
import java.io.DataOutput;

import lombok.SneakyThrows;

/**
 * Common helpers: string checks and the writing and reading of strings and
 * arrays to and from data streams. Every read gives back what the matching
 * write wrote, null included.
 */
public class J2Me_Util
{
	public static boolean isValidString (String s)
	{
		// Both null and a zero-length string count as invalid.
		return s != null && s.length() != 0;
	}

	@SneakyThrows
	public static void writeString (String s, DataOutput dos)
	{
		// writeUTF takes no null, so the flag is what lets a null string be written and read back.
		dos.writeBoolean(s != null);
		if (s != null)
			dos.writeUTF(s);
	}

	@SneakyThrows
	public static String readString (DataInput dis)
	{
		return dis.readBoolean() ? dis.readUTF() : null;
	}

	@SneakyThrows
	public static void writeStringAtoDos (String[] a, DataOutput dos)
	{
		// A count of -1 marks a null array and 0 an empty one, so the reader can tell them apart.
		dos.writeInt(a == null ? -1 : a.length);
		for (int i = 0; a != null && i < a.length; i++)
			writeString(a[i], dos);
	}

	@SneakyThrows
	public static String[] readStringAFromDIS (DataInput dis)
	{
		int length = dis.readInt();
		// A negative count gives null, and the loop then never runs because i < length is false
		// from the start.
		String[] a = length < 0 ? null : new String[length];
		for (int i = 0; i < length; i++)
			a[i] = readString(dis);
		return a;
	}

	@SneakyThrows
	public static void writeIAtoDos (int[] a, DataOutput dos)
	{
		dos.writeInt(a == null ? -1 : a.length);
		for (int i = 0; a != null && i < a.length; i++)
			dos.writeInt(a[i]);
	}

	@SneakyThrows
	public static int[] readIAFromDIS (DataInput dis)
	{
		int length = dis.readInt();
		int[] a = length < 0 ? null : new int[length];
		for (int i = 0; i < length; i++)
			a[i] = dis.readInt();
		return a;
	}

	@SneakyThrows
	public static void writeIAAtoDos (int[][] a, DataOutput dos)
	{
		dos.writeInt(a == null ? -1 : a.length);
		for (int i = 0; a != null && i < a.length; i++)
			writeIAtoDos(a[i], dos);
	}

	@SneakyThrows
	public static int[][] readIAAFromDIS (DataInput dis)
	{
		int length = dis.readInt();
		// Each row is read by readIAFromDIS, so a null row comes back null.
		int[][] a = length < 0 ? null : new int[length][];
		for (int i = 0; i < length; i++)
			a[i] = readIAFromDIS(dis);
		return a;
	}

	@SneakyThrows
	public static void writeBAAtoDos (byte[][] a, DataOutput dos)
	{
		dos.writeInt(a == null ? -1 : a.length);
		for (int i = 0; a != null && i < a.length; i++)
		{
			// Each row has its own length prefix, -1 for a null row, and its bytes follow raw.
			dos.writeInt(a[i] == null ? -1 : a[i].length);
			if (a[i] != null)
				dos.write(a[i]);
		}
	}

	@SneakyThrows
	public static byte[][] readBAAFromDIS (DataInput dis)
	{
		int length = dis.readInt();
		byte[][] a = length < 0 ? null : new byte[length][];
		for (int i = 0; i < length; i++)
		{
			int size = dis.readInt();
			// A negative size leaves the row null, the default in new byte[length][].
			if (size >= 0)
			{
				a[i] = new byte[size];
				// readFully blocks until all size bytes arrive, or throws at end of stream.
				dis.readFully(a[i]);
			}
		}
		return a;
	}
}
