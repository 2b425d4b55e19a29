package j2se.common.widgets;

import javax.swing.JLabel;

import j2se.common.ui.CommonUtils;

/**
 * A Label that is just like JLabel except it gives a font by default from 
 * CommonUtils.getFont().
 */
@SuppressWarnings("serial")
public final class StyledLabel extends JLabel {
	public StyledLabel()
	{
		super();
		this.setFont(CommonUtils.getFont());
	}
	public StyledLabel(String s)
	{
		super(s);
		this.setFont(CommonUtils.getFont());
	}
}
