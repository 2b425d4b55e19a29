package j2se.fileindex;

import j2se.common.ui.CommonUtils;
import j2se.folderindex.FolderEntry;
import j2se.outlookSearch.ContactItem;
import j2se.outlookSearch.MailItem;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import lombok.SneakyThrows;

/**
 * An entry found by an index: a file of the file index, and the base of the
 * folders and Outlook items found by the other indexes. It keeps the path
 * and the scores by which the entries found for a query are ranked.
 */
public class IndexedFile
{
	/**
	 * The absolute path for a plain file; it is the only state that fillUpDOS writes.
	 */
	protected String path = null;

	// 0 - name match, 1 - path match, 2 - size, 3 - age, 4 - words in the name, 5 - overall
	protected double[] featureScores = null;

	// rank of this entry for each feature among the entries found, 1 for the highest score
	protected double[] rankPositions = null;

	public IndexedFile()
	{
		// featureCount is called from the constructor, so an override must not read fields of its
		// own class.
		featureScores = new double[featureCount()];
		rankPositions = new double[featureCount()];
	}

	public IndexedFile(File file)
	{
		this();
		path = file.getAbsolutePath();
	}

	public String getPath()
	{
		return path;
	}

	public final String getFileName()
	{
		return new File(path).getName();
	}

	/**
	 * @return the path in lower case with letters and digits only, and the
	 *         separators where this kind of entry keeps them
	 */
	public final String getNormalizedPath()
	{
		// Example, on Windows without separators: "C:\Docs\My-File.txt" gives "cdocsmyfiletxt".
		StringBuffer normalized = new StringBuffer(path.length());
		for (int i = 0; i < path.length(); i++)
		{
			char ch = path.charAt(i);
			if (Character.isLetterOrDigit(ch) || (keepsSeparators() && ch == File.separatorChar))
				normalized.append(Character.toLowerCase(ch));
		}
		return normalized.toString();
	}

	protected boolean keepsSeparators()
	{
		return false;
	}

	/**
	 * Must agree with the case for this class in create.
	 */
	public byte getTypeCode()
	{
		return 1;
	}

	protected int featureCount()
	{
		return 6;
	}

	public final double[] getFeatureScores()
	{
		return featureScores;
	}

	public final double[] getRankPositions()
	{
		return rankPositions;
	}

	public void computeOverallScore()
	{
		// The ranks must be set by assignRanks first; a rank left at 0 makes the score infinite.
		// The weights add up to 1, so rank 1 everywhere gives 8.0. Rank 4 in feature 0 turns its
		// term from 3.6 into 2.025.
		featureScores[5] = .45 * (1 + 7.0 / Math.sqrt(rankPositions[0]))
						+ .15 * (1 + 7.0 / Math.sqrt(rankPositions[1]))
						+ .1 * (1 + 7.0 / Math.sqrt(rankPositions[2]))
						+ .1 * (1 + 7.0 / Math.sqrt(rankPositions[3]))
						+ .2 * (1 + 7.0 / Math.sqrt(rankPositions[4]));
	}

	public void paintPath(int[] widths, FontMetrics mtr, int h, Graphics g)
	{
		String text = CommonUtils.truncateToWidth(path, widths[0], mtr);
		if (text != null)
			g.drawString(text, 5, h - 10);
	}

	/**
	 * keeps the longest path seen so far in the first column
	 */
	public void updateLongestPath(String[] columns)
	{
		if (path != null && (columns[0] == null || path.length() > columns[0].length()))
			columns[0] = path;
	}

	public void open()
	{
		CommonUtils.openFile(path);
	}

	public void fillUpDOS(DataOutput dos) throws IOException
	{
		// The type code goes first so that readRecord can create the right class before reading
		// the rest.
		dos.writeByte(getTypeCode());
		CommonUtils.writeString(path, dos);
	}

	/**
	 * reads what fillUpDOS wrote after the type code, which the caller has read
	 */
	public void updateMyself(DataInput dis) throws IOException
	{
		path = CommonUtils.readString(dis);
	}

	public static IndexedFile create(byte typeCode)
	{
		switch (typeCode)
		{
		case 1:
			return new IndexedFile();
		case 2:
			return new FolderEntry();
		case 3:
			return new MailItem();
		case 4:
			return new ContactItem();
		default:
			// readRecord then returns null and reads no path.
			return null;
		}
	}

	/**
	 * Rethrows the IOException of the reads without declaring it.
	 */
	@SneakyThrows
	public static IndexedFile readRecord(DataInput dis)
	{
		IndexedFile file = create(dis.readByte());
		if (file != null)
			file.updateMyself(dis);
		return file;
	}

	public static void saveToFile(IndexedFile[] files, File file) throws IOException
	{
		DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));
		try
		{
			// A null array is saved as a count of 0.
			dos.writeInt(files == null ? 0 : files.length);
			for (int i = 0; files != null && i < files.length; i++)
				files[i].fillUpDOS(dos);
		}
		finally
		{
			dos.close();
		}
	}

	/**
	 * ranks the files by the feature, rank 1 for the highest score; equal
	 * scores share a rank
	 */
	public static void assignRanks(IndexedFile[] files, int feature)
	{
		sortByFeature(files, feature);
		for (int i = 0; i < files.length; i++)
		{
			// Ties need exactly equal doubles, and the next rank skips past them: scores 9, 9, 5,
			// 1 give ranks 1, 1, 3, 4.
			if (i > 0 && files[i].featureScores[feature] == files[i - 1].featureScores[feature])
				files[i].rankPositions[feature] = files[i - 1].rankPositions[feature];
			else files[i].rankPositions[feature] = i + 1;
		}
	}

	/**
	 * sorts the files by the feature, highest score first
	 */
	public static void sortByFeature(IndexedFile[] files, int feature)
	{
		SortComparator comparator = new SortComparator();
		comparator.setSortIndex(feature);
		// Arrays.sort keeps entries with equal scores in their order.
		Arrays.sort(files, comparator);
	}
}
