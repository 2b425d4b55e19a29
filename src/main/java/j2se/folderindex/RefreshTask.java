/*
 * Timer job that calls reindex on its FolderIndex each time it runs.
 */
package j2se.folderindex;

import java.util.TimerTask;

final class RefreshTask extends TimerTask
{
	private FolderIndex owner;

	RefreshTask(FolderIndex ind)
	{
		owner = ind;
	}

	@Override
	public final void run()
	{
		owner.reindex();
	}
}
