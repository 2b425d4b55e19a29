/*
 * Reads B-tree keys back as FolderNode objects, the counterpart of PostingWriter.
 */
package j2se.folderindex;

import java.io.DataInputStream;
import java.io.IOException;

import j2se.btree.BTreeReader;
import j2se.common.store.api.Orderable;

public final class PostingReader extends BTreeReader
{
	@Override
	protected final Orderable readKey(DataInputStream dis) throws IOException
	{
		return FolderNode.read(dis);
	}
}
