/*
 * Keeps one shared, searchable index of folder names across the drive roots. The constructor opens
 * a store directory and, if that directory already exists, loads a saved folder array and word
 * index from it. On licensed installs a daemon timer then runs reindexing at a fixed rate. reindex
 * empties and reopens the directory, walks each included root to rebuild the index, and hands
 * saving to a separate thread. search passes the folders array and word index to
 * FileIndex.searchWith, and readAnchor serves range lists by position from an in-memory BTree that
 * is reset on each load or rebuild.
 */
package j2se.folderindex;

import j2se.btree.BTree;
import j2se.common.store.SearchConfig;
import j2se.common.store.api.Orderable;
import j2se.common.ui.CommonUtils;
import j2se.common.ui.Log;
import j2se.filefoldersearchcommon.SearchEngine;
import j2se.filefoldersearchcommon.ui.SearchCombo;
import j2se.fileindex.FileIndex;
import j2se.fileindex.IndexedFile;
import j2se.storage.FileStore;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

public final class FolderIndex extends FileStore implements SearchEngine {

  /**
   * Set by getInstance on first use; stays null while construction keeps throwing.
   */
  private static FolderIndex instance = null;

  /**
   * When true, reindex and buildIndex return at once, and search returns null.
   */
  protected static boolean disabled = false;

  /**
   * Ordered as collected by collectSubfolders; loadIndex or buildIndex replaces the whole array
   * rather than editing it.
   */
  protected transient FolderEntry[] folders = null;

  protected transient WordIndex nodeDb = null;

  /**
   * Cache of RangeList objects keyed by position, filled by readAnchor and FolderNode.addPosting.
   */
  protected transient BTree objectStore = null;

  protected SearchCombo listener = null;

  /* Opens or creates the folder database and schedules periodic reindexing */
  public FolderIndex() throws IOException {
    objectStore = new BTree();
    objectStore.reset();
    File searchDbDir_ = SearchConfig.getDirSearchDatabaseDir();
    if (searchDbDir_.exists()) {
      open(searchDbDir_);
      loadIndex();
    }
    else {
      searchDbDir_.mkdirs();
      open(searchDbDir_);
    }
    if (SearchConfig.isLicensed()) {
      Timer timer = new Timer(true);
      RefreshTask task = new RefreshTask(this);
      long firstRun_ = SearchConfig.FIRST_RE_INDEX_MINUTES * 60 * 1000;
      int subsequent_ = SearchConfig.SUBSEQUENT_RE_INDEX_MINUTES;
      int multiplier_ = 2;
      // Larger indexes get longer intervals: under 10000 folders, or none loaded, the factor is 2;
      // 10000 to 49999 gives 3; 50000 and up gives 4. For example, 20000 folders schedules every
      // SUBSEQUENT_RE_INDEX_MINUTES * 3 minutes.
      if (folders != null && folders.length >= 10000) {
        if (folders.length < 50000)
          multiplier_ = 3;
        else multiplier_ = 4;
      }
      timer.scheduleAtFixedRate(task, firstRun_, subsequent_ * multiplier_ * 60 * 1000);
    } // if

  } // constructor

  /**
   * If the constructor throws IOException, it is logged and null is returned, so the next call
   * tries to build the instance again.
   */
  public static FolderIndex getInstance() {
    if (instance == null) {
      try {
        instance = new FolderIndex();
      }
      catch (IOException ex) {
        Log.log(" IOException in DirNameEncompasser getInatance()" + ex);
      }
    }

    return instance;
  }

  public final void setListener(SearchCombo searchCombo) {
    listener = searchCombo;
  }

  /**
   * Both streams are closed in the finally block even when readAll throws, and folders is assigned
   * only after a full read. The BTree is reset afterwards so cached range lists from before do not
   * outlive the loaded index.
   */
  private void loadIndex() {
    if (SearchConfig.getDirArray().exists()) {
      try {
        File f = SearchConfig.getDirArray();
        FileInputStream fi = new FileInputStream(f);
        DataInputStream ds = new DataInputStream(fi);
        FolderEntry[] tmpDirs;
        try {
          tmpDirs = FolderEntry.readAll(ds);
        }
        finally {
          ds.close();
          fi.close();
        }
        folders = tmpDirs;
        Log.log("Indexed Folder count " + folders.length);

        // If this read throws, folders is already replaced but nodeDb stays unset, and the line
        // below substitutes an empty WordIndex.
        nodeDb = (WordIndex) new PostingReader().readFile(new WordIndex(), SearchConfig.getDirSubstringTree());
        objectStore = new BTree();
        objectStore.reset();
      }
      catch (IOException ioe) {
        Log.log("IOException in readDirNameA() " + ioe);
      }
    }
    if (nodeDb == null) nodeDb = new WordIndex();
  }

