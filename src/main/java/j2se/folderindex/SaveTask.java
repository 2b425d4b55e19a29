/*
 * Saves the folder index in the background while FolderIndex.disabled is set: it writes the folder
 * array, then the substring tree through PostingWriter, then walks the object store so each
 * posting list goes to FolderIndex.store. The finally block re-enables the listener's input and
 * clears the flag even after an IOException, which is only logged.
 */
package j2se.folderindex;

import java.io.IOException;
import java.util.Date;

import j2se.btree.BTree;
import j2se.common.store.SearchConfig;
import j2se.common.ui.Log;
import j2se.fileindex.IndexedFile;

final class SaveTask implements Runnable
{
	private FolderIndex owner;

	SaveTask(FolderIndex si) 
	{
		this.owner = si;
	}

	public final void run() 
	{
		try 
		{
			FolderIndex.disabled = true;

			Log.log("Saving Folders  Begin " + new Date());
			IndexedFile.saveToFile(owner.folders, SearchConfig.getDirArray());
			Log.log(" written to " + SearchConfig.getDirArray());

			// We need to save files to dirBtree

			PostingWriter bw = new PostingWriter();
			bw.writeFile(owner.nodeDb, SearchConfig.getDirSubstringTree());
			Log.log(" written to " + SearchConfig.getDirSubstringTree());

			PostingVisitor visitor = new PostingVisitor(owner);
			owner.objectStore.traverse(visitor);
			
			Log.log( " saved DirPostingList " );

			// The store is replaced only after the traversal has handed every posting list on.
			owner.objectStore = new BTree();
			owner.objectStore.reset();

			System.gc();
			
			Log.log("Saving Folders  End " + new Date());
		}
		
		catch (IOException ie) 
		{
			Log.log("IOException in buildOrReBuildOutlookDb " + ie);
		} 
		
		finally 
		{
			if(owner.listener != null)
			{
				owner.listener.enableInput();
				owner.listener.requestFocus();
			}
			
			FolderIndex.disabled = false;
		}
	}
}
