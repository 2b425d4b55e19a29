/*
 * Holds one Outlook mail search result (sender, subject, recipient, folder, sent date and
 * attachment flag), serialises those fields to binary streams, and renders them as one row of a
 * five-column result list. A caller feeds column strings through updateLongestPath to size the
 * columns from the widest entry, and paintPath then draws each row using those sizes. Text columns
 * are drawn left to right, each starting after the previous column's boundary line, followed by
 * the attachment, forward and reply icons.
 */
package j2se.outlookSearch;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

import j2se.common.store.api.Orderable;
import j2se.common.store.api.Storable;
import j2se.common.ui.CommonUtils;

/**
 * Data structure for an Outlook mail result.
 *
 */
public final class MailItem extends SearchItem implements Storable, Orderable,
		Serializable {
	private String sender = "";
	private String subject = "";
	private String recipient = "";
	private String folder = null;
	/**
	 * The sent date is held as milliseconds and turned into a java.util.Date for both the path and
	 * the painted column.
	 */
	public long date = 0;
	private boolean hasAttachment = false;

	public MailItem() {
		super();
	}

	public MailItem(String inPath) {
		super(inPath);
	}

	public final void setSender(String sendr) {
		sender = sendr;
	}

	public final void setHasAttachment(boolean hasAtt) {
		hasAttachment = hasAtt;
	}

	public final void setRecipient(String rcpt) {
		recipient = rcpt;
	}

	public final void setSubject(String sub) {
		subject = sub;
	}

	public final void setFolder(String fldr) {
		folder = fldr;
	}

	/**
	 * The field order here is the binary layout: sender, subject, recipient, folder, date, then
	 * the attachment flag. readFields must stay in step with it.
	 */
	@Override
	protected final void writeFields(DataOutput out) {
		try {
			CommonUtils.writeString(sender, out);
			CommonUtils.writeString(subject, out);
			CommonUtils.writeString(recipient, out);
			CommonUtils.writeString(folder, out);
			out.writeLong(date);
			out.writeBoolean(hasAttachment);
		} catch (IOException e) {
			throw sneakyThrow(e);
		}

	}

	@Override
	protected final void readFields(DataInput in) {
		try {
			sender = CommonUtils.readString(in);
			subject = CommonUtils.readString(in);
			recipient = CommonUtils.readString(in);
			folder = CommonUtils.readString(in);
			date = in.readLong();
			hasAttachment = in.readBoolean();
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Joins the five displayed fields with "##" separators, so a null folder appears as the text
	 * null.
	 */
	@Override
	public final String getPath() {
		return sender + "##" + CommonUtils.formatDate(new Date(date))
				+ "##" + subject + "##" + recipient + "##" + folder;
	}

	@Override
	public final byte getTypeCode() {
		return 3;
	}

	/**
	 * For each column, keeps the longest string seen so far across the items passed in, and
	 * columns needs at least five slots. The date column is filled only while it is still null, so
	 * the first item's formatted date stays as the sample.
	 */
	@Override
	public final void updateLongestPath(String[] columns) {
		String sendr = sender;
		if (sendr != null) {
			if (columns[0] == null || columns[0].length() == 0) {
				columns[0] = sendr;
			} else if (sendr.length() > columns[0].length()) {
				columns[0] = sendr;
			}
		}
		if (columns[1] == null) {
			columns[1] = CommonUtils.formatDate(new Date(date));
		}
		String subj = subject;
		if (subj == null || subj.length() == 0) {
			subj = subject;
		}
		if (subj != null) {
			if (columns[2] == null || columns[2].length() == 0) {
				columns[2] = subj;
			} else if (subj.length() > columns[2].length()) {
				columns[2] = subj;
			}
		}
		String rcpt = recipient;
		if (rcpt != null) {
			if (columns[3] == null || columns[3].length() == 0) {
				columns[3] = rcpt;
			} else if (rcpt.length() > columns[3].length()) {
				columns[3] = rcpt;
			}
		}
		String fldr = folder;
		if (fldr != null) {
			if (columns[4] == null || columns[4].length() == 0) {
				columns[4] = fldr;
			} else if (fldr.length() > columns[4].length()) {
				columns[4] = fldr;
			}
		}
	}

	/**
	 * Each text column starts columnPadding past the previous boundary, and its own boundary sits
	 * columnSize plus columnSpacing after that start. For example, with padding 5, spacing 3 and
	 * columnSizes[0] of 100, the first boundary is at x 108 and the date text starts at 113. Text
	 * baselines sit 10 pixels above fixedHeight.
	 */
	@Override
	public final void paintPath(int[] columnSizes, FontMetrics fm,
			int fixedHeight, Graphics g) {
		int currentAdvance = columnPadding;
		String data = sender;
		// truncateToWidth fits the text to the column width, and a null result is skipped rather
		// than drawn.
		data = CommonUtils.truncateToWidth(data, columnSizes[0], fm);
		if (data != null) {
			g.drawString(data, currentAdvance, fixedHeight - 10);
		}
		// Draw boundary for column 1
		int columnLowerX = columnSizes[0] + columnPadding + columnSpacing;
		g.drawLine(columnLowerX, 0, columnLowerX, fixedHeight);
		currentAdvance = columnLowerX + columnPadding;
		data = CommonUtils.formatDate(new Date(date));
		data = CommonUtils.truncateToWidth(data, columnSizes[1], fm);
		if (data != null) {
			g.drawString(data, currentAdvance, fixedHeight - 10);
		}
		// Draw boundary for column 2
		columnLowerX = columnSizes[1] + currentAdvance + columnSpacing;
		g.drawLine(columnLowerX, 0, columnLowerX, fixedHeight);
		currentAdvance = columnLowerX + columnPadding;
		data = subject;
		data = CommonUtils.truncateToWidth(data, columnSizes[2], fm);
		if (data != null) {
			g.drawString(data, currentAdvance, fixedHeight - 10);
		}
		// Draw boundary for column 3
		columnLowerX = columnSizes[2] + currentAdvance + columnSpacing;
		g.drawLine(columnLowerX, 0, columnLowerX, fixedHeight);
		currentAdvance = columnLowerX + columnPadding;
		data = recipient;
		data = CommonUtils.truncateToWidth(data, columnSizes[3], fm);
		if (data != null) {
			g.drawString(data, currentAdvance, fixedHeight - 10);
		}
		// Draw boundary for column 4
		columnLowerX = columnSizes[3] + currentAdvance + columnSpacing;
		g.drawLine(columnLowerX, 0, columnLowerX, fixedHeight);
		currentAdvance = columnLowerX + columnPadding;
		data = folder;
		data = CommonUtils.truncateToWidth(data, columnSizes[4], fm);
		if (data != null) {
			g.drawString(data, currentAdvance, fixedHeight - 10);
		}
		// Draw boundary for column 5
		columnLowerX = columnSizes[4] + currentAdvance + columnSpacing;
		g.drawLine(columnLowerX, 0, columnLowerX, fixedHeight);
		// Draw Buttons
		Image attImage = CommonUtils.loadIcon(CommonUtils.emailAttachmentIconName).getImage();
		Image fwdImage = CommonUtils.loadIcon(CommonUtils.emailForwardIconName).getImage();
		Image replyImage = CommonUtils.loadIcon(CommonUtils.emailReplyIconName).getImage();
		int deltaHeight = 1;
		// Each icon slot is 23 pixels wide (16 plus a 7 pixel gap). The attachment slot is
		// reserved even when there is no attachment, so forward and reply stay aligned across
		// rows.
		currentAdvance = columnLowerX + columnPadding;
		if (hasAttachment) {
			g.drawImage(attImage, currentAdvance, deltaHeight, null);
		}
		currentAdvance = currentAdvance + 16 + 7;
		g.drawImage(fwdImage, currentAdvance, deltaHeight, null);
		currentAdvance = currentAdvance + 16 + 7;
		g.drawImage(replyImage, currentAdvance, deltaHeight, null);
	}

	/**
	 * Adds folder, sender and subject after the superclass text, two spaces apart.
	 */
	@Override
	public final String toString() {
		StringBuilder bld = new StringBuilder(super.toString());
		bld.append("  ");
		bld.append(folder);
		bld.append("  ");
		bld.append(sender);
		bld.append("  ");
		bld.append(subject);
		return bld.toString();
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
