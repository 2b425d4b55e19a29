/*
 * Builds, saves, loads and searches an index of file names. reindex empties the database folder,
 * reloads the settings, collects the admissible files under each root whose path the
 * included-drives setting names, and hands them to buildIndex. buildIndex turns the list into the
 * files array and a SubstringIndex over it, then saves both. The posting lists are IdLists in the
 * FileStore, and readAnchor keeps those it reads or creates in objectStore. FileNode reads and
 * adds postings through the one instance from getInstance. searchWith maps the ids the index
 * returns back to files, scores them against the words and sorts them by the overall score.
 */
package j2se.fileindex;

import j2se.btree.BTree;
import j2se.btree.BTreeWriter;
import j2se.common.store.SearchConfig;
import j2se.common.store.api.Orderable;
import j2se.common.ui.CommonUtils;
import j2se.common.ui.Log;
import j2se.filefoldersearchcommon.SearchNode;
import j2se.folderindex.FolderEntry;
import j2se.outlookSearch.ContactReader;
import j2se.storage.FileStore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/*
 * The index of the names of the admissible files on the included drives. It
 * keeps the files in an array, the substrings of their paths in a
 * SubstringIndex and the posting list of each substring in its store.
 */
public final class FileIndex extends FileStore {

  /**
   * Created on the first getInstance call; if the constructor throws it stays null, and the next
   * call tries again.
   */
  private static FileIndex instance = null;

  /**
   * Writes each key of the substring tree by letting the SearchNode write itself; buildIndex saves
   * nodeDb with it.
   */
  private static BTreeWriter nodeWriter = new BTreeWriter() {
    @Override
    protected void writeKey(Orderable key, DataOutputStream dos) throws IOException {
      ((SearchNode) key).write(dos);
    }
  };

  /**
   * A posting id is an index into this array, as searchWith checks before using it. Null until an
   * index is loaded or built.
   */
  protected transient IndexedFile[] files = null;

  /**
   * While this or files is null, searchWith returns null.
   */
  protected transient SubstringIndex nodeDb = null;

  /**
   * Holds the IdLists read or created in this session, found by their store position, so
   * readAnchor and FileNode.addPosting share one object per list.
   */
  protected transient BTree objectStore = null;

  /* Opens or creates the file database */
  public FileIndex() throws IOException {
    // An empty tree is set up before the store opens, so readAnchor has somewhere to keep lists
    // even when no index gets loaded.
    objectStore = new BTree();
    objectStore.reset();
    File searchDbDir_ = SearchConfig.getFileSearchDatabaseDir();
    // An existing folder is opened and its saved array and tree are loaded. A new folder is
    // created and opened empty, which leaves files and nodeDb null.
    if (searchDbDir_.exists()) {
      open(searchDbDir_);
      loadIndex();
    }
    else {
      searchDbDir_.mkdirs();
      open(searchDbDir_);
    }
  }

  public static FileIndex getInstance() {
    if (instance == null) {
      try {
        instance = new FileIndex();
      }
      catch (IOException ex) {
        Log.log(" IOException in FileIndex getInstance()" + ex);
      }
    }
    return instance;
  }

  /**
   * Reads the array file written by IndexedFile.saveToFile, then the substring tree. On an
   * IOException it logs and keeps the fields it had.
   */
  private void loadIndex() {
    if (SearchConfig.getFileArray().exists()) {
      try {
        DataInputStream ds = new DataInputStream(new FileInputStream(SearchConfig.getFileArray()));
        IndexedFile[] tmpFiles;
        try {
          // The first int is the count that saveToFile wrote; each record then starts with its
          // type code.
          tmpFiles = new IndexedFile[ds.readInt()];
          for (int i = 0; i < tmpFiles.length; i++) {
            tmpFiles[i] = IndexedFile.readRecord(ds);
          }
        }
        finally {
          ds.close();
        }
        // Assigned only after every record was read and the stream closed, so a failed read leaves
        // the previous array in place.
        files = tmpFiles;
        Log.log("Indexed File count " + files.length);
        nodeDb = (SubstringIndex) new ContactReader().readFile(new SubstringIndex(), SearchConfig.getFileSubstringTree());
      }
      catch (IOException ioe) {
        Log.log("IOException in loadIndex() " + ioe);
      }
    }
  }

  public final void reindex() {
    // The store is closed before its folder is emptied, and it is reopened only if that succeeded.
    close();
    File searchDbDir_ = SearchConfig.getFileSearchDatabaseDir();
    if (CommonUtils.deleteDirectoryContents(searchDbDir_)) {
      Log.log("ReIndexing Files " + new Date());
      try {
        open(searchDbDir_);
        // Reloads the settings so changed drives and extensions take effect in this run.
        SearchConfig.load();
        ArrayList list = new ArrayList(1000);
        for (final File root : File.listRoots()) {
          if (CommonUtils.containsIgnoreCase(root.getAbsolutePath(), SearchConfig.INCLUDE_DRIVES_FOR_FILE_SEARCH)) {
            Log.log("Indexing drive " + root);
            collectFiles(root, list);
          }
        }
        // Only reached when no IOException came from open; an IOException from buildIndex also
        // aborts with a log line.
        buildIndex(list);
      }
      catch (IOException ioe) {
        Log.log("IOException while reindexing. Aborting Reindexing.");
      }
    }
    else {
      Log.log(searchDbDir_ + " could not be deleted. Aborting Reindexing");
    }
  }

