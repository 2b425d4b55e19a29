/*
 * Echoes each message to standard output and to a log file opened on first use.
 */
package j2se.common.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Writes log messages to the console and to log.txt.
 */
public final class Log
{
	private static File logFile = new File("log.txt");
	private static PrintStream logStream = null;

	public static PrintStream getLogStream()
	{
		// If opening fails, the stream stays null and opening is retried on the next call.
		if (logStream == null)
		{
			try
			{
				// Overwrites any existing log.txt in the working directory.
				FileOutputStream fos = new FileOutputStream(logFile);
				logStream = new PrintStream(fos);
			} catch (IOException e)
			{
				System.out.println(" can not create log file ");
			}
		}
		return logStream;
	}

	public static void log(String s)
	{
		System.out.println(s);
		PrintStream stream = getLogStream();
		// When the file could not be opened, the message goes to the console only.
		if (stream != null)
		{
			stream.println(s);
		}
	}

}
