/*
 * Writes B-tree keys through FolderNode's own write method; a null or non-FolderNode key writes
 * nothing.
 */
package j2se.folderindex;

import java.io.DataOutputStream;
import java.io.IOException;

import j2se.btree.BTreeWriter;
import j2se.common.store.api.Orderable;

public final class PostingWriter extends BTreeWriter
{
	@Override
	protected final void writeKey(Orderable key, DataOutputStream dos) throws IOException 
	{
		if(key != null && key instanceof FolderNode)
		{
			((FolderNode) key).write(dos);
		}
	}
}
