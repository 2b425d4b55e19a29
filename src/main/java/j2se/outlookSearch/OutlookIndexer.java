/*
 * Builds and keeps a substring search index over Outlook mail items and contacts, which it reads
 * through COM, and answers searches against that index. The constructor reopens the database
 * directory and restores saved state from record 0. If licensed, it also schedules periodic
 * incremental runs. A full run (indexAll) walks mail folders and then contacts, then hands off to
 * an IndexSaveTask thread. An incremental run covers the sent folder, new contacts and queued
 * entry IDs once those mails are read. Every text field goes through indexWord or indexAddress,
 * then indexTokens, indexSubstrings and addTerm, which add postings with a five-byte weight to
 * PostingListNodes. search loads matching records, scores them and ranks them. The static indexing
 * flag keeps reindex and incrementalIndex from starting while a run is active.
 */
package j2se.outlookSearch;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComFailException;
import com.jacob.com.JacobException;
import com.jacob.com.Variant;

import j2me.mobile_common.interfaces.SavableIfc;

import j2se.common.store.SearchConfig;
import j2se.common.store.TextItem;
import j2se.common.store.api.Orderable;
import j2se.common.store.api.Storable;
import j2se.common.ui.CommonUtils;
import j2se.common.ui.Log;
import j2se.btree.BTree;
import j2se.storage.FileStore;
import j2se.fileindex.IndexedFile;
import j2se.filefoldersearchcommon.SearchEngine;
import j2se.filefoldersearchcommon.SearchNode;
import j2se.filefoldersearchcommon.ui.SearchCombo;

import lombok.SneakyThrows;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Timer;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.JOptionPane;

public final class OutlookIndexer extends FileStore implements SavableIfc, Storable, SearchEngine
{
    /**
     * Lazily created shared instance; it stays null when the constructor throws IOException, so a
     * later getInstance call tries again.
     */
    private static OutlookIndexer instance = null;
    /**
     * Shared across instances and checked at the start of reindex and incrementalIndex, which
     * return at once while it is set.
     */
    protected static boolean indexing = false;
    /**
     * Term tree of PostingListNodes keyed by lowercase term; it is either loaded from the
     * substring tree file in loadIndexes or created empty on first use by getSearchIndex.
     */
    private transient OutlookItemStore searchIndex = null;
    /**
     * Entry IDs already indexed, rebuilt from contactIds and sentIds by loadSeenIds; isIndexed
     * consults it so runs with excludeExisting skip known items.
     */
    private transient BTree seenIds = null;
    /**
     * Cache of PostingList records keyed by position, filled on demand by readAnchor and emptied
     * whenever a new BTree is assigned.
     */
    protected transient BTree indexTable = null;
    /**
     * Running count of item positions visited across all indexFolder calls, reset only by reindex;
     * indexFolder subtracts its starting value to log a per-folder count.
     */
    private transient int itemCount = 0;
    private transient SearchCombo listener = null;
    /**
     * Guards incrementalQueue, which addIncremental, incrementalIndex and fillUpDOS reach from
     * different threads.
     */
    private transient ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * fillUpDOS saves exactly the non-transient fields below, in declaration order, and
     * updateMyself reads them back; the transient ones are rebuilt at startup.
     */
    private String[] contactIds = null;
    /**
     * Entry IDs of indexed mails from folders named Sent Items; each one grows the array by a
     * single slot.
     */
    private String[] sentIds = null;
    /**
     * Wall-clock milliseconds of the last full index started through indexIfMissing.
     */
    private long lastIndexTime = 0;
    /**
     * Set only when an incremental run found something to index.
     */
    private long lastIncrementalTime = 0;
    /**
     * Set when reindex rebuilds the database from scratch.
     */
    private long reindexTime = 0;
    /**
     * IndexKey entries (entry ID plus time queued) held until the mail is read, dropped or too
     * old; see incrementalIndex.
     */
    private LinkedList incrementalQueue = new LinkedList();

    public OutlookIndexer()throws IOException
    {
        // Assigned before the branch so the cache exists even when the directory is new and
        // loadIndexes is not called.
        indexTable = new BTree();
        File outlookSearchDir =
                SearchConfig.getOutlookSearchDatabaseDir();
        if(outlookSearchDir.exists())
        {
            // The store must be open before load(0) can read this object's saved state.
            open(outlookSearchDir);
            // updateMyself has to run before loadIndexes, because loadSeenIds builds seenIds from
            // the contactIds and sentIds it restores.
            updateMyself(load(0));
            loadIndexes();
        }else
        {
            // First run: the directory and store start empty and no index files are read;
            // indexIfMissing later sees the missing substring tree and triggers a full index.
            outlookSearchDir.mkdirs();
            open(outlookSearchDir);
        }
        if(SearchConfig.isLicensed())
        {
            // Timer(true) runs on a daemon thread, so it does not keep the JVM alive; delay and
            // period are both the configured minutes times 60000, for example 15 minutes gives
            // 900000 ms.
            new Timer(true).scheduleAtFixedRate( new IncrementalIndexTask(this),
                SearchConfig.INCREMENTAL_EMAIL_INDEX_MINUTES * 60 * 1000,
                SearchConfig.INCREMENTAL_EMAIL_INDEX_MINUTES * 60 * 1000 );
        }
    }

    /**
     * Returns null if construction failed, so callers have to cope with a missing instance.
     */
    public static OutlookIndexer getInstance()
    {
        if(instance == null)
        {
            try
            {
                instance = new OutlookIndexer();
            }catch(IOException ioe1)
            {
                Log.log(" IOException in OutlookEncompasser getInatance()" + ioe1);
            }
        }
        return instance;
    }

    public final void setListener(SearchCombo listener)
    {
        this.listener = listener;
    }

    /**
     * Restores the term tree from the substring tree file through ContactReader and resets the
     * posting-list cache.
     */
    private void loadIndexes()throws IOException
    {
        loadSeenIds();
        ContactReader reader = new ContactReader();
        searchIndex = (OutlookItemStore)reader.readFile(new OutlookItemStore(),
            SearchConfig.getOutlookItemSubstringTree());
        indexTable = new BTree();
    }

    // the ids of the contacts and sent mails indexed so far
    private void loadSeenIds()
    {
        // A fresh tree is built on each call, so IDs added to seenIds during an earlier run but
        // not to the arrays are forgotten; null or empty arrays leave it empty.
        seenIds = new BTree();
        if(contactIds != null && contactIds.length != 0)
        {
            for(String id : contactIds)
            {
                seenIds.insert(new TextItem(id));
            }//for
        }//if

        if(sentIds != null && sentIds.length != 0)
        {
            for(String id : sentIds)
            {
                seenIds.insert(new TextItem(id));
            }//for
        }//if
    }

