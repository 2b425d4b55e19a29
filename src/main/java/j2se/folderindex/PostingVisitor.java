/*
 * B-tree visitor that passes each key of a visited node, cast to RangeList, to FolderIndex.store.
 */
package j2se.folderindex;

import j2se.btree.Node;
import j2se.btree.NodeVisitor;

public final class PostingVisitor extends NodeVisitor
{
	private FolderIndex owner = null;

	public PostingVisitor(FolderIndex index) 
	{
		owner = index;
	}

	@Override
	public final void visit(Node node) 
	{
		int cnt = node.getCount();
		// Keys run from 1 to count, so slot 0 is never read.
		for (int i = 1; i <= cnt; ++ i)
		{
			RangeList rl = (RangeList) node.getKeys()[i];
			owner.store(rl);
		}
	}
}
