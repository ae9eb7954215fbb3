/*
 * Leaves afterTextChanged as the only abstract method, so a watcher can be written as a short
 * anonymous class.
 */
package com.evnoro.app.stock;

import android.text.TextWatcher;

/**
 * 只需实现afterTextChanged的TextWatcher
 */
public abstract class SimpeTextWather implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