    /**
     * Returns true only when the substring tree file was absent and a full index was started; an
     * existing file means nothing is done.
     */
    public final boolean indexIfMissing()
    {
        boolean indexed  = false;
        if(!SearchConfig.getOutlookItemSubstringTree().exists())
        {
            indexed = true;
            lastIndexTime = System.currentTimeMillis();
            indexAll();
        }
        return indexed;
    }

    /**
     * Runs a full index on the calling thread with search input disabled; on success indexing
     * stays set here and only the exception path clears it.
     */
    private void indexAll()
    {
        // Saves this object's current state before the long COM walk starts.
        store(this);
        Log.log("Indexing Outlook Items  Begin " + new Date());
        try
        {
            indexing = true;
            if(listener != null) listener.disableInput();
            OutlookSearchFrame.getInstance().indexingStarted();

            // Mail folders first, then contacts, both with excludeExisting false so every item is
            // added, and only then the thread that runs IndexSaveTask.
            indexFolders(false);
            indexContacts(false);
            startIndexThread();

        }catch(Exception e)
        {
            // Any failure in the COM walk clears the flag so later reindex or incremental runs are
            // not blocked, and a modal error dialog is shown.
            indexing = false;
            Log.log("Exception while rendexing  " + e);
            showError(e);
        }finally
        {
            // Runs on success and failure alike, so the frame's indexing state and the search
            // input are always restored.
            OutlookSearchFrame.getInstance().indexingFinished();
            if(listener != null)
            {
                listener.enableInput();
                listener.requestFocus();
            }//if
        }//try-catch-finally
    }

    private void startIndexThread()
    {
        // The save work runs off the caller's thread so indexAll can return and re-enable input
        // right away.
        Thread indexRunner = new Thread(new IndexSaveTask(this));
        indexRunner.start();
    }

    /**
     * Visits the first level of subfolders under each top-level Outlook folder and indexes those
     * whose default item type is mail; COM collections are 1-based, hence the loops from 1 to
     * count.
     */
    private void indexFolders(boolean excludeExisting)
    {
        ActiveXComponent outlook =
                OutlookSearchFrame.getInstance().getNamespace();
        int topCount = 0;
        ActiveXComponent allFolders =
                OutlookComHelper.invokeGetComponent(outlook, "Folders");
        ActiveXComponent oneFolder;
        ActiveXComponent subFolders;
        topCount = OutlookComHelper.getCount(allFolders);
        for(int t = 1; t <= topCount; t++)
        {
            // A COM failure inside one top-level folder is logged and the loop moves on to the
            // next one.
            try{
                oneFolder =
                        OutlookComHelper.getItem(allFolders, t);
                subFolders =
                        OutlookComHelper.invokeGetComponent(oneFolder, "Folders");
                int subCount = OutlookComHelper.getCount(subFolders);
                for(int i = 1; i <= subCount; i++)
                {
                    ActiveXComponent mailFolder;
                    int defaultType;
                    mailFolder = OutlookComHelper.getItem(subFolders, i);
                    defaultType = OutlookComHelper.invokeInt(
                            mailFolder, "DefaultItemType");
                    // 0 is olMailItem
                    if(defaultType == 0)
                    {
                        // toBeExcluded true makes indexFolder apply the folder-name filter at this
                        // level only.
                        indexFolder(mailFolder, excludeExisting, true);
                    }//if
                }//for
            }catch(JacobException jexc)
            {
                Log.log("JacobException in indexMail. " + jexc);
            }//try-catch
        }
    }

    /**
     * Indexes the folder's items and then recurses into all its subfolders. It returns true only
     * if at least one item directly in this folder was indexed; the results of the recursive calls
     * are not used.
     */
    private boolean indexFolder(ActiveXComponent folder, boolean excludeExisting, boolean toBeExcluded) {
        boolean atleastOneIndexed = false;
        boolean toBeIndexed = true;
        String folderName = null;
        ActiveXComponent subFolders = null;
        ActiveXComponent item = null;
        long startTime = System.currentTimeMillis();
        long finishTime = 0;
        int start = itemCount;
        int end = 0;
        folderName = OutlookComHelper.invokeString(folder, "Name");
        // With the name filter on, a folder is indexed only if CommonUtils.isIncludedFolder
        // accepts its name or the name is Sent Items in any letter case; otherwise it and its
        // whole subtree are skipped.
        if (toBeExcluded) {
            if (CommonUtils.isIncludedFolder(folderName))
            {
                toBeIndexed = true;
            }else if(folderName.equalsIgnoreCase("Sent Items"))
            {
                toBeIndexed = true;
            }else
            {
                toBeIndexed = false;
            }//if-else
        }
        if(toBeIndexed)
        {
            Log.log(" Indexing Outlook Folder : " + folderName);
            ActiveXComponent items = OutlookComHelper.invokeGetComponent(folder, "Items");
            if (items != null)
            {
                // This local count shadows the field; the field is still incremented below and
                // read again after the block.
                int itemCount = OutlookComHelper.getCount(items);
                for(int i = 1; i <= itemCount; i++)
                {
                    // Counted before the null and duplicate checks, so the logged per-folder total
                    // includes skipped items.
                    this.itemCount++;
                    item = OutlookComHelper.getItem(items, i);
                    if(item != null)
                    {
                        boolean toBeAdded = true;
                        String entryId = OutlookComHelper.invokeString(item, "EntryID");
                        // When excludeExisting is set, a known entry ID is skipped, and an unknown
                        // one is recorded in seenIds so a second sighting in the same run is
                        // skipped too.
                        if (excludeExisting)
                        {
                            if (this.isIndexed(entryId))
                            {
                                toBeAdded = false;
                            } else {
                                this.seenIds.insert(new TextItem(entryId));
                            }
                        }
                        if (toBeAdded) {
                            this.indexMailItem(item, folderName, new MailItem(entryId));
                            atleastOneIndexed = true;
                        }
                    }
                }
            }

            subFolders = OutlookComHelper.invokeGetComponent(folder, "Folders");
            if(subFolders != null)
            {
                int subFolderCount = OutlookComHelper.getCount(subFolders);
                for(int ii = 1; ii <= subFolderCount; ii++)
                {
                    try{
                        ActiveXComponent oneSubFolder = OutlookComHelper.getItem(subFolders, ii);
                        if(oneSubFolder != null)
                        {
                            // Subfolders are indexed whatever their names, since toBeExcluded is
                            // false below the first level.
                            indexFolder(oneSubFolder, excludeExisting, false);
                        }//if
                    }catch(JacobException jexcInnerLoop)
                    {
                      Log.log("JacobException while getting subFolders for folder "
                              + folderName + "  " + jexcInnerLoop);
                    }//try-catch
                }//for
            }//if
        }else
        {
            Log.log(" skipping indexing Outlook Folder : " + folderName);
        }

        // Here itemCount is the field again, so end minus start covers this folder and all of its
        // subfolders.
        end = itemCount;
        Log.log("indexed  " + (end - start)  + " mails in the folder : " + folderName);
        finishTime = System.currentTimeMillis();
        // Integer division truncates, for example 90000 ms is logged as 1 minute.
        Log.log("Indexing time "
                + (finishTime - startTime) / 1000 / 60 + " minutes");
        return atleastOneIndexed;
    }

