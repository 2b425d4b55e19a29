package j2se.outlookSearch;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.Serializable;

import j2se.common.store.api.Orderable;
import j2se.common.store.api.Storable;
import j2se.common.ui.CommonUtils;

/**
 * This class extends from {@link j2se.outlookSearch.SearchItem}. This class
 * holds all the necessary attributes for each single item pertaining to contact
 * like contacts name, email, category, department, notes etc.
 * 
 */
public final class ContactItem extends SearchItem implements Storable, Orderable, Serializable {
    /** Holds the name of the contact */
    private String name = "";
    
    /** Email of that contact */
    private String email = "";
    
    /** Department the contact belongs to */
    private String department = "";
    
    /** category of the contact */
    private String category = null;
    
    /** notes of the contact */
    private String note = null;
    
    /**
     * Default Constructor
     */
    public ContactItem() {
        super();
    }
    
    /**
     * Constructor
     * 
     * @param entryId
     *            Entry ID of the Outlook item.
     */
    public ContactItem(String entryId) {
        super(entryId);
    }
    
    /**
     * To set the category of contact.
     */
    public final void setCategory(String category_) {
        this.category = category_;
    }
    
    /**
     * To set the name of contact.
     */
    public final void setName(String name_) {
        this.name = name_;
    }
    
    /**
     * To set the note of contact.
     */
    public final void setNote(String note_) {
        this.note = note_;
    }
    
    /**
     * To set the email of contact.
     */
    public final void setEmail(String email_) {
        this.email = email_;
    }
    
    /**
     * To set the department of contact.
     */
    public final void setDepartment(String department_) {
        this.department = department_;
    }
    
    /**
     * This writes the contact details to the DataOutputStream.
     * 
     * @param dos_
     *            The DataOutputStream.
     */
    @Override
    protected final void writeFields(DataOutput dos_) {
        // The fields are written in a fixed order: name, email, department, category, note.
        // readFields must read them back in exactly this order.
        CommonUtils.writeString(this.name, dos_);
        CommonUtils.writeString(this.email, dos_);
        CommonUtils.writeString(this.department, dos_);
        CommonUtils.writeString(this.category, dos_);
        CommonUtils.writeString(this.note, dos_);
    }
    
    /**
     * This reads the contact details from the DataInputStream.
     * 
     * @param dis_
     *            The DataInputputStream.
     */
    @Override
    protected final void readFields(DataInput dis_) {
        // This order must mirror writeFields. Reordering either method shifts every field of
        // stored contacts.
        this.name = CommonUtils.readString(dis_);
        this.email = CommonUtils.readString(dis_);
        this.department = CommonUtils.readString(dis_);
        this.category = CommonUtils.readString(dis_);
        this.note = CommonUtils.readString(dis_);
    }
    
    /**
     * Returns the string displayed in the drop down result panel for this item.
     * 
     * @return The string displayed in the drop down result panel for each search
     *         item.
     */
    @Override
    public final String getPath() {
        // The fields are joined with "##". A null category is printed as the text "null". The note
        // is not included; a run of ten spaces stands in its place.
        return this.name +
                "##" +
                this.email +
                "##" +
                this.department +
                "##" +
                this.category +
                "##" +
                "          ";
    }
    
    /**
     * returns the type code used for storage and serialization purpose.
     * 
     * @return The type code.
     */
    @Override
    public final byte getTypeCode() {
        // The doc says this code is used for storage and serialization, so it must stay stable for
        // contact items.
        return 4;
    }
    
