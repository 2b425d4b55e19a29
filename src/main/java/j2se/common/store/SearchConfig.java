/*
 * Loads search settings from config.txt in the working directory and builds relative paths to the
 * index files. The static initializer calls load() once, when the class is first used. load()
 * fills PROPERTIES, then applyProperties overwrites the static fields whose keys are present and
 * leaves the rest at their defaults. If the file cannot be read, a dialog is shown and the JVM
 * exits. The getters only join the directory constants into File objects, so every path resolves
 * against the working directory.
 */
package j2se.common.store;

import j2se.common.ui.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JOptionPane;

/*
 * Settings are read from config.txt in the working directory.
 */

public final class SearchConfig
{
	/**
	 * readBoolean and readInt read from this field, not from the argument of applyProperties, so
	 * it must be assigned before applyProperties runs; load() assigns it first.
	 */
	private static Properties PROPERTIES = null;
	private static String CONFIG_FILE_NAME = "config.txt";
	
	/**
	 * Each directory constant ends in "/", so the getters join them without separators;
	 * getFileArray() yields "searchDb/subStringSearch/fileSearchDatabase/fileArray".
	 */
	private static String SEARCH_DB_DIR = "searchDb/";
	private static String SUBSTRING_SEARCH_DIR = "subStringSearch/";
	private static String FILE_ARRAY_NAME = "fileArray";
	private static String FILE_SUBSTRING_TREE_NAME = "fileSubstringTree";
	private static String DIR_ARRAY_NAME = "directoryArray";
	private static String DIR_SUBSTRING_TREE_NAME = "dirSubstringTree";
	private static String EMAIL_SUBSTRING_TREE_NAME = "outlookItemSubstringTree";
	private static String SEARCH_DATA_DIR = "fileSearchDatabase/";
	private static String DIR_DATA_DIR = "dirSearchDatabase/";
	private static String MAIL_DATA_DIR = "outlookSearchDatabase/";
	private static String LICENSE_FILE_NAME = "license";
	private static boolean LICENSED = true;


	public static boolean INDEXING_ENABLED = true;
	
	private static boolean IS_SERVER = false;
	/**
	 * Replaced only by a non-empty comma-split list from includeMailFoldersForIndexing.
	 */
	public static String []INCLUDE_MAIL_FOLDERS = { "inbox" };
	


	/*
	 * Following are set from the settings file.
	 */
	public static String[] INCLUDE_DRIVES_FOR_FILE_SEARCH = { "c:\\", "d:\\" };
	/**
	 * Drive entries end in ":\\", which is the form appendDriveSuffix gives the configured values.
	 */
	public static String[] INCLUDE_DRIVES_FOR_DIR_SEARCH = { "c:\\", "d:\\" };
	public static String []ADMISSIBLE_EXTENSIONS = { "txt", "doc", "docx", "pdf", "xls" };
	public static String FILE_SEARCH_HELP_FILE = "fileSearchHelp.html";
	public static String DIR_SEARCH_HELP_FILE = "DirSearchHelp.html";
	public static String MAIL_SEARCH_HELP_FILE = "MailSearchHelp.html";
	
	
	/**
	 * Each of these keeps its default when its key is absent or its value is not an integer.
	 */
	private static int DELETE_DEFER_MINUTES = 5;
	private static int CREATE_DEFER_MINUTES = 5;
	private static int MODIFY_DEFER_MINUTES = 15;
	private static int NETWORK_TIMEOUT_SEC = 1;
	private static int HEARTBEAT_TIMEOUT_SEC = 5;
	private static int CACHE_TIMEOUT_SEC = 5;
	private static int HEARTBEAT_FREQUENCY_MIN = 5;
	private static int NUM_PROFILE_INPUT_FIELDS = 20;
	/**
	 * 3 * 60 = 180 minutes by default; 4 * 60 = 240 below.
	 */
	public static int FIRST_RE_INDEX_MINUTES = 3 * 60;
	public static int SUBSEQUENT_RE_INDEX_MINUTES = 4 * 60;
	public static int INCREMENTAL_EMAIL_INDEX_MINUTES = 120;
	public static int MIN_TOKEN_LENGTH = 2;
	public static String OFFICE_ROOT = null;
	public static int UNREAD_MAIL_DAYS = 3;
	
