package j2se.outlookSearch;

import java.io.DataInput;
import java.io.DataOutput;
import java.util.HashMap;

import j2se.common.ui.CommonUtils;
import j2se.fileindex.IdList;

/**
 * Posting list that keeps a payload for every id.
 * 
 */
public final class PostingList extends IdList {
    
    private byte[][] payloads = null;
    
    public PostingList() {
        super();
    }
    
    @Override
    public final byte getTypeCode() {
        return 5;
    }
    
    public final void addPosting(int anchorId_, byte[] payload_, boolean isUpdate_) {
        if (ids == null || ids.length == 0) {
            ids = new int[] { anchorId_ };
            payloads = new byte[][] { payload_ };
        } else {
            // If the anchor id is the same as the last one, reuse its payload.
            // If not, append the new anchor id and payload pair.
            int len = ids.length;
            if (ids[len - 1] == anchorId_) {
                if (isUpdate_) {
                    payloads[len - 1][3] = (byte) (payloads[len - 1][3] + 1);
                }
            } else {
                int[] tempIds = new int[len + 1];
                System.arraycopy(ids, 0, tempIds, 0, len);
                ids = tempIds;
                ids[ids.length - 1] = anchorId_;
                
                byte[][] tempBytes = new byte[len + 1][];
                System.arraycopy(payloads, 0, tempBytes, 0, len);
                payloads = tempBytes;
                payloads[payloads.length - 1] = payload_;
            }
        }
    }
    
    /**
     * To accumulate scores
     * 
     * @param retval_
     *            map from id to the accumulated scores
     */
    public final void accumulateScores(HashMap retval_) {
        if (ids == null || ids.length == 0 || payloads == null || payloads.length == 0) {
            return;
        } else {
            for (int i = 0; i < ids.length; i++) {
                int id = ids[i];
                byte[] payload = payloads[i];
                
                if (retval_.containsKey(id)) {
                    double[] d = (double[]) retval_.get(id);
                    for (int j = 0; j < d.length; j++) {
                        d[j] += payload[j];
                    }
                } else {
                    double[] d = new double[payload.length];
                    for (int j = 0; j < d.length; j++) {
                        d[j] = payload[j];
                    }
                    retval_.put(id, d);
                }
            }
        }
    }
    
    /**
     * Method to write the fields to the given DataOutput.
     */
    @Override
    public final void writeFields(DataOutput dos_) {
        super.writeFields(dos_);
        CommonUtils.writeBAAtoDos(payloads, dos_);
    }
    
    /**
     * Method to fill object from serialized DataInput.
     */
    @Override
    public final void readFields(DataInput dis_) {
        super.readFields(dis_);
        payloads = CommonUtils.readBAAFromDIS(dis_);
    }
}
