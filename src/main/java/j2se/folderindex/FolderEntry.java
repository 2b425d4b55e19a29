/*
 * Folder record for the folder index, built on IndexedFile. collectSubfolders walks the disk depth
 * first and numbers folders in visiting order, so each pair of level and deepestLevel it builds
 * spans exactly its own subtree's numbers, and WordIndex uses those pairs as postings. The two
 * scoring methods fill feature slots 6 and 7 from the lowercased path, and computeOverallScore
 * folds rank positions into slot 5. paintPath draws one popup row: the path, a divider and two
 * icons.
 */
package j2se.folderindex;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;

import j2se.common.ui.CommonUtils;
import j2se.fileindex.IndexedFile;

public final class FolderEntry extends IndexedFile implements Serializable 
{		
	/**
		level is the number given to this folder, deepestLevel the highest
		number given to this folder or any of its subfolders
	*/
	transient private int level = -1, deepestLevel = -1;	
	
	/**
	 * Leaves both numbers at -1; they are transient, so Java serialization does not keep them
	 * either.
	 */
	public FolderEntry() 
	{
	}
	
	/** Creates a new instance of FolderEntry */
	public FolderEntry(File file, int level) 
	{
		super(file);
		this.level = level;
		this.deepestLevel = level;
	}
	
	public final int getLevel()
	{
		return level;
	}

	public final int getLastFolderId()
	{
		return this.deepestLevel;
	}
	
	@Override
	protected final int featureCount()
	{
		// 0-Max/Min name match, 
		// 1-Max/Min Path Match, 
		// 2-Max size , 
		// 3-Max age , 
		// 4-Overall , 
		// 5 - all words
		
		//6 - name match
		//7 - folder match
		
		return super.featureCount() + 2;
	}
	
	@Override
	protected final boolean keepsSeparators()
	{
		return true;
	}

	/**
	 * For every query word, each path segment containing it adds that segment's 1-based depth, so
	 * deeper matches weigh more; e.g. path a/docs/report with ['rep'] scores 3, and with ['o']
	 * scores 2+3=5. Only the path is lowercased, and null or empty words still overwrite slot 6
	 * with 0.
	 */
	public final void scoreNameMatches(String[] words)
	{
		int score = 0;
		if(words != null && words.length != 0)
		{
			for (int i = 0; i < words.length; ++i)
			{
				int level = 0;
				StringTokenizer tokenizer =
				  new StringTokenizer(path.toLowerCase(), File.separator);// standard delimeters
				while (tokenizer.hasMoreElements())
				{
					++ level;
					String word = tokenizer.nextToken();
					if(word.contains(words[i]))
						score += level;
				}
			}
		}
		
		getFeatureScores()[6] = score;
	}
	
	/**
	 * Per segment, the first matching word gives 1 and each further one doubles it, so a segment
	 * matching k words adds 2^(k-1); e.g. "projects" with ['pro','ject','ts'] adds 4.
	 */
	public final void scoreDirMatches(String[] words)
	{
		int score = 0;
		if(words != null && words.length != 0)
		{
			StringTokenizer tokenizer =
			  new StringTokenizer(path.toLowerCase(), File.separator);// standard delimeters
			while (tokenizer.hasMoreElements())
			{
				int found = 0;
				
				String word = tokenizer.nextToken();
				for (int i = 0; i < words.length; ++i)
				{
					if(word.contains(words[i]))
					{
						if( found == 0)
							found = 1;
						else found = found << 1;
					}
				}
				score += found;
			}
		}
		
		getFeatureScores()[7] = score;
	}

	
	/**
	 * Each term is 1 + 7/sqrt(rank), so rank 1 gives 8 and better ranks weigh more; slot 5's rank
	 * is not used. With every rank at 4, each term is 4.5 and the weights sum to 2.0, giving 9.0.
	 */
	@Override
	public final void computeOverallScore()
	{
		getFeatureScores()[5] = .45 * ( 1 + 7.0 / Math.sqrt(this.getRankPositions()[0])) 		
						+ .2 * ( 1 + 7.0 / Math.sqrt(this.getRankPositions()[2]))
						+ .15 * ( 1 + 7.0 / Math.sqrt(this.getRankPositions()[3]))
						+ .1 * ( 1 + 7.0 / Math.sqrt(this.getRankPositions()[1]))
						+ .1 * ( 1 + 7.0 / Math.sqrt(this.getRankPositions()[4]))
						+ .8 * ( 1 + 7.0 / Math.sqrt(this.getRankPositions()[7]))
						+ .2 * ( 1 + 7.0 / Math.sqrt(this.getRankPositions()[6]));
	}