	/**
	 * Runs once at class initialization, so the first access to any field or method reads the
	 * file; a read failure exits the process during that first access.
	 */
	static
	{
		// default lists that are not used further
		String[] defaultDrives = { "c:\\" };
		String[] systemFolders = { "C:/program files/", "C:/windows/", "C:/documents and settings/" };
		load();
	}
	
	/**
	 * Each key is tested for presence first, so a missing key leaves the field as it was; a key
	 * present with an empty value yields "".
	 */
	private static void applyProperties(Properties p)
	{
		String key;
		
		key = "is_server";
		if( p.getProperty(key) != null )
		{
			// this is a server, if not specified it is not server
			IS_SERVER = readBoolean(key);
		}
		key = "server_name";
		if( p.getProperty(key) == null )
		{
			if( IS_SERVER )
			{ CommonUtils.getLocalHostName(); }
		}
		else
		{
			p.getProperty(key);
		}

		key = "index_mail";
		if( p.getProperty(key) != null )	readBoolean(key);
		key = "index_contact";
		if( p.getProperty(key) != null )	readBoolean(key);
		key = "index_for_directory_search";
		if( p.getProperty(key) != null )	readBoolean(key);
		key = "index_full";
		if( p.getProperty(key) != null )	readBoolean(key);
		key = "index_seed";
		if( p.getProperty(key) != null )	readBoolean(key);
		key = "seed_directory_for_indexing";
		if( p.getProperty(key) != null )	p.getProperty(key);
		key = "includeMailFoldersForIndexing";
		if( p.getProperty(key) != null )
		{
			// A null or empty split result keeps the default list.
			String[] paths = CommonUtils.splitComma(p.getProperty(key));
			if( paths != null && paths.length != 0 )
			{
				INCLUDE_MAIL_FOLDERS = paths;
			}
		}
		key = "includeDrivesForIndexing";
		if( p.getProperty(key) != null )
		{
			String[] paths = CommonUtils.splitWhitespace(p.getProperty(key));
			paths = appendDriveSuffix(paths);
		}
		key = "excludeFoldersForIndexing";
		if( p.getProperty(key) != null )
		{
			String[] paths = CommonUtils.splitComma(p.getProperty(key));
		}
		
		
		
		key = "includeDrivesForFileSearch";
		if( p.getProperty(key) != null )
		{
			String[] paths = CommonUtils.splitWhitespace(p.getProperty(key));
			paths = appendDriveSuffix(paths);
			// appendDriveSuffix returns null for null or empty input, so this check keeps the
			// defaults in that case.
			if( paths != null && paths.length != 0 )
			{
				INCLUDE_DRIVES_FOR_FILE_SEARCH = paths;
			}
		}
		key = "includeDrivesForDirSearch";
		if( p.getProperty(key) != null )
		{
			String[] paths = CommonUtils.splitWhitespace(p.getProperty(key));
			paths = appendDriveSuffix(paths);
			if( paths != null && paths.length != 0 )
			{
				INCLUDE_DRIVES_FOR_DIR_SEARCH = paths;
			}
		}

		key = "admissibleFileExtension";
		if( p.getProperty(key) != null)
		{
			// Extensions are kept as written; the default set has no leading dots, e.g. "pdf".
			String[] extensionArray = CommonUtils.splitWhitespace(p.getProperty(key));
			if( extensionArray != null && extensionArray.length != 0 )
			{
				ADMISSIBLE_EXTENSIONS = extensionArray;
			}
		}
		
		key = "show_workflow";
		if( p.getProperty(key) != null )
		{
			readBoolean(key);
		}
		
		// The current value is passed as the fallback: "abc" keeps 5, while any integer, including
		// 0 or a negative one, replaces it.
		key = "defer_time_in_min_for_file_deletion"; // deferment time on receiving file deletion signal
		if( p.getProperty(key) != null )
		{
			DELETE_DEFER_MINUTES = readInt(key, DELETE_DEFER_MINUTES);
		}
		key = "defer_time_in_min_for_file_creation"; // deferment time on receiving file creation signal
		if( p.getProperty(key) != null )
		{
			CREATE_DEFER_MINUTES = readInt(key, CREATE_DEFER_MINUTES);
		}
		key = "defer_time_in_min_for_file_modification"; // deferment time on receiving file modification signal
		if( p.getProperty(key) != null )
		{
			MODIFY_DEFER_MINUTES = readInt(key, MODIFY_DEFER_MINUTES);
		}
		key = "timeOutForNetworkComputerResponseInSec";
		if( p.getProperty(key) != null )
		{
			NETWORK_TIMEOUT_SEC = readInt(key, NETWORK_TIMEOUT_SEC);
		}
		key = "hearbeatTimeOutInSec";
		if( p.getProperty(key) != null )
		{
			HEARTBEAT_TIMEOUT_SEC = readInt(key, HEARTBEAT_TIMEOUT_SEC);
		}
		key = "cachedByteDataTimeOutInSec";
		if( p.getProperty(key) != null )
		{
			CACHE_TIMEOUT_SEC = readInt(key, CACHE_TIMEOUT_SEC);
		}
		key = "heartBeatFrequencyInMin";
		if( p.getProperty(key) != null )
		{
			HEARTBEAT_FREQUENCY_MIN = readInt(key, HEARTBEAT_FREQUENCY_MIN);
		}
		key = "numOfProfileInputField";
		if( p.getProperty(key) != null )
		{
			NUM_PROFILE_INPUT_FIELDS = readInt(key, NUM_PROFILE_INPUT_FIELDS);
		}
		key = "firstReIndexForFileSearchInMinutes";
		if( p.getProperty(key) != null )
		{
			FIRST_RE_INDEX_MINUTES = readInt(key, FIRST_RE_INDEX_MINUTES);
		}
		key = "subsequentReIndexForFileSearchInMinutes";
		if( p.getProperty(key) != null )
		{
			SUBSEQUENT_RE_INDEX_MINUTES = readInt(key, SUBSEQUENT_RE_INDEX_MINUTES);
		}
		key = "incrementallyIndexForEmailSearchInMinutes";
		if( p.getProperty(key) != null )
		{
			INCREMENTAL_EMAIL_INDEX_MINUTES = readInt(key, INCREMENTAL_EMAIL_INDEX_MINUTES);
		}
		key = "min_len_for_tokenising";
		if( p.getProperty(key) != null )
		{
			MIN_TOKEN_LENGTH = readInt(key, MIN_TOKEN_LENGTH);
		}
		key = "FileSearchHelpFile";
		if( p.getProperty(key) != null )
			FILE_SEARCH_HELP_FILE = p.getProperty(key);
		key = "DirSearchHelpFile";
		if( p.getProperty(key) != null )
			DIR_SEARCH_HELP_FILE = p.getProperty(key);
		
		// Stays null unless the key is configured.
		key = "microsoft_office_root";
		if( p.getProperty(key) != null )
			OFFICE_ROOT = p.getProperty(key);
		
		key = "do_not_index_mail_if_remain_unread_for_days";
		if( p.getProperty(key) != null )
		{
			UNREAD_MAIL_DAYS = readInt(key, UNREAD_MAIL_DAYS);
		}
	}
	
