package j2se.fileindex;

import j2se.filefoldersearchcommon.SearchNode;

/**
 * The search key that a SubstringIndex fills with the text it looks for.
 */
public final class SentinelNode extends SearchNode {

	public SentinelNode(SubstringIndex index, String text) {
		super(text);
	}

	@Override
	public final byte getType() {
		return 0;
	}
}
