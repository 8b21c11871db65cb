/*
 * Base for tab content views that shows the basket's price as a badge on the tab control and keeps
 * it current. init stores the arguments, tab folder, name and activity, then calls the subclass
 * hooks interpretArguments and onCreate in that order. initBadge, called from onResume, redraws
 * the badge and registers a listener with the BasketManager singleton that redraws on every basket
 * change; onPause, onStop and onDestroy unregister it. The badge is a LayerDrawable of two
 * bitmaps, a rounded background and centred text, set as the bottom compound drawable of the tab
 * control's second child.
 */
package com.beltetro.view.updated;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetro.control.BasketManager;
import com.beltetro.control.IListenable;
import com.beltetro.view.custom.App;
import com.beltetro.view.custom.R;
import com.beltetro.view.tabs.ITabFolder;
import com.beltetro.view.tabs.ITabbedViews;

import java.io.Serializable;

public abstract class AbstractTabbedView extends LinearLayout implements ITabbedViews {
	
	/**
	 * Not final: init overwrites it from the bage_color resource, and since it is static that
	 * value is shared by all instances.
	 */
	private static int DEFAULT_BADGE_COLOR = Color.parseColor( "#CCFF0000" );
	
	// the radius in dip of the badge round rect corner
	private static final int DEFAULT_CORNER_RADIUS_DIP = 8;
	private static final int DEFAULT_TEXT_COLOR = Color.WHITE;
	
	protected Context context; 
	protected Serializable[] arguments;
	protected ITabFolder tabFolder;
	protected String tabName;
    private Activity activity;
	
	/**
	 * Badge currently attached to the tab; its two bitmaps are recycled before a replacement is
	 * built.
	 */
	private LayerDrawable currentDrawable;
	
	public AbstractTabbedView(Context context) {
		super(context);
		
		this.context = context;
	}
	
	@Override
	public void init(Serializable[] arguments, ITabFolder tabFolderBridge, String tabName, Activity activity) {
		DEFAULT_BADGE_COLOR = activity.getResources().getColor(R.color.bage_color);
		
		this.tabFolder = tabFolderBridge;
		this.arguments = arguments;
		this.tabName = tabName;
		this.activity = activity;
		
		// Arguments are interpreted before onCreate, so subclasses can use the parsed values while
		// building their views.
		interpretArguments();
		
		onCreate(context);
	}
	

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void interpretArguments();
	abstract void onCreate(Context context);

	public abstract void onDestroyCaches();
	
    public void onActivityResult() {};
	
	public void requestToInvalidate(int count) {
	}
	
	/** convenience method to convert dip to pixels **/
	private int dipToPixels(int dip) {
		Resources r = getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
		return (int)px;
	}
	
	/**
	* Draws the basket price badge on the tab control and starts listening for basket changes
	*/
	public void initBadge() {
		
		final BasketManager bm = BasketManager.getInstance();
		
		// The badge is drawn once before the listener is registered, so it shows the current price
		// even if the basket never changes.
		updateDrawables();
		
		bm.addValueChangeListener(listener);
		tabFolder.getTabControl().invalidate();
	}
	
