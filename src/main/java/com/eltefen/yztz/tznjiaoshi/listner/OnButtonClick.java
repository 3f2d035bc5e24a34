/*
 * Callback with a single no-argument onClick for a button press.
 */
package com.eltefen.yztz.tznjiaoshi.listner;

public interface OnButtonClick {
	public void onClick();
}