    /**
     * Turns one COM mail item into index postings and a stored MailItem record. The record is
     * inserted first so its business object id keys every posting, and it is stored at the end
     * with all fields set.
     */
    private void indexMailItem(ActiveXComponent item, String folderName, MailItem mailItem) {
    insert(mailItem);
    int businessObjectId = mailItem.getBusinessObjectId();
    // Only items that were indexed from a folder named Sent Items are recorded in sentIds, which
    // later become seenIds.
    if(folderName.equalsIgnoreCase("Sent Items"))
    {
      String entryId = mailItem.getEntryId();
      // Growth by one copy per item: a length of 3 becomes 4 and the new ID goes to index 3.
      if(sentIds == null || sentIds.length == 0)
      {
        sentIds = new String[1];
      }else
      {
        int len = sentIds.length;
        String[] tmp = new String[len + 1];
        System.arraycopy(sentIds, 0, tmp, 0, len);
        sentIds = tmp;
      }//if-else
      int lastIndex = sentIds.length - 1;
      sentIds[lastIndex] = entryId;
    } // Sent Items
    mailItem.setFolder(folderName);
    String senderName = CommonUtils.asciiOnlyOrNull(
            OutlookComHelper.invokeString(item, "SenderName"));
    // Sender name uses weight index 5, which tokenWeight maps to 7; a non-ASCII name comes back
    // null and is skipped.
    indexWord(senderName, businessObjectId, 5);
    mailItem.setSender(senderName);
    String senderEmail;
    senderEmail =
            CommonUtils.asciiOnlyOrNull(OutlookComHelper.invokeString(
                    item, "SenderEmailAddress"));
    if(senderEmail != null)
    {
      indexAddress(senderEmail, businessObjectId, 2);
      // The email address stands in as the sender only when there is no usable name.
      if(senderName == null)
      {
          mailItem.setSender(senderEmail);
      }//if
    }//if
    String subject = CommonUtils.asciiOnlyOrNull(OutlookComHelper.invokeString(
            item, "Subject"));
    // Subject tokens of 2 or more characters get weight index 4, giving a weight of 8, the highest
    // used for mail text.
    if(subject != null && subject.length() != 0)
    {
      int length = subject.length();
      String lowerSubject = subject.toLowerCase();
      byte[] weight = new byte[5];
      weight[2] = tokenWeight(4);
      indexTokens(lowerSubject, businessObjectId, weight, true, 2, lowerSubject.length(), length, true);
    }//if
    mailItem.setSubject(subject);

    ActiveXComponent recipients = null;
    recipients = OutlookComHelper.invokeGetComponent(item, "Recipients");
    ActiveXComponent oneRecipientAX = null;
    if(recipients != null)
    {
      int recipCount = OutlookComHelper.getCount(recipients);
      // The CommonUtils lists are static and shared, so they are cleared for each mail before the
      // recipients are sorted into them.
      CommonUtils.firstEmails.clear();
      CommonUtils.secondEmails.clear();
      CommonUtils.thirdEmails.clear();
      CommonUtils.firstNames.clear();
      CommonUtils.secondNames.clear();
      CommonUtils.thirdNames.clear();
      for(int idxRecipient = 1; idxRecipient <= recipCount; idxRecipient++)
      {
        oneRecipientAX = OutlookComHelper.getItem(recipients, idxRecipient);
        if(oneRecipientAX != null)
        {
          // Each recipient's address and name go into one of three groups chosen by its COM Type
          // value.
          CommonUtils.addEmailAndName(
              OutlookComHelper.invokeString(oneRecipientAX, "Address"),
              OutlookComHelper.invokeString(oneRecipientAX, "Name"),
              OutlookComHelper.invokeInt(oneRecipientAX, "Type"),
              CommonUtils.firstEmails,
              CommonUtils.secondEmails,
              CommonUtils.thirdEmails,
              CommonUtils.firstNames,
              CommonUtils.secondNames,
              CommonUtils.thirdNames);
        }//if
      }//for
      String[] nams = CommonUtils.asciiOnlyArray(
            CommonUtils.toStringArray(CommonUtils.firstNames));
      if(nams != null && nams.length != 0)
      {
        for(String nam : nams)
        {
          // Only names in the first group get weight index 5 (weight 7); names in the other two
          // groups go through indexWords with weight index 6 (weight 5).
          indexWord(nam, businessObjectId, 5);
        }//for
      }//if
      String firstName = null;
      if(nams != null && nams.length != 0)
      {
        firstName = nams[0];
      }
      // The first name from the first group, or failing that the first address from it, becomes
      // the displayed recipient.
      mailItem.setRecipient(firstName);

      nams = CommonUtils.asciiOnlyArray(
          CommonUtils.toStringArray(CommonUtils.firstEmails));
      // Addresses in all three groups use weight index 2, weight 7.
      indexAddresses(nams, businessObjectId);
      if(firstName == null && (nams != null && nams.length != 0))
      {
        mailItem.setRecipient(nams[0]);
      }//if
      indexWords(CommonUtils.asciiOnlyArray(
          CommonUtils.toStringArray(CommonUtils.secondNames)), businessObjectId);
      indexAddresses(CommonUtils.asciiOnlyArray(
          CommonUtils.toStringArray(CommonUtils.secondEmails)), businessObjectId);
      indexWords(CommonUtils.asciiOnlyArray(
          CommonUtils.toStringArray(CommonUtils.thirdNames)), businessObjectId);
      indexAddresses(CommonUtils.asciiOnlyArray(
          CommonUtils.toStringArray(CommonUtils.thirdEmails)), businessObjectId);
    }//if

    OutlookComHelper.invokeInt(item, "BodyFormat");
    // The sent date is split into parts; index 1 is read as the month and index 2 as the year.
    long sentOn = OutlookComHelper.invokeDate(item, "SentOn");
    mailItem.date = sentOn;
    int[] dateParts = CommonUtils.toDateParts(sentOn);
    String month = CommonUtils.monthName(dateParts[1]);
    int year = dateParts[2];
    byte[] yearWeight = new byte[5];
    yearWeight[2] = tokenWeight(1);
    // Year and month are added as whole terms with weight 10 and a vector size of 10, so a
    // four-digit year gets a length share of 40 percent.
    addTerm(String.valueOf(year), businessObjectId, yearWeight, true, 10, false);
    byte[] monthWeight = new byte[5];
    monthWeight[2] = tokenWeight(1);
    addTerm(month, businessObjectId, monthWeight, true, 10, false);

    String body = OutlookComHelper.invokeString(item, "Body");
    if(body != null && body.length() > 0)
    {
      // Splits the body on any character that is not a letter or digit; the loop runs one step
      // past the end so the last token is flushed too.
      char[] chars = body.toCharArray();
      int length = chars.length;
      // long tokens without '@' are counted; the rest of the body is skipped after three of them
      int longTokens = 0;
      int start = 0;
      for(int i = 0; i <= chars.length; i++)
      {
        if(i == chars.length || !Character.isLetterOrDigit(chars[i]))
        {
          int tokenLength = i - start;
          // Tokens shorter than 3 characters are ignored; longer ones are lowercased before the
          // stop-word checks.
          if(tokenLength >= 3)
          {
            char[] tokenChars = new char[tokenLength];
            int pos = start;
            for(int k = 0; k < tokenLength; k++)
            {
              tokenChars[k] = Character.toLowerCase(chars[pos]);
              pos++;
            }//for
            String token = new String(tokenChars);
            if(CommonUtils.isStopWord(token))
            {
              if(token.equals("http"))
              {
                // Each http stop word gives back one unit of the long-token allowance.
                longTokens--;
              }//if
            }else if(CommonUtils.isIndexableWord(token))
            {
              // A long token is not indexed; the third one counted stops the body scan, leaving
              // the rest of the body unindexed.
              if(token.length() >= 15 && token.indexOf('@') == -1)
              {
                if(++longTokens >= 3)
                {
                  break;
                }//if
              }else
              {
                byte[] weight = new byte[5];
                weight[2] = tokenWeight(7);
                // Body words use weight index 7 (weight 1) and prefix mode with lengths 4 to 6, so
                // report yields repo, repor and report; the vector size is the whole body length,
                // so shares are small, for example 6 of 1000 characters rounds down to 0.
                indexSubstrings(new String(tokenChars), businessObjectId, weight, false, 4, 6, length, true, false);
              }//if-else
            }//if-else
          }//if
          start = i + 1;
        }//if
      }//for
    }//if

    ActiveXComponent attachments;
    attachments = OutlookComHelper.invokeGetComponent(item, "Attachments");
    if(attachments != null) {
      int attCount = OutlookComHelper.getCount(attachments);
      // The attachment flag is set from the count alone, before any file name is read.
      mailItem.setHasAttachment(attCount > 0);
      for(int j = 1; j <= attCount; j++)
      {
        try{
          ActiveXComponent mailAttach =
              OutlookComHelper.getItem(attachments, j);
          String attName;
          // Attachments without a readable ASCII file name are skipped; a COM failure on one
          // attachment is logged and the loop continues with the next.
          if(mailAttach != null
              && (attName = CommonUtils.asciiOnlyOrNull(
                  OutlookComHelper.invokeString(mailAttach, "FileName"))) != null)
          {
            int length = attName.length();
            String fileTerm = CommonUtils.toFileNameTerm(attName);
            byte[] fileWeight = new byte[5];
            fileWeight[2] = tokenWeight(8);
            // The whole file-name term, the name without its extension split into tokens, and the
            // normalized name when it differs are all indexed with weight index 8 (weight 2).
            addTerm(fileTerm, businessObjectId, fileWeight, true, length, false);
            String stripped = CommonUtils.stripExtension(attName);
            byte[] strippedWeight = new byte[5];
            strippedWeight[2] = tokenWeight(8);
            indexTokens(stripped, businessObjectId, strippedWeight, true, 2, stripped.length(), length, false);
            String normalized = CommonUtils.normalizeText(attName);
            if(!normalized.equals(stripped))
            {
              byte[] normalizedWeight = new byte[5];
              normalizedWeight[2] = tokenWeight(8);
              indexSubstrings(normalized, businessObjectId, normalizedWeight, false, 3, normalized.length(), length, false, true);
            }//if
          }//if
        }catch(JacobException jexcInnerLoop) {
          Log.log(" JacobException while reading AttachmentForMail in folder "
              + folderName + "  " +  jexcInnerLoop);
        }//try-catch
      }//for
    } //if
    store(mailItem);
  }

