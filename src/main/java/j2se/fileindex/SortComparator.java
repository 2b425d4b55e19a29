/*
 * Orders indexed files by one selectable feature score, highest first.
 */
package j2se.fileindex;

import java.util.Comparator;

public final class SortComparator implements Comparator {

	/**
	 * Defaults to 0, the first feature score.
	 */
	private int sortIndex = 0;

	public final int compare(Object ind1, Object ind2) {

		IndexedFile f1 = (IndexedFile) ind1;
		IndexedFile f2 = (IndexedFile) ind2;

		double d1 = f1.getFeatureScores()[sortIndex];
		double d2 = f2.getFeatureScores()[sortIndex];
		
		
		int result = 0;
		
		// A smaller score returns +1, so scores 0.9 and 0.4 sort as 0.9, then 0.4.
		if ( d1 < d2 ) {
			result = +1;
		} else if ( d1 == d2 ) {
			result = 0;
		} else {
			result = -1;
		}
		
		return result;
	}
	
	public final void setSortIndex(int sortIndex){
		this.sortIndex = sortIndex;
	}

}
