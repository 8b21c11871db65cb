/*
 * Formats a price with the price_template resource and hands it synchronously to the callback;
 * whole values print without decimals, others rounded to two places.
 */
package com.beltetro.view;

import android.app.Activity;

import com.beltetro.view.custom.R;

public class DefaultCurrencyValidator implements ICurrencyValidator {
    
    @Override
    public void validateCurrency(Activity activity, ICurrencyValidator.IValidationCallback callback, float value) {
        int result = (int) value;
        // The truncating cast equals the value only without a fraction: 5.0 gives "5 …", while
        // 5.25 goes through rounding.
        if(result == value) {
            callback.handleResults(result + " " + activity.getString(R.string.price_template));
        } else {
            callback.handleResults(convertFloatToString(value, result) + " " + activity.getString(R.string.price_template));
        }
    }

    private String convertFloatToString(float value, int result) {
        String resultValue;
        // Rounds to two decimals, so a float stored just below a cent keeps it: 3.456 gives 3.46.
        float round = Math.round(value*100);
        round /= 100;
        resultValue = "" + round;
        return resultValue;
    }
    
    
}
