/*
 * Search result holding [start, end] integer ranges; a new range is merged into the last one when
 * they overlap and appended otherwise. The ranges are written and read as a two-dimensional int
 * array through CommonUtils.
 */
package j2se.folderindex;

import java.io.DataInput;
import java.io.DataOutput;

import j2se.common.ui.CommonUtils;
import j2se.filefoldersearchcommon.SearchResultBase;

public final class RangeList extends SearchResultBase
{
	private int[][] ranges = null;
	
	public RangeList() {}
	
	/**
	 * Null until the first range is added.
	 */
	public final int[][] getRanges()
	{
		return ranges;
	}
	
	public final byte getTypeCode()
	{
		return -1;
	}
	
	public final void addRange(int start, int end)
	{
		int[] iar = new int[2];
		iar[0] = start;
		iar[1] = end;
		
		if(ranges == null)
		{
			ranges = new int[1][];
			ranges[0] = iar;
		}
		else
		{
			int l = this.ranges.length;
			
			int[] lastRange = ranges[l - 1];
			
			boolean matched = false;
			
			// Only the last range is compared. Start may touch either end of it, while end must
			// lie strictly after its start.
			boolean startMatch = (start >= lastRange[0] && start <= lastRange[1]);
			boolean endMatch = end > lastRange[0] && end <= lastRange[1];
			
			if (startMatch || endMatch)
			{
				matched = true;
			
				if(startMatch && endMatch) {}					// *** LEAVE AS IS
				else if (startMatch)
					lastRange[1] = end;
				else lastRange[0] = start;
			}
			
			// A new range enclosing the last one replaces it. E.g. last [5,10]: adding [8,15]
			// gives [5,15], [2,7] gives [2,10], [1,20] gives [1,20], and [12,14] is appended.
			if (start < lastRange[0] && end > lastRange[1])
			{
				matched = true;
				
				lastRange[0] = start;
				lastRange[1] = end;
			}
			
			// OTHERWISE ADD NEW RANGE
			
			if(!matched)
			{
				int[][] ar = new int[l + 1][];
				System.arraycopy(ranges, 0, ar, 0, l);
				ranges = ar;
				ranges[ranges.length -1] = iar;
			}
		}
	}

	@Override
	public final void writeFields(DataOutput aos)
	{
		CommonUtils.writeIAAtoDos(ranges, aos);		
	}
	
	@Override
	public final void readFields(DataInput ais)
	{
		ranges = CommonUtils.readIAAFromDIS(ais);
	}
}