    /**
     * Indexes the default contacts folder. It returns true if at least one contact was added, and
     * it stores each contact as a ContactItem whose business object id keys its postings.
     */
    private boolean indexContacts(boolean excludeExisting)
    {
        Log.log("Indexing Outlook Contancts");
        boolean matchFound = false;
        ActiveXComponent outlook =
                OutlookSearchFrame.getInstance().getNamespace();
        ActiveXComponent contactsFolder = null;
        ActiveXComponent contact = null;
        // 10 is olFolderContacts
        contactsFolder =
                outlook.invokeGetComponent("GetDefaultFolder", new Variant(10));
        ActiveXComponent items =
                OutlookComHelper.invokeGetComponent(contactsFolder, "Items");
        if(items != null)
        {
            int itemCount = OutlookComHelper.getCount(items);
            for(int x = 1; x <= itemCount; x++)
            {
                contact = OutlookComHelper.getItem(items, x);
                String entryId =
                        OutlookComHelper.invokeString(contact, "EntryID");
                boolean toBeAdded = true;
                // Same skip-and-record rule as for mail items in indexFolder.
                if(excludeExisting)
                {
                    if(this.isIndexed(entryId))
                    {
                        toBeAdded = false;
                    }else
                    {
                        this.seenIds.insert(new TextItem(entryId));
                    }//if-else
                }//if
                if(toBeAdded)
                {
                    ContactItem ci = new ContactItem(entryId);
                    matchFound = true;
                    insert(ci);
                    int ciBusinessObjectId = ci.getBusinessObjectId();
                    // Each added contact's entry ID is kept in contactIds so later runs load it
                    // into seenIds.
                    putIntoContactIds(entryId);
                    String cName =
                            OutlookComHelper.invokeString(contact, "FullName");
                    // Contact names and display names use weight index 11 (weight 7), addresses
                    // use 12 (weight 3), and company, business address and phone numbers use 13
                    // (weight 1).
                    indexWord(cName, ciBusinessObjectId, 11);
                    ci.setName(cName);

                    String cEmail =
                            OutlookComHelper.invokeString(contact, "Email1Address");
                    indexAddress(cEmail, ciBusinessObjectId, 12);
                    ci.setEmail(cEmail);

                    String cEmailDisplayName =
                            OutlookComHelper.invokeString(contact, "Email1DisplayName");
                    indexWord(cEmailDisplayName, ciBusinessObjectId, 11);
                    ci.setCategory(cEmailDisplayName);

                    indexAddress(OutlookComHelper.invokeString(contact, "Email2Address"),
                            ciBusinessObjectId, 12);
                    indexWord(OutlookComHelper.invokeString(contact, "Email2DisplayName"),
                            ciBusinessObjectId, 11);
                    String company =
                            OutlookComHelper.invokeString(contact, "CompanyName");
                    indexWord(company, ciBusinessObjectId, 13);
                    ci.setDepartment(company);

                    indexAddress(OutlookComHelper.invokeString(contact, "MailingAddress"),
                            ciBusinessObjectId, 12);
                    indexWord(OutlookComHelper.invokeString(contact, "BusinessAddress"),
                            ciBusinessObjectId, 13);
                    String mobilePhone =
                            OutlookComHelper.invokeString(contact, "MobileTelephoneNumber");
                    indexWord(mobilePhone, ciBusinessObjectId, 13);
                    // The note field shows the mobile number, or the business number if there is
                    // no mobile, or the callback number if neither exists.
                    ci.setNote(mobilePhone);

                    String businessPhone =
                            OutlookComHelper.invokeString(contact, "BusinessTelephoneNumber");
                    indexWord(businessPhone, ciBusinessObjectId, 13);
                    if(mobilePhone == null)
                    {
                        ci.setNote(businessPhone);
                    }//if
                    String callbackPhone =
                            OutlookComHelper.invokeString(contact, "CallbackTelephoneNumber");
                    indexWord(callbackPhone, ciBusinessObjectId, 13);
                    if(mobilePhone == null &&
                            businessPhone == null)
                    {
                        ci.setNote(callbackPhone);
                    }//if
                    store(ci);
                }//if
            }//for
        }//if
        return matchFound;
    }

