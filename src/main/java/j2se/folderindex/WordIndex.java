/*
 * Substring index over folder names: every lowercase substring of 3 to 8 characters maps to a
 * FolderNode of postings, each the [level, deepestLevel] span of a folder's subtree. search
 * returns matching folder numbers; several words are combined by sweeping their sorted span
 * endpoints to find numbers inside a span of every word, and large results are thinned to about
 * 50.
 */
package j2se.folderindex;

import j2se.filefoldersearchcommon.SearchNode;
import j2se.fileindex.SubstringIndex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class WordIndex extends SubstringIndex implements Serializable 
{
	private static RangeComparator rNamePositionCompare = new RangeComparator();
	
	public WordIndex() {}
	
	public WordIndex(FolderEntry[] folders, int minLength) 
	{
		this();
		
		if(folders != null && folders.length != 0)
		{
			for (int i = 0; i < folders.length; ++i)
			{
				if(folders[i] != null)
					indexIt(folders[i], minLength);
			}
		}
	}
	
	@Override
	public final int[] search(String[] words, boolean[] cancelFlag)
	{
		int[] array = null;
		
		if(words != null && words.length != 0)
		{
			int size = words.length;
			ArrayList ranges = new ArrayList(100);
			
			if(size == 1)
			{
				if(cancelFlag[0])
					array = null;
				else
				{
					SearchNode node = this.findNode(words[0]);
					if(node != null)
					{
						FolderNode sn = (FolderNode) node;						
						int[][] vals = sn.getPostings();
						for (int i = 0; i < vals.length; ++i)
							ranges.add(vals[i]);
					}
				}
			}
			else
			{
				ArrayList endpoints = new ArrayList(100);
				
				for (int i = 0; i < size && !cancelFlag[0]; ++i)	// CHECK CANCEL FOR SEARCH INTENSIVE OPPERATION
				{
					SearchNode node = this.findNode(words[i]);
					if(node != null)
					{
						FolderNode sn = (FolderNode) node;
						
						int[][] vals = sn.getPostings();
						for (int k = 0; k < vals.length && !cancelFlag[0]; ++ k)		// CHECK CANCEL ALSO
						{
							// array , keyCode , numberID 
							// 1 - opening level , 2- closing level
							
							endpoints.add(new int[]{vals[k][0], i, 1});
							// Each posting adds an opening endpoint (kind 1) at its level and a
							// closing one (kind 2) at its deepest number, tagged with word index
							// i.
							endpoints.add(new int[]{vals[k][1], i, 2});
						}
					}
				}
			
				if(!cancelFlag[0])
				{
					// RangeComparator orders by position, with openings first at equal positions,
					// so a folder without subfolders opens before it closes.
					Collections.sort(endpoints, rNamePositionCompare);
											
					// DO BOOLEAN SEARCH METHOD
					
					int[] fiFlags = new int[size];
					for (int i = 0; i < fiFlags.length; ++i)
						fiFlags[i] = -1;
											
					// FORM RANGES
					
					Iterator helpIter = endpoints.iterator();
					while(helpIter.hasNext())
					{
						if(cancelFlag[0])
						{
							array = null;
							break;
						}
						else
						{
							int[] nums = (int[]) helpIter.next();
							
							//nums [ num,  index, oc]						
							int last = fiFlags[nums[1]];
							
							// -1 marks a word with no open span; the first endpoint after a reset
							// is recorded as a start and the next one for that word acts as an
							// end, whatever its kind.
							if(last == -1)
								fiFlags[nums[1]] = nums[0];
							else
							{
								// WE ALREADY HAVE SEEN OPENING LEVEL
								int mtVal = lastIfMatchesToWholePattern(fiFlags);
							
								if(mtVal != -1)
									ranges.add(new int[]{mtVal, nums[0]});
								
								fiFlags[ nums[1] ] = -1;
							}
						}
					}
				}
				else array = null;
			}
		
			if(cancelFlag[0])
				array = null;
			
			// SINCE MANY SMALL RANGES POSSIBLE, WILL CONVERT RANGES TO INTERGERS
			// TO BE FETCHED LATER ON , WE WILL LIMIT IT TO 50
			
			else if(!ranges.isEmpty())
			{			
				int count = 0;
				
				Iterator iter = ranges.iterator();
		
				while(iter.hasNext())
				{
					int[] is = (int[]) iter.next();
					// Ranges are inclusive, so [4,6] counts 3 numbers.
					count += is[1] - is[0] + 1;
				}
				
				// COLLECT AT MOST 50
				
				if(count > 50)
				{
					// large range , something worth collecting
					
					// number and its distribution
					
					if(ranges.size() == 1)
					{
						// One large range yields its first 50 numbers from start.
						int start = ((int[])ranges.get(0))[0];
						
						array = new int[50];
						for (int i = 0; i < 50; ++i)
							array[i] = start + i;
					}
					else
					{
						// .size() decides , based on 50
						int[] numbers = new int[ranges.size()];
						for (int i = 0; i < numbers.length; ++i)
							numbers[i] = ((int[])ranges.get(i))[1] - ((int[])ranges.get(i))[0] + 1;
						
						// percent calc
						
						int[] rounded = new int[ranges.size()];
						for (int i = 0; i < rounded.length; ++i)
							rounded[i] = (int) Math.ceil(Math.log(numbers[i]));
						int rTotal = 0;
						for (int i = 0; i < rounded.length; ++i)
							rTotal += rounded[i];
							
						// 50 * each / input totak
						
						for (int i = 0; i < rounded.length; ++i)
						{
							if(numbers[i] <= 2)
								rounded[i] = numbers[i];			// no more than that
							else rounded[i] = Math.min(numbers[i], (int) ((rounded[i] * 50) / (double)rTotal));						
						}
						
						// get total
						
						int total = 0;
						for (int i = 0; i < rounded.length; ++i)
							total += rounded[i];
					
						array = new int[total];
						int sub = 0;
						for (int i = 0; i < rounded.length; ++i)
						{
							int cntr = rounded[i];
							int start = ((int[])ranges.get(i))[0];
							for (int k = 0; k < cntr; ++k)
							{
								array[sub] = start + k;
								++ sub;
							}
						}
					}
				}
				
				// SMALL RANGES , SOMETHING WE CAN COLLECT ( PROBABLY LESS THAN 50) NODES COLLECTIVELY
				
				else
				{
					// Here the total is at most 50, so every number of every range is listed in
					// order.
					array = new int[count];
					int arCount = 0;
					
					iter = ranges.iterator();
					while(iter.hasNext())
					{
						int[] is = (int[]) iter.next();
						for (int i = is[0]; i <= is[1]; ++ i)
						{
							array[arCount] = i;
							++ arCount;
						}
					}
				}
			}
		}
		return array;
	}
	
	/**
	 * Returns -1 when any word has no open start, otherwise the largest start; e.g. {2,4} gives 4
	 * and {2,-1} gives -1.
	 */
	private final static int lastIfMatchesToWholePattern(int[] fFlags)
	{
		int last = -1;
		for (int i = 0; i < fFlags.length; ++ i)
		{
			if(fFlags[i] == -1)
			{
				last = -1;
				break;
			}
			else
			{
				if(fFlags[i] > last)
					last = fFlags[i];
			}
		}
		return last;
	}
	
	/**
	 * Indexes every substring of length 3 to 8 at every offset, so "docs" yields doc, ocs and
	 * docs; names shorter than 3 add nothing. The posting is added once per occurrence, so a
	 * repeated substring adds it again.
	 */
	private final void indexIt(FolderEntry ent, int minLength)
	{
		String name0 = ent.getFileName().toLowerCase();		
		
		int opening = ent.getLevel();
		int closing = ent.getLastFolderId();

		if(name0 != null)
		{		
			int strLen = name0.length();
			
			for (int i = 3; i <= strLen && i <= 8; ++i)
			{
				for (int k = 0; k <= strLen - i; ++ k)
				{
					String nm = name0.substring(k, k + i);
					if(nm != null && nm.length() >= 3)
					{						
						FolderNode node = null;
						SearchNode temp = this.findNode(nm);
						// The first sighting of a substring inserts a new node, and later ones
						// reuse it.
						if(temp == null)
						{
							node = new FolderNode(nm);
							this.insert(node);
						}
						else 
						{
							node = (FolderNode) temp;
						}
						
						node.addPosting(opening, closing);
					}
				}
			}
		}
	}
}