  /**
   * Synchronized with search, so searches wait while the index is rebuilt. The store is closed
   * before its files are deleted; if deletion fails, nothing is reopened and the store stays
   * closed.
   */
  public final synchronized void reindex() {
    if (disabled) return;
    close();
    // delete all files in database dir
    File searchDbDir_ = SearchConfig.getDirSearchDatabaseDir();
    boolean dbDirDeletionOk = CommonUtils.deleteDirectoryContents(searchDbDir_);
    if (dbDirDeletionOk) {
      Log.log("ReIndexing Folders " + new Date());
      try {
        open(searchDbDir_);
        // Configuration is reloaded before buildIndex reads the list of included drives.
        SearchConfig.load();
        buildIndex();
      }
      catch (IOException ioe) {
        Log.log("IOException while reindexing. Aborting Reindexing.");
      }

    }
    else {
      Log.log(searchDbDir_ + " could not be deleted. Aborting Reindexing");
    }
  }

  /* Read directory structure and name strings and index them */
  private void buildIndex() {
    if (disabled) return;
    Log.log("Indexing Folders  Begin " + new Date());
    // The search combo's input is disabled while indexing runs.
    if (listener != null) listener.disableInput();
    objectStore = new BTree();
    objectStore.reset();
    // discover the directories recursively from the root and build the index
    File[] roots = File.listRoots();
    int dirno = 0;
    ArrayList dirArray = new ArrayList(1000);
    String[] includeDr = SearchConfig.INCLUDE_DRIVES_FOR_DIR_SEARCH;
    for (final File root : roots) {
      // Only roots whose absolute path matches an included drive entry, ignoring case, are walked.
      if (CommonUtils.containsIgnoreCase(root.getAbsolutePath(), includeDr)) {
        Log.log("Indexing drive " + root);
        File[] filearr = root.listFiles();
        // an unreadable drive lists no files
        if (filearr == null) continue;
        for (int i = 0; i < filearr.length; i++) {
          if (filearr[i].isDirectory()) {
            final FolderEntry topdir = new FolderEntry(filearr[i], dirno);
            topdir.collectSubfolders(dirArray);
            // Folder ids run on without gaps across trees: each top-level folder starts one past
            // the previous tree's last id, so a first tree using ids 0 to 41 makes the next start
            // at 42.
            dirno = topdir.getLastFolderId() + 1;
          } // end if
        } // end for
      } // end if
    }// end for

    dirArray.trimToSize();
    folders = new FolderEntry[dirArray.size()];
    folders = (FolderEntry[]) dirArray.toArray(folders);
    nodeDb = new WordIndex(folders, 3);
    // Saving runs on its own thread, so reindex returns and releases the lock without waiting for
    // disk writes.
    Thread t = new Thread(new SaveTask(this));
    t.start();
    Log.log("Indexing Folders  End " + new Date());
  }

  public final synchronized IndexedFile[] search(String[] words, boolean[] cancel) {
    if (disabled) return null;
    return FileIndex.searchWith(words, folders, nodeDb, cancel);
  }

  public final String[] tokenize(String searchString) {
    return CommonUtils.extractWordsDefault(searchString);
  }

  /**
   * If GetFolderFrame holds dropped names or paths, the chosen folder becomes their target: names
   * become shortcuts, paths become mail files, the used list is cleared and the frame refreshed.
   * With neither list present, the folder is opened instead. When both lists are set, neither
   * branch runs, but the frame is still refreshed.
   */
  public final void select(IndexedFile f) {
    if (f == null) return;

    String[][] droppedFiles =
    GetFolderFrame.getInstance().getNames();
    String[][] droppedMails = GetFolderFrame.getInstance().getPaths();
    FolderEntry folder = (FolderEntry) f;
    if (droppedFiles != null || droppedMails != null) {
      if (droppedMails == null) {
        for (int i = 0; i < droppedFiles.length; i++) {
          // Element 0 of each pair is passed as is, and element 1 is joined to the folder path.
          CommonUtils.createShortcut(droppedFiles[i][0], folder.getPath() + "/" +
          droppedFiles[i][1]);
        }
        GetFolderFrame.getInstance().setNames(null);
      }
      else if (droppedFiles == null) {
        for (int i = 0; i < droppedMails.length; i++) {
          CommonUtils.createMailFile(droppedMails[i][0], droppedMails[i][1], folder.getPath());
        }
        GetFolderFrame.getInstance().setPaths(null);
      }

      GetFolderFrame.getInstance().refresh();
    }
    else folder.open();
  }

  public final int getMinSearchLength() {
    return 3;
  }

  public final BTree getObjectStore() {
    return this.objectStore;
  }

  /**
   * On a cache miss, a new RangeList is filled by loadInto from the stored record at this position
   * and cached, so later calls return the same object.
   */
  public final RangeList readAnchor(int position) {
    Orderable object = this.objectStore.findInt(position);
    RangeList rangeList = null;
    if (object == null) {
      rangeList = new RangeList();
      this.loadInto(rangeList, position);
      this.objectStore.insert(rangeList);
    }
    else rangeList = (RangeList) object;
    return rangeList;
  }

}