    /**
     * Returns up to 50 ranked items, or null when the term tree reports no matching ids.
     */
    public final IndexedFile[] search(String[] tokens, boolean[] cancel)
    {
        SearchItem[] foundItems = null;
        int[] ids = getSearchIndex().search(tokens, cancel);
        if(ids != null && ids.length != 0)
        {
            // Per-token scores are collected into a map from Integer business object id to a
            // double array, taken from each token's posting list.
            OutlookItemStore st = getSearchIndex();
            HashMap scores = new HashMap();
            if(tokens != null && tokens.length != 0)
            {
                for(String token : tokens)
                {
                    SearchNode node = st.findNode(token);
                    if(node != null)
                    {
                        ((PostingListNode)node).accumulateScores(scores);
                    }//if
                }//for
            }//if
            foundItems = new SearchItem[ids.length];
            int count = 0;
            for(int i = 0; i < foundItems.length; i++)
            {
                SearchItem found = null;
                // Records that cannot be loaded or read are left out, and count compacts the kept
                // ones to the front of the array.
                DataInputStream dis = load(ids[i]);
                if(dis == null)
                {
                    Log.log("DataInputStream null for boId " + ids[i]);
                }else
                {
                    IndexedFile ifi = IndexedFile.readRecord(dis);
                    if(ifi != null)
                    {
                        found = (SearchItem)ifi;
                    }//if
                }//if-else
                if(found != null)
                {
                    foundItems[count] = found;
                    foundItems[count++].setScores((double[])scores.get(Integer.valueOf(ids[i])));
                }//if
            }//for
            // Trims the array to the items actually loaded, for example 10 ids with 2 unreadable
            // records leave 8.
            foundItems = Arrays.copyOf(foundItems, count);
        }//if
        int max = 50;
        if(foundItems != null && foundItems.length != 0)
        {
            // Keeps the first 50 in the order the ids were returned, before any ranking takes
            // place.
            if(foundItems.length > max)
            {
                SearchItem[] tmp = new SearchItem[max];
                System.arraycopy(foundItems, 0, tmp, 0, max);
                foundItems = tmp;
            }//if
        }//if
        if(foundItems != null && foundItems.length != 0)
        {
            // Runs a feature sort for each of features 0 to 3, then every item computes its
            // overall score and the list is sorted by feature 4.
            for(int i = 0; i < 4; i++)
            {
                SearchItem.sortItems(foundItems, i);
            }//for
            for(int j = 0; j < foundItems.length; j++)
            {
                foundItems[j].computeOverallScore();
            }//for

            SearchItem.sortByFeature(foundItems, 4);
        }//if
        return foundItems;
    }

    public final String[] tokenize(String s)
    {
        return CommonUtils.splitWhitespace(s);
    }

    /**
     * Opens the chosen item in Outlook through its Display method; an item that can no longer be
     * found by its entry ID is ignored.
     */
    public final void select(IndexedFile obj)
    {
        SearchItem row = null;
        if(obj != null && obj instanceof SearchItem)
        {
            row = (SearchItem)obj;
            ActiveXComponent axItem = getOutlookItem(row.getEntryId());
            if(axItem != null)
            {
                ActiveXComponent.callSub(axItem, "Display");
            }//if
        }
    }

    public final int getMinSearchLength()
    {
        return 1;
    }

    /**
     * Looks an item up by entry ID through the namespace's GetItemFromID. A COM failure, for
     * example after the item was deleted, is logged and gives null, which incrementalIndex treats
     * as physically deleted.
     */
    public static ActiveXComponent getOutlookItem(String entryId)
    {
        ActiveXComponent mailItem = null;
        try
        {
            mailItem = OutlookSearchFrame.getInstance().getNamespace().invokeGetComponent(
                "GetItemFromID", new Variant(entryId));
        }catch (ComFailException jexc)
        {
              Log.log("ComFailException in createEmailUsingEntryId for entryId "
                      + entryId + "  " + jexc.getMessage());
        }//try-catch
        return mailItem;
    }

    /**
     * Maps a field index to the weight stored in weight[2]: 1 gives 10, 4 gives 8, 2, 5 and 11
     * give 7, 3 and 6 give 5, 9 and 12 give 3, 8 gives 2, and 7, 10, 13 and any other value give
     * 1.
     */
    private static byte tokenWeight(int i)
    {
        int j = 1;
        switch ( i )
        {
        case 1:
            j = 10; break;
        case 2:
        case 5:
            j = 7; break;
        case 3:
        case 6:
            j = 5; break;
        case 4:
            j = 8; break;
        case 7:
            j = 1; break;
        case 8:
            j = 2; break;
        case 9:
            j = 3; break;
        case 10:
            j = 1; break;
        case 11:
            j = 7; break;
        case 12:
            j = 3; break;
        case 13:
            j = 1; break;
        default:
            break;
        }
        return (byte)j;
    }

