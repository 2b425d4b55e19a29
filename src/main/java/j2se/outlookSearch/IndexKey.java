/*
 * Identifies an entry in the Outlook search index by a key string paired with a timestamp, and
 * writes or reads both as binary fields. Two keys are equal when their key strings match, whatever
 * their timestamps, so hashing and lookup depend on the string alone.
 */
package j2se.outlookSearch;

import j2se.common.ui.CommonUtils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;

/**
 * Key for Outlook search index.
 * 
 * 
 */
public final class IndexKey implements Serializable {

	private String key = null;
	private long timestamp = 0;

	public IndexKey() {
	}

	public IndexKey(String keyStr, long tmstmp) {
		this();
		key = keyStr;
		timestamp = tmstmp;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final String getKey() {
		return key;
	}

	@Override
	public final boolean equals(Object compObj) {
		boolean bln = false;
		// throws ClassCastException
		IndexKey iKey = (IndexKey) compObj;
		if (key.equals(iKey.key)) {
			bln = true;
		}
		return bln;
	}

	@Override
	public final int hashCode() {
		return key.hashCode();
	}

	/**
	 * Writes the key string before the timestamp, and readFields must read them back in this same
	 * order.
	 */
	public final void writeFields(DataOutput out) {
		try {
			CommonUtils.writeString(key, out);
			out.writeLong(timestamp);
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	public final void readFields(DataInput in) {
		try {
			key = CommonUtils.readString(in);
			timestamp = in.readLong();
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