	/**
	 * A new Properties is created on each call, so keys from an earlier load are dropped, but
	 * fields already applied keep their values unless the file sets them again.
	 */
	public static void load()
	{
		PROPERTIES = new Properties();
		try
		{
			File configFile = new File(CONFIG_FILE_NAME);
			FileInputStream in = new FileInputStream(configFile);
			// Properties.load strips leading whitespace from a value but keeps trailing
			// whitespace, which matters for readInt below.
			PROPERTIES.load(in);
			applyProperties(PROPERTIES);
			in.close();
		} catch (IOException e)
		{
			// A null parent centers the dialog on screen; the process then exits with status -1
			// and no settings are applied.
			JOptionPane.showMessageDialog(null, "Unable to load configuration file. Exiting..");
			System.exit(-1);
		}
		
	}
	
	/**
	 * Returns false unless the true string is found.
	 */
	private static boolean readBoolean(String key)
	{
		// Only a case-insensitive "true" gives true; "yes", "1" or "TRUE " with a trailing space
		// give false.
		boolean val = false;
		String str = PROPERTIES.getProperty(key);
		if( str != null )
		{
			if( str.equalsIgnoreCase("true") )
			{	val = true;	}
		}
		return val;
	}
	/**
	 * Returns -1 only when the key is absent. The callers check presence first, so they receive
	 * either the parsed value or defaultVal; "5 " with a trailing space fails to parse and yields
	 * defaultVal.
	 */
	private static int readInt(String key, int defaultVal)
	{
		int val = -1;
		String str = PROPERTIES.getProperty(key);
		if( str != null )
		{
			try
			{
				val = Integer.parseInt(PROPERTIES.getProperty(key));
			} catch( NumberFormatException nfe)
			{
				val = defaultVal;
			}
		}
		return val;
	}
	
