/*
 * A WebView that reads font and color attributes from its layout XML; prepare then wraps HTML
 * content in a page whose style sheet applies them. The font attribute is resolved to a location
 * by FontsFactory only once, at construction, and callers pass their content through prepare
 * before loading it.
 */
package com.beltetro.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class StyledTextWebView extends WebView
{
	public static final String FONT_STYLE_NANE = "delivery_font";
	public static final String FONT_COLOR_NANE = "delivery_color";

	private String fontLocation;
	private String color;

	public StyledTextWebView(Context context)
	{
		super(context);

	}

	public StyledTextWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initRequiredAttributes(context, attrs);
	}

	public StyledTextWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initRequiredAttributes(context, attrs);
	}

	public StyledTextWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing)
	{
		super(context, attrs, defStyle, privateBrowsing);
		initRequiredAttributes(context, attrs);
	}

	private void initRequiredAttributes(Context context, AttributeSet attrs)
	{
		String val = attrs.getAttributeValue(null, FONT_STYLE_NANE);
		if ((val != null) && (val.length() > 0))
		{
			fontLocation = FontsFactory.getFontLocation(val);
		}
		// Stored as written; when the attribute is absent this stays null.
		color = attrs.getAttributeValue(null, FONT_COLOR_NANE);
	}

	/**
	 * Returns content unchanged when neither attribute was set; with only a color of #333, the
	 * content is wrapped as <html><head><style>body{color:
	 * #333;}</style></head><body>...</body></html>.
	 */
	public String prepare(String content)
	{
		if ((fontLocation != null) || (color != null))
		{
			StringBuilder sb = new StringBuilder();
			sb.append("<html>");
			sb.append("<head>");

			sb.append("<style>");
			if (fontLocation != null)
			{
				sb.append("@font-face {");
				// The loaded font is registered under the family name 'updated', which the body
				// rule below refers to.
				sb.append("font-family: 'updated';");
				sb.append("src: url('" + fontLocation + "');");
				sb.append("}");
			}
			sb.append("body");
			sb.append("{");
			if (fontLocation != null)
			{
				sb.append("font-family: 'updated';");
			}
			if (color != null)
			{
				sb.append("color: " + color + ";");
			}
			sb.append("}");
			sb.append("</style>");
			sb.append("</head>");

			sb.append("<body>");
			// The content is appended as given, so it is inserted as HTML.
			sb.append(content);
			sb.append("</body>");
			sb.append("</html>");
			content = sb.toString();
		}
		return content;
	}
}
