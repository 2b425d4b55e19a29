package j2se.outlookSearch;

import j2me.mobile_common.interfaces.SavableIfc;
import j2se.common.store.api.Orderable;
import j2se.common.store.api.Storable;
import j2se.fileindex.IndexedFile;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.Serializable;

/**
 * This is an abstract class and has contact item and file item that extends
 * from it which holds all the common attributes of the contact item and file
 * item.
 * 
 * 
 */
public abstract class SearchItem extends IndexedFile implements SavableIfc, Storable, Orderable, Serializable {
    
    /**
     * This field is transient, so the last comparison result is never persisted. It starts at -1.
     */
    transient private int	comparison		= -1;
    private int			businessObjectId	= -1;
    
    /**
     * These values are public and mutable. Changing them moves every divider and changes the width
     * that computeWidth returns.
     */
    public static int		columnPadding	= 10;
    public static int		columnSpacing	= 20;
    
    /**
     * Default Constructor.
     */
    public SearchItem() {
        super();
    }
    
    /**
     * This is a constructor that constructs the item for the given path.
     * 
     * @param entryId
     *            Entry ID of the Outlook item.
     */
    public SearchItem(String entryId) {
        this();
        this.path = entryId;
    }
    
    // ////////////////////////////////////
    // Orderable Interface Methods
    // ////////////////////////////////////
    /**
     * Returns the result of the last comparison made by compareWith.
     */
    public final int getOrder(byte id_) {
        return comparison;
    }
    
    /**
     * This compares this object with another object by path and stores the
     * result in both objects.
     */
    public final void compareWith(Orderable anotherKey_) {
        // The result is stored in both objects, so getOrder on either side reflects the same
        // comparison. The id_ passed to getOrder is ignored.
        SearchItem another = (SearchItem) anotherKey_;
        int temp = path.compareTo(another.path);
        if (temp < 0) {
            comparison = -1;
            another.comparison = 1;
        } else if (temp == 0) {
            comparison = 0;
            another.comparison = 0;
        } else {
            comparison = 1;
            another.comparison = -1;
        }
    }
    
    // ////////////////////////////////////
    // Search Item Sorting Methods
    // ////////////////////////////////////
    /**
     * This sets the feature scores and allocates the rank positions. Without
     * scores, default rank positions of 1000 are used.
     * 
     * @param scoreA
     *            The feature scores.
     */
    public final void setScores(double[] scoreA) {
        // With null scores there are five zero feature scores and every rank position is 1000.
        if ((scoreA == null)) {
            System.out.println(" scoreA is null. error ");
            featureScores = new double[5];
            rankPositions = new double[5];
            for (int i = 0; i < rankPositions.length; i++) {
                rankPositions[i] = 1000;
            }
            return;
        }
        featureScores = scoreA;
        // The caller's array is kept as it is. The new rank positions are all 0 until ranks are
        // assigned, and computeOverallScore on them divides by sqrt(0), which gives Infinity.
        rankPositions = new double[scoreA.length];
    }
    
    /**
     * This method is used to sort the search items. It assigns the ranks of the
     * given items when there are any.
     * 
     * @param items
     *            The items to sort.
     * @param feature_
     *            The rank order passed on to the ranking.
     */
    public static void sortItems(SearchItem[] items, int feature_) {
        if (items != null && items.length != 0) {
            assignRanks(items, feature_);
        }
    }
    
    /**
     * Uses the formula<br>
     * <code>overallScore = 0.3(1 + 4/sqrt(ro0) + [0.1(1 + 4/sqrt(ro1)]  +
     * 0.5(1 + 4/sqrt(ro2))+ [0.1(1 + 4/sqrt(ro3))])</code><br>
     * to compute the score for the combined score
     */
    @Override
    public final void computeOverallScore() {
        // Rank position 4 is not used, and the result goes into feature score 4, so at least five
        // scores are needed. With every rank at 1000, each term is about 1.1265 and the result is
        // about 0.3 * 1.1265 * 1.7 = 0.574. With every rank at 1, the result is 2.55.
        double overallScore = 0.3 * (1 + 4 / Math.sqrt(this.getRankPositions()[0]) + 0.1 * (1 + 4 / Math.sqrt(this.getRankPositions()[1])) + 0.5 * (1 + 4 / Math.sqrt(this.getRankPositions()[2])) + 0.1 * (1 + 4 / Math.sqrt(this.getRankPositions()[3])));
        this.getFeatureScores()[4] = overallScore;
    }
    
    // ////////////////////////////////////
    // Other Methods
    // ////////////////////////////////////
    /**
     * Used to paint the given path.
     */
    @Override
    public abstract void paintPath(int[] width, FontMetrics fm, int height, Graphics g);
    
    /**
     * @return the Entry ID of the Outlook item.
     */
    public final String getEntryId() {
        return path;
    }
    
    public int getBusinessObjectId() {
        return businessObjectId;
    }
    
    public byte getVersionNumber() {
        return -1;
    }
    
    public void setBusinessObjectId(int id) {
        businessObjectId = id;
    }
    
    @Override
    public void updateMyself(DataInput dis) {
        // Read order is parent fields, then the id, then the subclass fields. It must mirror
        // fillUpDOS.
        try {
            super.updateMyself(dis);
            businessObjectId = dis.readInt();
            readFields(dis);
        } catch (Throwable t) {
            // The caught exception, checked ones included, is rethrown unchanged and not wrapped.
            throw sneakyThrow(t);
        }
    }
    
    protected abstract void readFields(DataInput dis);
    
    @Override
    public void fillUpDOS(DataOutput dos) {
        try {
            super.fillUpDOS(dos);
            dos.writeInt(businessObjectId);
            writeFields(dos);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    protected abstract void writeFields(DataOutput dos);
    
    /**
     * Rethrows any exception, checked ones included, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