  /**
   * Indexes each name with weight index 6, giving a weight of 5; a null or empty array does
   * nothing.
   */
  private void indexWords(String[] names, int businessObjectId) {
    if(names != null && names.length != 0)
    {
      for(String name : names)
      {
        indexWord(name, businessObjectId, 6);
      }//for
    }//if
  }

  /**
   * Indexes a lowercase word split into tokens with substrings of at least 3 characters; the
   * maximum length is the whole word and the vector size its length, so shares are relative to the
   * field.
   */
  private void indexWord(String word, int businessObjectId, int i) {
    if (word != null && word.length() != 0)
    {
      int length = word.length();
      String lowerWord = word.toLowerCase();
      // weight[2] holds the field weight
      byte[] weight = new byte[5];
      weight[2] = tokenWeight(i);
      indexTokens(lowerWord, businessObjectId, weight, true, 3, lowerWord.length(), length, true);
    }
  }

  /**
   * Every address in the array gets weight index 2, giving a weight of 7.
   */
  private void indexAddresses(String[] addresses, int businessObjectId) {
    if(addresses != null && addresses.length != 0)
    {
      for(int ii = 0; ii < addresses.length; ii++)
      {
        String address = addresses[ii];
        indexAddress(address, businessObjectId, 2);
      }//for
    }//if
  }

  /**
   * Indexes an address twice: its tokens with the extension stripped, at 2 characters or more,
   * and, only when the normalized text differs from the stripped form, all substrings of the
   * normalized text of 3 characters or more.
   */
  private void indexAddress(String address, int businessObjectId, int weightIndex)
  {
    if (address != null && address.length() != 0)
    {
      int length = address.length();
      String stripped = CommonUtils.stripExtension(address);
      byte[] weight = new byte[5];
      weight[2] = tokenWeight(weightIndex);
      indexTokens(stripped, businessObjectId, weight, true, 2, stripped.length(), length, false);
      String normalized = CommonUtils.normalizeText(address);
      if (!normalized.equals(stripped))
      {
        byte[] normalizedWeight = new byte[5];
        normalizedWeight[2] = tokenWeight(weightIndex);
        indexSubstrings(normalized, businessObjectId, normalizedWeight, false, 3, normalized.length(), length, false, true);
      }
    }
  }

  // splits the token at every character that is not a letter or digit
  private void indexTokens(String token, int businessObjectId, byte[] weight, boolean keepStopWords,
      int minLength, int maxLength, int vectorSize, boolean updateFreq)
    {
      // Each piece gets its own copy of weight, so the boundary boost added in indexSubstrings
      // never carries over to the next piece.
      if (token != null && token.length() != 0)
      {
        char[] chars = token.toCharArray();
        int start = 0;
        for (int i = 0; i < chars.length; i++)
        {
          if (!Character.isLetterOrDigit(chars[i]))
          {
            // A separator flushes the piece before it; an empty piece from two adjacent separators
            // is dropped later by the length check in indexSubstrings.
            int length = i - start;
            char[] newChars = new char[length];
            int i1 = start;
            for (int i2 = 0; i2 < length; i2++) {
              newChars[i2] = chars[i1];
              i1++;
            }
            String bit = new String(newChars);

            byte[] w = new byte[weight.length];
            System.arraycopy(weight, 0, w, 0, w.length);

            indexSubstrings(bit, businessObjectId, w, true, minLength, maxLength, vectorSize, updateFreq, true);

            start = i + 1;
          }
          int length;
          // The final piece is flushed at the last character only if it has at least minLength
          // characters. For example, with minLength 2, ab-cd flushes ab at the hyphen and cd here;
          // a trailing separator leaves a length of -1, so nothing more is added.
          if (i == chars.length - 1 && (length = i - start) >= minLength - 1)
          {
            char[] newChars = new char[length + 1];
            int i1 = start;
            for (int i2 = 0; i2 <= length; i2++) {
              newChars[i2] = chars[i1];
              i1++;
            }
            String bit = new String(newChars);

            byte[] w = new byte[weight.length];
            System.arraycopy(weight, 0, w, 0, w.length);

            indexSubstrings(bit, businessObjectId, w, true, minLength, maxLength, vectorSize, updateFreq, true);
          }
        }
      }
    }

  // weight[0] counts boosts for boundary substrings and prefixes
  private void indexSubstrings(String substr, int businessObjectId, byte[] weight, boolean keepStopWords, int minLength, int maxLength, int vectorSize, boolean updateFreq, boolean allSubstrings)
    {
      // Empty input and, when keepStopWords is false, stop words add nothing.
      if (substr != null && substr.length() != 0 && (keepStopWords || !CommonUtils.isStopWord(substr)))
      {
          int length = substr.length();
          // A string no longer than minLength is added once as a whole, with one boundary boost.
          if (length <= minLength) {
            byte[] w = new byte[weight.length];
            System.arraycopy(weight, 0, w, 0, w.length);

            w[0]++;
            addTerm(substr, businessObjectId, w, keepStopWords, vectorSize, updateFreq);
            return;
          }
          int subLength = minLength;
          if (allSubstrings)
          {
            // All substrings from minLength up to the string length, capped at 8, are added. Those
            // touching the start or end get a boost; for example abcd with minLength 3 yields abc
            // and bcd, both boosted, then abcd, boosted. Strings longer than 8 are never added
            // whole in this mode.
            for (; subLength <= length && subLength <= 8; subLength++) {
              for (int i = 0; i <= length - subLength; i++) {
                byte[] w = new byte[weight.length];
                System.arraycopy(weight, 0, w, 0, w.length);

                if ((i == 0) || (i == length - subLength))
                {
                  w[0]++;
                }

                addTerm(substr.substring(i, i + subLength), businessObjectId, w, keepStopWords, vectorSize, updateFreq);
              }
            }
          } else {
            // Prefix mode adds each prefix from minLength to maxLength that is shorter than the
            // string, then the whole string, each with one boost.
            for (subLength = minLength; subLength <= maxLength; subLength++)
            {
              byte[] w = new byte[weight.length];
              System.arraycopy(weight, 0, w, 0, w.length);

              w[0]++;
              if (subLength < length) {
                addTerm(substr.substring(0, subLength), businessObjectId, w, keepStopWords, vectorSize, updateFreq);
              }
            }

            byte[] w = new byte[weight.length];
            System.arraycopy(weight, 0, w, 0, w.length);

            w[0]++;
            addTerm(substr, businessObjectId, w, keepStopWords, vectorSize, updateFreq);
          }
      }
    }

