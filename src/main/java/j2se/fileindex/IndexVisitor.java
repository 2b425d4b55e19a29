/*
 * B-tree visitor that casts each key of a visited node to IdList and adds it to the file index.
 */
package j2se.fileindex;

import j2se.btree.Node;
import j2se.btree.NodeVisitor;

public final class IndexVisitor extends NodeVisitor {

	private FileIndex index = null;
	
	public IndexVisitor(FileIndex index) {
		this.index = index ;
	}
	
	@Override
	public final void visit(Node node) {
	
		int length = node.getCount() ; 
                				
		// Reads keys from index 1 through getCount inclusive, so slot 0 is never read.
		for ( int i = 1; i <= length; i ++ ) {
			
			IdList list = (IdList) node.getKeys()[ i ] ;
			index.addIdList(list);
		} 
	}

}