	/** 
		adds this folder and, depth first, all its subfolders to the list;
		each subfolder is numbered one past the deepest number handed out so far
	*/
	public final void collectSubfolders(ArrayList list)
	{
		list.add(this);
		
		File dr = new File(this.path);
		// listFiles returns null when the path is not a readable directory, which ends the walk
		// here.
		File[] files = dr.listFiles();
		if (files != null && files.length != 0)
		{
			for(int i = 0; i < files.length; ++i)
			{
				if(files[i].isDirectory())
				{
					FolderEntry foEntry = new FolderEntry(files[i], (this.deepestLevel + 1));
					foEntry.collectSubfolders(list);
					
					// collect back folded deepestlevel inform
					
					this.deepestLevel = foEntry.deepestLevel;
				}
			}
		}
	}
	
	@Override
	public final byte getTypeCode()
	{
		return 2;
	}
	

	/**
	 * Stream layout: an int count, then per entry a type code byte and the fields read by
	 * updateMyself; the object IndexedFile.create returns for that code is cast to FolderEntry. A
	 * zero count yields an empty array.
	 */
	public static FolderEntry[] readAll(DataInput dis) throws IOException
	{
		FolderEntry[] folders = new FolderEntry[0];
		int size = dis.readInt();
		if(size != 0)
		{
			folders = new FolderEntry[size];
			for(int i = 0; i < size; ++i) 
			{
				byte tc = dis.readByte();
				FolderEntry folder = (FolderEntry) IndexedFile.create(tc);
				folder.updateMyself(dis);
				
				folders[i] = folder;
			}
		}			
		return folders;
	}		
	
	@Override
	public final void paintPath(int[] widths, FontMetrics mtr, int h, Graphics g)
	{
		String text = CommonUtils.truncateToWidth(path, widths[0], mtr);
		
		Color color = g.getColor();
		if(text != null)
		{
			String serverName = CommonUtils.parseServerName(text);
			if(serverName == null)
			{
				// With no separator, lastIndexOf gives -1, so the parent is empty and the whole
				// text is drawn blue as the name.
				String parent = text.substring(0, text.lastIndexOf(File.separator)+1);
				String name = text.substring(text.lastIndexOf(File.separator)+1);
				
				g.drawString(parent, 5, h - 10);
				int subW = mtr.stringWidth(parent);
				int thisX = 0;
				thisX += subW + 5;
			
				g.setColor(Color.BLUE);
				g.drawString(name, thisX, h - 10);
				thisX += mtr.stringWidth(name);
				g.setColor(color);
			}
			else
			{			
				// The part of the server value up to and including its first separator is drawn
				// red, the rest in the caller's colour.
				String share = serverName.substring(0, serverName.indexOf(File.separator)+1);

				g.setColor(Color.RED);
				g.drawString(share, 5, h - 10);
				int xpos = 5 + mtr.stringWidth(share);
				g.setColor(color);
				
				String sub = serverName.substring(serverName.indexOf(File.separator) + 1);

				g.drawString(sub, xpos, h - 10);
				xpos += mtr.stringWidth(sub);
				
				g.setColor(color);				
			}
		}

		// Divider sits 5 pixels past the path column; the two icons follow 5 pixels later, 23
		// pixels apart (16 for an icon plus a 7-pixel gap).
		int tempX = 5 +  widths[0] + 5;
		g.drawLine(tempX, 0, tempX , h); 	// path ends here
		
		Image word = CommonUtils.loadIcon("word.jpg").getImage();
		Image excel = CommonUtils.loadIcon("excel.jpg").getImage();
		tempX += 5;
		
		g.drawImage(word, tempX, 5, null);
		g.drawImage(excel, tempX + 16 + 7, 5, null);
	
	}


}
