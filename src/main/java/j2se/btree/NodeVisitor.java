package j2se.btree;

/**
 * visitor applied to each node of a B-tree during traversal.
 */
public abstract class NodeVisitor {

	public abstract void visit(Node aNode);
}
