package j2se.folderindex;

import java.util.Comparator;

public final class RangeComparator implements Comparator
{
	protected RangeComparator() {}

	/**
		Orders entries of the form [position, word index, kind] by position.
		Ties in position are broken by the kind flag (1 or 2) and then by
		the word index.
	*/
	public final int compare(Object obj1, Object obj2)
	{
		int[] i1 = (int[]) obj1;
		int[] i2 = (int[]) obj2;
		
		int returnVal = 0;
		if(i1[0] < i2[0])
			returnVal = -1;
		else if (i1[0] == i2[0])
		{
			// At the same position and word, the opening (1) sorts before the closing, so a
			// single-point range opens before it closes.
			if(i1[1] == i2[1])
			{
				if(i1[2] == i2[2])
					returnVal = 0;
				else if(i1[2] == 1)
					returnVal = -1;
				else returnVal = 1;
			}
			else
			{
				// At the same position for different words, openings sort before closings;
				// otherwise the lower word index comes first.
				boolean firstOpening = i1[2] == 1;
				boolean secondOpening = i2[2] == 1;
				
				if(firstOpening && !secondOpening)
					returnVal = -1;
				else if((secondOpening && !firstOpening) || i1[1] >= i2[1])
					returnVal = 1;
				else returnVal = -1;
			}
		}
		else returnVal = 1;
		
		return returnVal;			
	}
}
