/*
 * A single callback with no arguments: implementers are told that an event happened but get no
 * data.
 */
package com.bratetor.data;

public interface OnNetChangedListener {
	public void onChanged();
}