  /* adds the admissible files in the folder and its subfolders to the list */
  static void collectFiles(File folder, ArrayList list) {
    // listFiles gives null for a folder that cannot be read, which is then skipped rather than
    // failing the whole walk.
    File[] entries = folder.listFiles();
    if (entries == null) return;
    for (File entry : entries) {
      if (entry.isDirectory()) {
        collectFiles(entry, list);
      }
      else if (CommonUtils.containsIgnoreCase(CommonUtils.getFileExtension(entry.getName()), SearchConfig.ADMISSIBLE_EXTENSIONS)) {
        list.add(new IndexedFile(entry));
      }
    }
  }

  /* indexes the collected files and saves the index */
  final void buildIndex(ArrayList list) throws IOException {
    // A fresh tree, so lists cached from an earlier index are not mixed with the postings of this
    // one.
    objectStore = new BTree();
    objectStore.reset();
    files = (IndexedFile[]) list.toArray(new IndexedFile[list.size()]);
    // The order of the array fixes the ids that searchWith later maps back to files.
    nodeDb = new SubstringIndex(files, 3);
    IndexedFile.saveToFile(files, SearchConfig.getFileArray());
    nodeWriter.writeFile(nodeDb, SearchConfig.getFileSubstringTree());
    // The tree is walked once both files are saved, then replaced by an empty one, so later
    // readAnchor calls load lists from the store again.
    objectStore.traverse(new IndexVisitor(this));
    objectStore = new BTree();
    objectStore.reset();
    Log.log("Indexing Files End " + new Date() + ", " + files.length + " files");
  }

  public final void addIdList(IdList list) {
    store(list);
  }

  public final BTree getObjectStore() {
    return this.objectStore;
  }

  /**
   * On a miss it loads the list at that position from the store and caches it. For example, a
   * first call for position 7 loads and inserts it, and a second call returns that same object.
   */
  public final IdList readAnchor(int position) {
    Orderable object = this.objectStore.findInt(position);
    IdList idList = null;
    if (object == null) {
      idList = new IdList();
      this.loadInto(idList, position);
      this.objectStore.insert(idList);
    }
    else idList = (IdList) object;
    return idList;
  }

  /**
   * looks the words up in the index and returns the entries holding all of
   * them, at most 50, best first
   */
  public static IndexedFile[] searchWith(String[] words, IndexedFile[] files, SubstringIndex index, boolean[] cancel) {
    // Null when no index is loaded, when the index finds nothing, when no id maps to an entry, or
    // when cancel[0] is set.
    if (files == null || index == null) return null;
    int[] ids = index.search(words, cancel);
    if (ids == null) return null;
    ArrayList found = new ArrayList(50);
    // Keeps at most 50 entries in id order. It skips ids outside the array, null entries and
    // entries already taken.
    for (int i = 0; i < ids.length && found.size() < 50; i++) {
      if (ids[i] >= 0 && ids[i] < files.length && files[ids[i]] != null && !found.contains(files[ids[i]])) {
        found.add(files[ids[i]]);
      }
    }
    // The cancel flag is checked only after collecting, not during the loop.
    if (found.isEmpty() || cancel[0]) return null;
    IndexedFile[] result = (IndexedFile[]) found.toArray(new IndexedFile[found.size()]);
    for (IndexedFile file : result) {
      score(file, words);
    }
    // Feature 5 is skipped because computeOverallScore derives it from the ranks of features 0 to
    // 4. The feature count of the first entry is used for all entries.
    for (int feature = 0; feature < result[0].featureCount(); feature++) {
      if (feature != 5) IndexedFile.assignRanks(result, feature);
    }
    for (IndexedFile file : result) {
      file.computeOverallScore();
    }
    // Highest overall score first. A plain entry ranked 1 in all five features gets 0.45·8 +
    // 0.15·8 + 0.1·8 + 0.1·8 + 0.2·8 = 8.0.
    IndexedFile.sortByFeature(result, 5);
    return result;
  }

  /* fills the feature scores of the entry for the words */
  private static void score(IndexedFile file, String[] words) {
    // Only the name and path are lowercased; the words are compared as given. Scores are cleared
    // first because an entry may be scored again by a later query.
    String name = file.getFileName().toLowerCase();
    String path = file.getPath().toLowerCase();
    double[] scores = file.getFeatureScores();
    Arrays.fill(scores, 0);
    for (String word : words) {
      if (name.contains(word)) {
        // The matched fraction of the name: "report" (6) in "report.txt" (10) adds 0.6. Score 4
        // counts the words found in the name.
        scores[0] += (double) word.length() / name.length();
        scores[4]++;
      }
      if (path.contains(word)) {
        scores[1] += (double) word.length() / path.length();
      }
    }
    // Size and modification time come from the file system; for a file that no longer exists, both
    // File methods give 0.
    File f = new File(file.getPath());
    scores[2] = f.length();
    scores[3] = f.lastModified();
    if (file instanceof FolderEntry) {
      ((FolderEntry) file).scoreNameMatches(words);
      ((FolderEntry) file).scoreDirMatches(words);
    }
  }
}
