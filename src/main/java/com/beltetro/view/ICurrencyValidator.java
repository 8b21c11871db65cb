/*
 * Formatting contract that delivers its text through a callback rather than returning it.
 */
package com.beltetro.view;

import android.app.Activity;

public interface ICurrencyValidator {
    void validateCurrency(Activity activity, IValidationCallback callback, float value);

    interface IValidationCallback {
        void handleResults(String result);
    }
}