    private void addTerm(String termString, int businessObjectId, byte[] weight,
        boolean keepStopWords, int vectorSize, boolean updateFreq)
    {
      // Null or empty terms are ignored.
      if (termString == null || termString.length() == 0)
        return;
      String lowerTerm = termString.toLowerCase();
      if (!keepStopWords && CommonUtils.isStopWord(lowerTerm))
        return;
      PostingListNode pl = null;
      // Finds or creates the posting list for the lowercase term, so repeated terms share one
      // node.
      SearchNode element = getSearchIndex().findNode(lowerTerm);
      if (element == null) {
        pl = new PostingListNode(lowerTerm);
        getSearchIndex().insert(pl);
      } else {
        pl = (PostingListNode)element;
      }
      // weight[1] holds the term's share of the source length in percent
      double ratio = (double) termString.length() / vectorSize;
      ratio *= 100.0D;
      byte termWeight;
      if (ratio <= 1.0D)
        termWeight = 0;
      else {
        termWeight = (byte)ratio;
      }
      // Written into the caller's array, which is why every caller passes a fresh copy.
      weight[1] = termWeight;
      pl.addPosting(businessObjectId, weight, updateFreq);
    }

  public final void reindex()
  {
    // Does nothing while another run is active.
    if(indexing) return;
    // The store is closed before its directory is deleted and reopened below.
    close();

    File outlookSearchDir =
        SearchConfig.getOutlookSearchDatabaseDir();
    CommonUtils.deleteDirectoryContents(outlookSearchDir);
    SearchConfig.getOutlookSearchDatabaseDir().list();
    // If the directory cannot be deleted, reindexing is abandoned and only a log entry is written.
    if(outlookSearchDir.delete())
    {
        Log.log("ReIndexing Outlook Items " + new Date());
        try
        {
            File newDir = SearchConfig.getOutlookSearchDatabaseDir();
            newDir.mkdirs();
            open(newDir);
            searchIndex = null;
            // All in-memory state, including the queue, is reset before indexAll runs, so the
            // rebuilt index starts empty.
            seenIds = new BTree();
            indexTable = new BTree();
            contactIds = null;
            sentIds = null;
            itemCount = 0;
            incrementalQueue = new LinkedList();
            reindexTime = System.currentTimeMillis();
            SearchConfig.load();
            indexAll();
        }catch(IOException ioe)
        {
            Log.log("IOException while reindexing. Aborting Reindexing.");
            return;
        }//try-catch
    }else
    {
        Log.log(outlookSearchDir + " could not be deleted. Aborting Reindexing");
        return;
    }//if-else
  }

    /**
     * Runs one incremental pass. New sent mail and contacts are indexed, then queued mails are
     * checked; the save thread starts only if something was indexed.
     */
    protected final void incrementalIndex()
    {
        Log.log("Incrementally Indexing " + new Date());
        if(indexing) return;
        boolean shouldBeIndexed = false;
        // Rebuilds seenIds from the saved ID arrays so the excludeExisting checks below know what
        // was already indexed.
        loadSeenIds();
        try
        {
            OutlookSearchFrame.getInstance().indexingStarted();
            indexing = true;
            if(listener != null)
            {
                listener.disableInput();
            }//if
            ActiveXComponent outlook =
                OutlookSearchFrame.getInstance().getNamespace();

            // 5 is olFolderSentMail
            ActiveXComponent sentFolder =
                outlook.invokeGetComponent("GetDefaultFolder", new Variant(5));

            // The default sent folder is indexed with the name filter off, so it and every
            // subfolder are scanned, skipping known entry IDs.
            boolean atleastOneIndexedInSentBox =
                    indexFolder(sentFolder, true, false);

            Log.log(" atleasetOneIndexedInSentBox " +
                    atleastOneIndexedInSentBox);
            boolean atleastOneIndexedInContact =
                    indexContacts(true);
            Log.log(" atleasetOneIndexedInContact " +
                    atleastOneIndexedInContact);

            if(atleastOneIndexedInSentBox || atleastOneIndexedInContact)
            {
                shouldBeIndexed = true;
            }//if
            if(!incrementalQueue.isEmpty())
            {
                try{
                    lock.writeLock().lock();
                    // The size is read once, so keys put back at the tail during this pass are not
                    // processed again until the next run.
                    int size = incrementalQueue.size();
                    Log.log("incrementalMailEntryIdLL_.size() " + size);
                    IndexKey key = null;
                    boolean[] resultBools;
                    for(int i = 0; i < size; i++)
                    {
                        key = (IndexKey) incrementalQueue.remove();
                        // Slot 0 means the mail was indexed and slot 1 that it was dropped; a key
                        // with neither set goes back on the queue.
                        resultBools = new boolean[2];
                        if(key != null && key.getKey() != null)
                        {
                            int days = OutlookComHelper.daysBetween(CommonUtils.calendarFromMillis(key.getTimestamp()),
                                    new GregorianCalendar());
                            // Keys older than the unread limit are dropped whether or not the mail
                            // was read; days is counted from the time the key was queued.
                            if(days > SearchConfig.UNREAD_MAIL_DAYS)
                            {
                                Log.log("Remaining unread for " + days + " days."
                                         + " Dropped from indexing " + key.getKey());
                                resultBools[1] = true;
                            }else
                            {
                                String entryId = key.getKey();
                                ActiveXComponent item = getOutlookItem(entryId);
                                if(item == null)
                                {
                                    Log.log("Mail physically deleted. Dropped from indexing " + key.getKey());
                                    resultBools[1] = true;
                                }else
                                {
                                    ActiveXComponent folder =
                                            OutlookComHelper.invokeGetComponent(item, "Parent");
                                    String folderName = OutlookComHelper.invokeString(folder, "Name");
                                    if(folderName != null && folderName.length() != 0)
                                    {
                                        // A mail moved to Deleted Items, or whose folder name is
                                        // missing, is dropped rather than indexed.
                                        if(folderName.equalsIgnoreCase("Deleted Items"))
                                        {
                                            Log.log("Mail deleted. Dropped from indexing " + key.getKey());
                                            resultBools[1] = true;
                                        }else
                                        {
                                            boolean unreadMail =
                                                    OutlookComHelper.invokeBoolean(item, "UnRead");
                                            // Unread mail stays queued; once read, it is indexed
                                            // from whatever folder it is in now.
                                            if(unreadMail)
                                            {
                                                Log.log("Remaining unread for " + days + " days."
                                                        + " Included for future incremental indexing "
                                                        + key.getKey());
                                            }else
                                            {
                                                indexMailItem(item, folderName, new MailItem(entryId));
                                                Log.log("The mail has been read. Incrementally indexing "
                                                        + key.getKey());
                                                resultBools[0] = true;
                                            }//if-else
                                        }//if-else
                                    }else
                                    {
                                        resultBools[1] = true;
                                    }//if-else
                                }//if-else
                            }//if-else
                        }//if
                        if(resultBools[0] || resultBools[1])
                        {
                            if(resultBools[0] && !shouldBeIndexed )
                            {
                                shouldBeIndexed = true;
                            }//if
                        }else // neither indexed nor dropped: keep for the next run
                        {
                                incrementalQueue.add(key);
                        }//if
                    }//for
                }finally
                {
                    lock.writeLock().unlock();
                }//try-catch-finally
            }//if
            // With something to index, the save thread takes over and indexing stays set;
            // otherwise the flag is cleared here.
            if(shouldBeIndexed)
            {
                lastIncrementalTime = System.currentTimeMillis();
                startIndexThread();
            }else
            {
                indexing = false;
            }//if-else
            // Saves this object so the queue and the grown ID arrays survive a restart.
            store(this);
        }catch(JacobException jexc)
        {
            // A COM failure clears the flag; the finally block still restores the search input and
            // the frame's indexing state.
            indexing = false;
            Log.log("JacobException in incrementalIndex. " + jexc);
        }finally
        {
            if(listener != null)
            {
                listener.enableInput();
                listener.requestFocus();
            }//if
            OutlookSearchFrame.getInstance().indexingFinished();
        }//try
    }

