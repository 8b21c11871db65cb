/*
 * A TextView that applies a typeface named by an unprefixed delivery_font attribute in the layout
 * XML, loading it from FontsFactory; the one-argument constructor, used from code, applies no
 * font.
 */
package com.beltetro.view.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class StyledTextView extends TextView
{
	public static final String FONT_STYLE_NANE = "delivery_font";
	public static final String FONT_STYLE_NAMESPACE = "delivery";

	public StyledTextView(Context context)
	{
		super(context);

	}

	public StyledTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initFonts(context, attrs);
	}

	private void initFonts(Context context, AttributeSet attrs)
	{
		// A null namespace reads the attribute written without a prefix; an absent or empty value
		// keeps the default typeface.
		String val = attrs.getAttributeValue(null, FONT_STYLE_NANE);
		if ((val != null) && (val.length() > 0))
		{
			Typeface font = FontsFactory.getFont(context, val);
			setTypeface(font);
		}
	}

	public StyledTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initFonts(context, attrs);
	}
}
