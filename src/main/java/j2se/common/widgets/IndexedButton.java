/*
 * Swing button that carries an int index, which is -1 until setIndex is called.
 */
package j2se.common.widgets;

import javax.swing.JButton;

public final class IndexedButton extends JButton {
	private int index;
	
	public IndexedButton() 
	{ 
		super(); 
		index = -1;
	}
	
	public final int getIndex() {
		return index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}
	
}