	/**
	 * Rebuilds the badge from the basket's price string, or replaces it with the mini_stub
	 * drawable when there is no price to show.
	 */
	private void updateDrawables() {
		
		if (currentDrawable != null) {
			BitmapDrawable bgDrawable = (BitmapDrawable)currentDrawable.getDrawable(0);
			BitmapDrawable textDrawable = (BitmapDrawable)currentDrawable.getDrawable(1);
			
			bgDrawable.getBitmap().recycle();
			textDrawable.getBitmap().recycle();
			
			currentDrawable.setCallback(null);
		}
			
			ViewGroup tc = tabFolder.getTabControl();
			
			// The badge goes on the TextView at index 1 of the tab control; its left compound
			// drawable supplies the icon bounds that size the badge.
			TextView t = (TextView) tc.getChildAt(1);
			
			final BasketManager bm = BasketManager.getInstance();
			
			String pString = bm.getBasket().getPriceString();
			
			// A null or empty price, or exactly "0.0", counts as an empty basket and takes the
			// stub branch.
			if (pString != null && pString.length() != 0 && !pString.equals( "0.0" )) {
				
				// Parses the price and truncates it to two decimals, e.g. "12.349" becomes
				// "12.34".
				pString = convertFloatToString(Float.valueOf( pString ));
				
				Drawable drawable[] = t.getCompoundDrawables();
				Rect icon = drawable[0].getBounds();
		        
				// ceate a new paint object
				Paint p = new Paint();

				// set the text size of the paint object
				// get the density of the screen and multiply by original size
				float scale = getResources().getDisplayMetrics().density;
				float scaledDencity = getResources().getDisplayMetrics().scaledDensity;
				
				int radius = dipToPixels(DEFAULT_CORNER_RADIUS_DIP);
				float radii[] = { radius, radius, radius, radius, radius, radius, radius, radius };

				int height = icon.height();
				// Text size is the icon height less 5, scaled by scaledDensity, while the bitmap
				// height is scaled by density; e.g. a 40 px icon at density and scaledDensity 2
				// gives text size 70 and height 80.
				final int tSize = (int) ((height - 5 )*scaledDencity);
				height = (int) (height * scale);
				
				p.setTextSize(tSize);
		        
				// draw the notification bubble
				// get the intrinsic text bounds
				int textWidth = 0;

				// Width is the measured text plus 5, at least 20, then scaled by scaledDensity;
				// e.g. text measuring 60 gives 65, then 130 at scaledDensity 2.
				textWidth = (int) (p.measureText(pString) + 5);
				
				// get the intrinsic height and width of the text with the padding
				int width = textWidth;
				// assign the notification minimum width it needed
				width = Math.max(width, 20);
				
				width = (int) (width * scaledDencity);

				Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				
				Canvas c = new Canvas(bmp);
				// this paint is for the text itself
				p.setStyle(Paint.Style.FILL);

				// set the text alignment
				p.setTextAlign(Paint.Align.CENTER);
				
				p.setColor(DEFAULT_TEXT_COLOR);
				
				// With CENTER alignment the x value is the text's midpoint; the baseline sits at
				// three quarters of the bitmap height.
				c.drawText(pString, bmp.getWidth()/2, bmp.getHeight() * 3/4, p);
				
				// create the badge background
				Bitmap bmpBack = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas cBack = new Canvas(bmpBack);
				Paint pBack = new Paint();
				pBack.setStyle(Paint.Style.FILL);
				pBack.setColor(DEFAULT_BADGE_COLOR);
				
				cBack.drawRoundRect(new RectF(0, 0, width, height), radius, radius, pBack);
				
				BitmapDrawable bgDrawable = new BitmapDrawable(bmpBack);
				BitmapDrawable textDrawable = new BitmapDrawable(bmp);
				currentDrawable = new LayerDrawable(new Drawable[] { 
						bgDrawable, textDrawable
				});
				
				// Keeps the existing left icon and puts the badge below the text.
				t.setCompoundDrawablesWithIntrinsicBounds(drawable[0], null, null, currentDrawable);
				
				tc.invalidate();
			}
			else {
                // empty basket: replace the badge with a stub drawable
			    Drawable drawable[] = t.getCompoundDrawables();
                Context context = App.getContext();
                Resources res = context.getResources();
				Drawable mStubDrawable = res.getDrawable( R.drawable.mini_stub );
				
				t.setCompoundDrawablesWithIntrinsicBounds(drawable[0], null, null, mStubDrawable);
				
				tc.invalidate();
			}
			
			
		}
	
	/**
	 * Truncates the value to two decimal places and converts it to a string.
	 * @param f param value
	 */
	private String convertFloatToString(float f) {
	    String stringRet;
	    
	    f *= 100;
	    int i = (int)f;
	    f = ((float)i) / 100;
	    
	    stringRet = f + "";
	    
	    return stringRet;
	}
	
	public void onResume() {
		initBadge();
	}
	
	public void onPause() {
		BasketManager bm = BasketManager.getInstance();
		bm.removeValueChangeListener(listener);
	}
	
	/**
	 * A single instance is added in initBadge and removed in the pause, stop and destroy hooks, so
	 * removal matches what was registered.
	 */
	private IListenable.IValueChangeListener listener = new IListenable.IValueChangeListener() {
		
		@Override
		public void doHandleChanging() {
			updateDrawables();
		}
	};

	public void onStop() {
		BasketManager bm = BasketManager.getInstance();
		bm.removeValueChangeListener(listener);
	}

	public void onDestroy() {
		BasketManager bm = BasketManager.getInstance();
		bm.removeValueChangeListener(listener);
	}
	
}