    /**
     * used to update the longest strings per column. Each entry of columns_
     * keeps the longest string seen so far for that field.
     * 
     * @param columns_
     *            An array which holds the longest string for each field.
     */
    @Override
    public final void updateLongestPath(String[] columns_) {
        
        // name
        if (this.name != null) {
            // A missing or empty slot takes this value even when it is empty. Otherwise only a
            // strictly longer string replaces it, so among equal lengths the first one seen stays.
            // A null field leaves its slot untouched. columns_ needs at least five entries.
            if (columns_[0] == null || columns_[0].length() == 0) {
                columns_[0] = this.name;
            } else if (this.name.length() > columns_[0].length()) {
                columns_[0] = this.name;
            }
        }
        
        // email
        if (this.email != null) {
            if (columns_[1] == null || columns_[1].length() == 0) {
                columns_[1] = this.email;
            } else if (this.email.length() > columns_[1].length()) {
                columns_[1] = this.email;
            }
        }
        
        // dpt
        if (this.department != null) {
            if (columns_[2] == null || columns_[2].length() == 0) {
                columns_[2] = this.department;
            } else if (this.department.length() > columns_[2].length()) {
                columns_[2] = this.department;
            }
        }
        
        // category
        if (this.category != null) {
            if (columns_[3] == null || columns_[3].length() == 0) {
                columns_[3] = this.category;
            } else if (this.category.length() > columns_[3].length()) {
                columns_[3] = this.category;
            }
        }
        
        // note
        if (this.note != null) {
            if (columns_[4] == null || columns_[4].length() == 0) {
                columns_[4] = this.note;
            } else {
                if (this.note.length() > columns_[4].length()) {
                    columns_[4] = this.note;
                }
            }
        }
    }
    
    /**
     * This method paints the contents of the string for the contact items that is
     * displayed in the drop down result panel.
     * 
     * @param width
     *            An array containing max width of pixel values for each string
     *            constant displayed for this contact entry in drop down panel
     * @param fm
     *            The FontMetrics instance in the current graphic context
     * @param height
     *            The height of the bounding rectangle of this component.
     * @param g
     *            The specified Graphics context.
     */
    @Override
    public final void paintPath(int[] width, FontMetrics fm, int height, Graphics g) {
        
        // name
        int startX = SearchItem.columnPadding;
        // Text sits on a baseline 10 pixels above the bottom of the row. It is cut to the column
        // width and skipped when truncateToWidth returns null.
        String text = CommonUtils.truncateToWidth(this.name, width[0], fm);
        if (text != null) {
            g.drawString(text, startX, height - 10);
        }
        
        // name to email spacings: 1st vertical row
        startX = startX + width[0] + SearchItem.columnSpacing;
        // Dividers span the full row height.
        g.drawLine(startX, 0, startX, height);
        
        // email
        startX = startX + SearchItem.columnPadding;
        text = CommonUtils.truncateToWidth(this.email, width[1], fm);
        if (text != null) {
            g.drawString(text, startX, height - 10);
        }
        
        // email to dept spacings: 2nd vertical row
        startX = startX + width[1] + SearchItem.columnSpacing;
        g.drawLine(startX, 0, startX, height);
        
        // dept
        startX = startX + SearchItem.columnPadding;
        text = CommonUtils.truncateToWidth(this.department, width[2], fm);
        if (text != null) {
            g.drawString(text, startX, height - 10);
        }
        
        // department to category spacings: 3rd vertical row
        startX = startX + width[2] + SearchItem.columnSpacing;
        g.drawLine(startX, 0, startX, height);
        
        // category
        startX = startX + SearchItem.columnPadding;
        text = CommonUtils.truncateToWidth(this.category, width[3], fm);
        if (text != null) {
            g.drawString(text, startX, height - 10);
        }
        
        // category to note spacings: 4th vertical row
        startX = startX + width[3] + SearchItem.columnSpacing;
        g.drawLine(startX, 0, startX, height);
        
        // note
        startX = startX + SearchItem.columnPadding;
        text = CommonUtils.truncateToWidth(this.note, width[4], fm);
        if (text != null) {
            g.drawString(text, startX, height - 10);
        }
        
        // note to email icon spacings: 5th vertical row
        startX = startX + width[4] + SearchItem.columnSpacing;
        g.drawLine(startX, 0, startX, height);
        
        // email icon
        startX = startX + SearchItem.columnPadding;
        // The icon follows the fifth divider, offset by one more padding, and is drawn 5 pixels
        // from the top. Its x is the sum of the column widths plus 160.
        g.drawImage(CommonUtils.loadIcon(CommonUtils.emailNewIconName).getImage(), startX, 5, null);
		
	}
}
