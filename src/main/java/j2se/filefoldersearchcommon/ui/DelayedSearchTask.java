/*
 * Runs one reindex on a timer thread, choosing the index from the title of the frame that owns the
 * clicking listener.
 */
package j2se.filefoldersearchcommon.ui;

import j2se.fileindex.FileIndex;
import j2se.folderindex.FolderIndex;
import j2se.outlookSearch.OutlookIndexer;

import java.util.TimerTask;

final class DelayedSearchTask extends TimerTask {
    DelayedSearchTask(ButtonActionListener listener) {
        this.owner = listener;
    }

    private ButtonActionListener owner;

    @Override
    public final void run() {
        // Titles are compared ignoring case, and an unmatched title does nothing. The call runs on
        // the timer's thread, not the Swing event thread.
        if (owner.owner.title.equalsIgnoreCase("GetMail")) {// call reindex method
            OutlookIndexer.getInstance().reindex();

        } else if (owner.owner.title.equalsIgnoreCase("GetFolder")) {// call reindex method
            FolderIndex.getInstance().reindex();

        } else if (owner.owner.title.equalsIgnoreCase("GetFile")) {// call reindex method
            FileIndex.getInstance().reindex();
        }
    }
}
