/*
 * Serializes searchable text nodes to a binary stream and rebuilds them. Each record starts with a
 * one-byte type code, which lets read create the matching concrete subclass before filling in the
 * shared text and position fields.
 */
package j2se.filefoldersearchcommon;

import j2se.common.store.TextItem;
import j2se.common.store.api.Orderable;
import j2se.fileindex.FileNode;
import j2se.folderindex.FolderNode;
import j2se.outlookSearch.PostingListNode;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;

public abstract class SearchNode extends TextItem implements Orderable, Serializable{

	/**
	 * Starts at -1 until assigned, and is stored as a plain int right after the text.
	 */
	protected int position = -1;

	public SearchNode(){	
	}
	
	public SearchNode(String text){
		super(text);
	}
	
	@Override
	public String toString() {
		return text;
	}

	public abstract byte getType();
	
	public final void write(DataOutput dataOutput) throws IOException {		
		dataOutput.writeByte(getType());
		dataOutput.writeUTF(text);
		dataOutput.writeInt(position);
	}
	
	/**
	 * Fields must be read in the order write produced them: type byte, UTF text, then int
	 * position. Code 1 gives a FileNode, 2 a FolderNode and 3 a PostingListNode.
	 */
	public static SearchNode read(DataInput dataInput) throws IOException {
		byte classId = dataInput.readByte();
		SearchNode item = null;
		
		switch(classId){
		
		case 1:{
			item = new FileNode();
			break;	
		}
		
		case 2:{
			item = new FolderNode();
			break;
		}
		
		case 3:{
			item = new PostingListNode();
			break;
		}
		
		default: {
			System.out.println("slipped in SubStringNode instantiateSubStringNodeForClassId" );
			break;
		}			
		}
				
		item.text = dataInput.readUTF();
		item.position = dataInput.readInt();
		
		return item;
	}

}