	/**
	 * Each getter builds a new File and does not touch the disk.
	 */
	public static File getFileSubstringTree()
	{	return new File( SEARCH_DB_DIR + SUBSTRING_SEARCH_DIR + SEARCH_DATA_DIR + FILE_SUBSTRING_TREE_NAME);	}
	
	public static File getFileArray()
	{	return new File( SEARCH_DB_DIR + SUBSTRING_SEARCH_DIR + SEARCH_DATA_DIR + FILE_ARRAY_NAME);	}
	
	public static File getDirArray()
	{	return new File( SEARCH_DB_DIR + SUBSTRING_SEARCH_DIR + DIR_DATA_DIR +  DIR_ARRAY_NAME);	}
	
	public static File getDirSubstringTree()
	{	return new File( SEARCH_DB_DIR + SUBSTRING_SEARCH_DIR + DIR_DATA_DIR + DIR_SUBSTRING_TREE_NAME); }
	
	public static File getOutlookItemSubstringTree()
	{	return new File(SEARCH_DB_DIR + SUBSTRING_SEARCH_DIR + MAIL_DATA_DIR +  EMAIL_SUBSTRING_TREE_NAME); }
	
	public static File getStopWordsFile()
	{	return new File("stop_words");	}
	
	/**
	 * Unlike the other getters, this one creates the folder when it is missing; mkdir creates only
	 * this single relative directory.
	 */
	public static File getDocxTempDir()
	{	File dir = new File("docx_temp/"); if( !dir.exists() ) dir.mkdir(); return dir;	}
	
	public static File getFileSearchDatabaseDir()
	{	return new File( SEARCH_DB_DIR + SUBSTRING_SEARCH_DIR + SEARCH_DATA_DIR );	}
	
	public static File getDirSearchDatabaseDir()
	{	return new File( SEARCH_DB_DIR + SUBSTRING_SEARCH_DIR + DIR_DATA_DIR );	}
	
	public static File getOutlookSearchDatabaseDir()
	{	return new File( SEARCH_DB_DIR + SUBSTRING_SEARCH_DIR + MAIL_DATA_DIR );	}
	
	public static File getLicenseFile()
	{	return new File( LICENSE_FILE_NAME );	}
	
	public static boolean isLicensed()
	{	return LICENSED;	}
	
	/**
	 * Appends ":\\" to every entry: {"c","d"} becomes {"c:\\","d:\\"}. Null or empty input gives
	 * null, not an empty array.
	 */
	private static String[] appendDriveSuffix(String[] path)
	{
		String[] newPath = null;
		if( path != null && path.length != 0 )
		{
			newPath = new String[path.length];
			for( int p = 0; p < path.length; p++ )
			{
				newPath[p] = path[p].concat(":\\");
			}
		}
		return newPath;
	}
}
