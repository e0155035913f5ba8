/*
 * Holds one menu entry's label, icon resource id and checked state, which starts false.
 */
package com.elvoro.iVMS.ui.control.main;

public class MenuItemData {
	
	public int iconId;

	public String label;
	
	public boolean checked = false;
	
	private String code = "0";

	public MenuItemData() {
		
	}
	
	public MenuItemData(String label, int iconId) {
		this.label = label;
		this.iconId = iconId;
		this.checked = false;
	}
	
}
