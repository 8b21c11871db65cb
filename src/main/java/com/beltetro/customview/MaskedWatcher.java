/*
 * Formats an edit field after each change: it collects every digit of the current text, lays them
 * into the mask, and writes the result back only when it differs.
 */
package com.beltetro.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Lays the typed digits into the '#' places of the mask, keeping its other characters: with
 * "+#-###-###-##-##", typing 79161234567 shows +7-916-123-45-67.
 */
public class MaskedWatcher implements TextWatcher {

	private final String mask;
	private boolean isUpdating;

	public MaskedWatcher(String mask, Context context) {
		this.mask = mask;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Our own replace below calls back here
		if (isUpdating) {
			return;
		}
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			if (Character.isDigit(s.charAt(i))) {
				digits.append(s.charAt(i));
			}
		}
		StringBuilder result = new StringBuilder();
		int d = 0;
		// The loop stops when the digits run out, so trailing separators wait for the next digit:
		// "7916" gives "+7-916" with the example mask. Digits beyond the mask's '#' count are
		// dropped.
		for (int i = 0; i < mask.length() && d < digits.length(); i++) {
			char m = mask.charAt(i);
			result.append(m == '#' ? digits.charAt(d++) : m);
		}
		// Comparing first skips the replace, and another round of callbacks, when the text already
		// fits.
		if (!result.toString().equals(s.toString())) {
			isUpdating = true;
			s.replace(0, s.length(), result);
			isUpdating = false;
		}
	}
}
