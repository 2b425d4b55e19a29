/*
 * Handles drops by turning either a mail selection or a list of files into two-column string
 * tables for GetFolderFrame, then showing that frame. A string drop is taken as a sign that mail
 * items were dragged, so the current selection is read from Outlook over COM through Jacob rather
 * than from the dragged data. The COM handle is made once in the constructor, and the explorer and
 * selection handles are kept in fields between drops.
 */
package j2se.filefoldersearchcommon.ui;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import j2se.folderindex.GetFolderFrame;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/*
 * Class name: OutlookDropTarget
 * Description: This class will handle the file and outlook items drop action
 */
public final class OutlookDropTarget extends DropTargetAdapter {

    private ActiveXComponent outlook = null;

    private Dispatch activeExplorer = null;

    private Dispatch selection = null;

    /*
     * Constructor.
     */
    public OutlookDropTarget() {
        //create an ActiveX component for the ActiveX object
        outlook = new ActiveXComponent("Outlook.Application");
    }

    /*
     * Collects the dropped files or the selected MSOutlook items. There could be just one or many items selected.
     */
    public final void drop(DropTargetDropEvent dtde) {
        Transferable tr = dtde.getTransferable();
        DataFlavor[] flavors;
        try {
            flavors = tr.getTransferDataFlavors();
            // loop thru flavors to see if user drags-n-drops email from MSOutlook
            dtde.acceptDrop(DnDConstants.ACTION_COPY);
            // Each offered flavor is handled in turn, so a drop offering both text and a file list
            // runs both branches.
            for (int i = 0; i < flavors.length; i++) {
                if (flavors[i].equals(DataFlavor.stringFlavor)) {
                    // Asks the running mail client for its active explorer window, whose Selection
                    // holds the items the user is dragging.
                    activeExplorer = Dispatch.get(outlook, "ActiveExplorer").toDispatch();

                    // If the selection cannot be read, this flavor is skipped and the loop moves
                    // on to the next one.
                    try {
                        selection = Dispatch.get(activeExplorer, "Selection").toDispatch();
                    } catch (IllegalStateException e) {
                        System.out.println(" IllegalStateException Outlook not open : " + e.getMessage());
                        continue;
                    }
                    tr.getTransferData(flavors[i]);
                    collectOutlookItems(selection);
                } else if (flavors[i].equals(DataFlavor.javaFileListFlavor)) {
                    // get list of files
                    List list = (List) tr.getTransferData(DataFlavor.javaFileListFlavor);
                    if (list.size() > 0) {
                        // Row j holds the absolute path in column 0 and a shortcut-style name in
                        // column 1.
                        String[][] names = new String[list.size()][2];
                        for (int j = 0; j < list.size(); j++) {
                            File f = (File) list.get(j);
                            String name = f.getName();
                            // Only files lose their dots: report.v2.pdf becomes report_v2_pdf.url,
                            // while a folder named my.dir becomes my.dir.url.
                            if (f.isDirectory() == false) {
                                System.out.println("selected file : " + f.getAbsolutePath());
                                if (name.contains(".")) {
                                    name = name.replace(".", "_");
                                }

                            }
                            String urlFile = name + ".url";
                            names[j][0] = f.getAbsolutePath();
                            names[j][1] = urlFile;
                        }
                        GetFolderFrame.getInstance().setNames(names);
                        GetFolderFrame.getInstance().show();
                    }
                }
            }
            // signal that the drop has finished
            dtde.dropComplete(true);
        } catch (Exception e) {
            // On any failure the stack trace is printed and dropComplete is never reached.
            e.printStackTrace();
        }

    }

    /**
     * Reads Count, then fetches items 1 to Count because the COM collection is 1-based, storing
     * item i at row i-1 as subject and EntryID. Nothing is shown when Count is zero.
     */
    private static void collectOutlookItems(final Dispatch items) {
        // collect subject and entryID of each selected item
        Variant count = Dispatch.get(items, "Count");

        int numItems = count.getInt();

        if (numItems > 0) {
            String[][] paths = new String[numItems][2];

            for (int i = 1; i <= numItems; i++) {
                Dispatch item = Dispatch.call(items, "Item", new Variant(i)).toDispatch();
                Variant subject = Dispatch.get(item, "Subject");
                Variant id = Dispatch.get(item, "EntryID");

                String subjectText = subject.toString();
                String eId = id.toString();

                // Colons become spaces, so "RE: Budget" becomes "RE  Budget" with two spaces.
                if (subjectText.contains(":")) {
                    subjectText = subjectText.replaceAll(":", " ");
                }

                paths[i - 1][0] = subjectText;
                paths[i - 1][1] = eId;
            }
            GetFolderFrame.getInstance().setPaths(paths);
            GetFolderFrame.getInstance().show();
        }
    }
}
