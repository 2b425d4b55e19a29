/*
 * Wraps calls on Jacob ActiveXComponent objects so that each one logs any JacobException and
 * returns a default value (0, false or null) instead of throwing, and does the same when the
 * component itself is null. Callers can therefore chain lookups such as collection, count and item
 * without checks and test only the final result. displayFirstAttachment combines these helpers to
 * save the first attachment of an Outlook item into the configured temporary directory and open
 * it.
 */
package j2se.outlookSearch;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.JacobException;
import com.jacob.com.Variant;

import j2se.common.store.SearchConfig;
import j2se.common.ui.CommonUtils;
import j2se.common.ui.Log;

import java.io.File;
import java.util.Date;

public final class OutlookComHelper extends CommonUtils {
	public static int invokeInt(ActiveXComponent comp, String commandStr) {
		int rtnInt = 0;
		try {
			if (comp != null) {
				Variant var = comp.invoke(commandStr);
				rtnInt = var.getInt();
			}
		} catch (JacobException jcom) {
			Log.log(" JacobException in getVariantIntFromActiveXCom for command String "
					+ commandStr + "  " + jcom);
		}
		return (rtnInt);
	}

	public static boolean invokeBoolean(ActiveXComponent comp, String commandStr) {
		boolean rtnBoolean = false;
		try {
			if (comp != null) {
				Variant var = comp.invoke(commandStr);
				rtnBoolean = var.getBoolean();
			}
		} catch (JacobException jcom) {
			Log.log(" JacobException in getVariantBoolFromActiveXCom for command String "
					+ commandStr + "  " + jcom);
		}
		return (rtnBoolean);
	}

	private static Variant saveAsFile(ActiveXComponent comp, String fullPath) {
		Variant rtnVar = null;
		try {
			if (comp != null) {
				rtnVar = comp.invoke("SaveAsFile", fullPath);
			}
		} catch (JacobException jcom) {
			Log.log(" JacobException in getVariantDataForSaveAsActiveXCom for command String "
					+ fullPath + "  " + jcom);
		}
		return (rtnVar);
	}

	public static String invokeString(ActiveXComponent comp,
			String commandStr) {
		String rtnString = null;
		try {
			if (comp != null) {
				Variant var = comp.invoke(commandStr);
				rtnString = var.getString();
			}
		} catch (JacobException jcom) {
			Log.log(" JacobException in getVariantSFromActiveXCom for command String "
					+ commandStr + "  " + jcom);
		}
		return (rtnString);
	}

	/**
	 * Converts the returned date Variant to epoch milliseconds, and 0 signals a null component or
	 * a failed call.
	 */
	public static long invokeDate(ActiveXComponent comp, String commandStr) {
		long rtnDate = 0;
		try {
			if (comp != null) {
				Variant var = comp.invoke(commandStr);
				Date dt = var.getJavaDate();
				rtnDate = dt.getTime();
			}
		} catch (JacobException jcom) {
			Log.log(" JacobException in getDateLongFromActiveXCom for command String "
					+ commandStr + "  " + jcom);
		}
		return (rtnDate);
	}

	/**
	 * Fetches an element of a COM collection through its Item property, with the index wrapped in
	 * a Variant. displayFirstAttachment counts these indexes from 1 up to Count.
	 */
	public static ActiveXComponent getItem(ActiveXComponent comp,
			int itemIndex) {
		ActiveXComponent item = null;
		try {
			if (comp != null) {
				Variant indexVar = new Variant(itemIndex);
				item = comp.invokeGetComponent("Item", indexVar);
			}
		} catch (JacobException jcom) {
			Log.log(" JacobException in getItemUsingIndex for ItemIndex String "
					+ itemIndex + "  " + jcom);
		}
		return (item);
	}

	public static int getCount(ActiveXComponent comp) {
		int count = 0;
		try {
			if (comp != null) {
				Variant countVar = comp.invoke("Count");
				count = countVar.getInt();
			}
		} catch (JacobException jcom) {
			Log.log(" JacobException in getCountForObject " + jcom);
		}
		return (count);
	}

	public static ActiveXComponent invokeGetComponent(ActiveXComponent comp,
			String commandStr) {
		ActiveXComponent objComp = null;
		try {
			if (comp != null) {
				objComp = comp.invokeGetComponent(commandStr);
			}
		} catch (JacobException jcom) {
			Log.log(" JacobException in getInvokeGetComponents for command String "
					+ commandStr + "  " + jcom);
		}
		return (objComp);
	}

	/**
	 * Returns the saved file's absolute path, or null when there are no attachments, the first
	 * name is not plain ASCII, or saving fails.
	 */
	public static String displayFirstAttachment(ActiveXComponent outlookItem) {
		String fullPath = null;
		boolean isFirst = true;
		ActiveXComponent attachmentColl, attachmentItem;
		if ((attachmentColl = invokeGetComponent(outlookItem, "Attachments")) != null) {
			int attachCount = getCount(attachmentColl);
			// The loop handles at most one attachment: once a non-null item has been processed,
			// isFirst is false and the next non-null item breaks out.
			for (int j = 1; j <= attachCount; j++) {
				try {
					if ((attachmentItem = getItem(attachmentColl, j)) != null) {

						if (!isFirst) {
							break;
						}
						String fileName = invokeString(attachmentItem, "FileName");
						String asciiFileName = CommonUtils
								.asciiOnlyOrNull(fileName);
						// Non-ASCII names are skipped, but that attachment still counts as the
						// first, so later ones are not tried.
						if (asciiFileName != null) {
							createDirectoryIfMissing(SearchConfig
									.getDocxTempDir());
							// Only the name part of the attachment file name is kept, so the file
							// lands directly in the temp directory.
							File fl = new File(
									SearchConfig.getDocxTempDir(),
									new File(asciiFileName).getName());
							String fullPathName = fl.getAbsolutePath();
							// A non-null Variant from SaveAsFile is taken as success, and only
							// then is the path recorded and the file opened.
							if (saveAsFile(attachmentItem, fullPathName) != null) {
								fullPath = fullPathName;
								openFile(fullPathName);
							}
						}
						isFirst = false;
					}
				} catch (JacobException jcom) {
					Log.log(" JacobException in displayFirstAttachmentFromMail " + jcom);
				}
			}
		}
		return (fullPath);
	}
}