    /**
     * False when seenIds has not been built yet, so nothing counts as indexed.
     */
    private boolean isIndexed(String entryId)
    {
        boolean exists = false;
        if(seenIds != null)
        {
            exists = seenIds.findString(entryId) != null;
        }//if
        return exists;
    }

    public final BTree getIndexTable()
    {
        return indexTable;
    }

  /**
   * Creates an empty term tree on first use when none was loaded.
   */
  protected final OutlookItemStore getSearchIndex() {
     if(this.searchIndex == null) this.searchIndex = new OutlookItemStore();
     return this.searchIndex;
  }

  /**
   * Returns the cached PostingList for this position, or loads it from the store and caches it, so
   * later calls for the same position get the same object.
   */
  public final PostingList readAnchor(int position) {
      Orderable found = indexTable.findInt(position);
      PostingList element;
      if(found == null) {
          element = new PostingList();
          loadInto(element, position);
          indexTable.insert(element);
      } else {
          element = (PostingList)found;
      }
      return element;
   }

  /**
   * Storable identity of this object's own record: type code 6, version 1, and a fixed business
   * object id of 0, which setBusinessObjectId does not change.
   */
  public final byte getTypeCode() {
    return 6;
  }
  public final int getBusinessObjectId() {
    return 0;
  }
  public final byte getVersionNumber() {
    return 1;
  }
  public final void compareWith(Orderable o) {
  }
  public final int getOrder( byte typeCode) {
    return -1;
  }

    public final void setBusinessObjectId(int newId) {}

    @SneakyThrows
    public final void fillUpDOS(DataOutput dos)
    {
        int i;
        CommonUtils.writeStringAtoDos(contactIds, dos);
        CommonUtils.writeStringAtoDos(sentIds, dos);
        dos.writeLong(lastIndexTime);
        dos.writeLong(lastIncrementalTime);
        dos.writeLong(reindexTime);
        int incQsize = 0;
        try{
            // The read lock keeps addIncremental and incrementalIndex from changing the queue
            // between writing its size and writing its keys.
            lock.readLock().lock();
            if(incrementalQueue != null && !incrementalQueue.isEmpty())
            {
                incQsize = incrementalQueue.size();
            }//if
            dos.writeInt(incQsize);
            IndexKey key;
            for(i = 0; i < incQsize; i++)
            {
                key = (IndexKey)incrementalQueue.get(i);
                key.writeFields(dos);
            }//for
        }finally
        {
            lock.readLock().unlock();
        }//try-finally
    }

    /**
     * Reads the fields in the order fillUpDOS wrote them and appends the saved keys to the queue
     * without clearing it first.
     */
    @SneakyThrows
    public final void updateMyself(DataInput dis)
    {
        int i;
        int toCreate;
        contactIds = CommonUtils.readStringAFromDIS(dis);
        sentIds = CommonUtils.readStringAFromDIS(dis);
        lastIndexTime = dis.readLong();
        lastIncrementalTime = dis.readLong();
        reindexTime = dis.readLong();
        toCreate = dis.readInt();
        if(incrementalQueue == null)
        {
            incrementalQueue = new LinkedList();
        }//if
        IndexKey key = null;
        for(i = 0; i < toCreate; i++ )
        {
            key = new IndexKey();
            key.readFields(dis);
            incrementalQueue.add(key);
        }//for
    }

    /**
     * Shows a modal error dialog with the exception text, then logs the same text.
     */
    private static void showError(Exception ex)
    {
        JOptionPane.showMessageDialog( null,
            "Encountered error " + ex, "Incomplete indexing "
            , JOptionPane.ERROR_MESSAGE );
        Log.log("Encountered error " + ex + " Incomplete indexing.");
    }

    /**
     * Queues an entry ID stamped with the current time, skipping null or empty IDs and keys the
     * queue already holds by IndexKey equality.
     */
    public final void addIncremental(String entryId)
    {
        if(entryId == null || entryId.length() == 0)
        {
            return;
        }//if
        try{
            lock.writeLock().lock();
            IndexKey key = new IndexKey(entryId, Calendar.getInstance().getTimeInMillis());
            if(!incrementalQueue.contains(key))
            {
                incrementalQueue.add(key);
            }//if
        }finally
        {
            lock.writeLock().unlock();
        }//try-finally
    }//addIncremental(String entryId)

    /**
     * Grows contactIds by one slot per call, the same way sentIds grows in indexMailItem, and puts
     * the new ID last.
     */
    private void putIntoContactIds(String str) {
      if(contactIds == null || contactIds.length == 0)
      {
        contactIds = new String[1];
      }else
      {
        int len = contactIds.length;
        String[] tmp = new String[len + 1];
        System.arraycopy(contactIds, 0, tmp, 0, len);
        contactIds = tmp;
      }//if-else
      int lastIndex = contactIds.length - 1;
      contactIds[lastIndex] = str;
    }

}//class
