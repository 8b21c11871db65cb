/*
 * Shows one ListItem in detail: its first picture sized to half the screen, a gallery dialog when
 * it has more than one picture, status, price, an HTML description in a web view, a favourite
 * toggle and a quantity picker that writes into the basket. onCreate depends on item having been
 * set by interpretArguments and closes the activity without one. The counter mCounter is shared by
 * the plus/minus click, key and touch handlers and by the basket button, which writes it into the
 * item's quantity. The gallery's ImageAdapter is kept so onDestroyCaches can clear the images it
 * used, and the currency validator class is picked from a string resource with a default.
 */
package com.beltetro.view.updated;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltetro.control.BasketManager;
import com.beltetro.control.FavouritesManager;
import com.beltetro.control.IStatusDrawableIdProvider;
import com.beltetro.control.StatusUtilityCreator;
import com.beltetro.control.adapters.ImageAdapter;
import com.beltetro.control.images.ImagesLoadingManager;
import com.beltetro.customview.BadgeIconView;
import com.beltetro.entity.ListItem;
import com.beltetro.utility.UrlConstructor;
import com.beltetro.view.DefaultCurrencyValidator;
import com.beltetro.view.HTMLHelper;
import com.beltetro.view.ICurrencyValidator;
import com.beltetro.view.custom.R;
import com.beltetro.view.custom.StyledTextWebView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;

public class DishView extends AbstractTabbedView implements View.OnClickListener,
    View.OnKeyListener, View.OnTouchListener
{
    /**
     * Message codes read by mHandler: MSG_INC steps the counter up and MSG_DEC steps it down.
     */
    private static final int MSG_INC = 0;
    private static final int MSG_DEC = 1;
    private BasketManager basketManager;
    private FavouritesManager favouritesManager;
    private Button mIncButton;
    private Button mDecButton;
    /**
     * Quantity shown in the picker, kept within 0 to 99 by inc and dec; onCreate replaces the
     * initial 1 with the basket quantity, or with 1 when the item is not in the basket.
     */
    private int mCounter = 1;
    private EditText mText;
    private Handler mHandler;
    private String protocol;
    private String host;
    /**
     * Set only when the gallery dialog is built, so it stays null until the gallery of a
     * multi-picture item has been opened.
     */
    private ImageAdapter adapter;
    private boolean isImage = true;
    private int dishId;
    private LayoutInflater mInflater;
    private ListItem item;

    private ImagesLoadingManager iloader;

    public DishView(Context context)
    {
        super(context);
    }

    /**
     * Clears the cached image for every URL the gallery adapter reports using; nothing happens if
     * no gallery was opened or the loader was never obtained.
     */
    @Override
    public void onDestroyCaches()
    {
        if (adapter != null)
        {

            List<String> urls = adapter.getUsedImageUrls();
            if (iloader != null)

                for (String i : urls)
                {
                    iloader.clearCache(i);
                }
        }
    }

    boolean fromBasket;
    boolean fromFavourites;

    /**
     * Scans every argument; if several ListItems or Integers are passed, the last of each type
     * wins, and other types are ignored.
     */
    @Override
    void interpretArguments()
    {
        if (arguments != null)
        {
            for (Serializable obj : arguments)
            {

                if (obj instanceof ListItem)
                    item = (ListItem) obj;
                if (obj instanceof Integer)
                    dishId = (Integer) obj;

            }
        }
    }

    @Override
    public void onCreate(final Context context)
    {
        basketManager = BasketManager.getInstance();
        favouritesManager = FavouritesManager.getInstance();

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.dish_view, this);
        protocol = context.getString(R.string.base_protocol);
        host = context.getString(R.string.base_host);
        // With no item there is nothing to show, so the activity is closed and the rest of the
        // setup is skipped.
        if (item == null)
        {
            getActivity().finish();
            return;
        }

        final ImageButton buttonFavourite = (ImageButton) findViewById(R.id.buttonSetFavourite);
        // The icon starts out matching whether the favourites list already holds the item; each
        // click then flips both the list entry and the icon.
        if (favouritesManager.getFavourite().contains(item))
            buttonFavourite.setBackgroundResource(R.drawable.favourite);
        else
            buttonFavourite.setBackgroundResource(R.drawable.favourite_off);

        buttonFavourite.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                if (favouritesManager.getFavourite().contains(item))
                {
                    Toast.makeText(
                            context,
                            item.getName()
                                    + " "
                                    + getResources().getString(
                                            R.string.will_be_removed_from_favourites),
                            Toast.LENGTH_SHORT).show();
                    favouritesManager.remove(item);
                    buttonFavourite.setBackgroundResource(R.drawable.favourite_off);
                }
                else
                {
                    Toast.makeText(
                            context,
                            item.getName()
                                    + " "
                                    + getResources().getString(
                                            R.string.will_be_added_to_favourites),
                            Toast.LENGTH_SHORT).show();
                    favouritesManager.add(item);
                    buttonFavourite.setBackgroundResource(R.drawable.favourite);
                }
            }
        });

        iloader = ImagesLoadingManager
                .getInstance(context);

        final ImageView zoomed = (ImageView) findViewById(R.id.dish_big_icon);

        // Loads the first picture (index 0), showing the stub drawable until the load finishes, or
        // for good when the item has no picture.
        String url = ImageAdapter.getUrlUsingItem(0, item);
        if (url != null)
            url = UrlConstructor.constructUrl(url, getContext());

        Picasso.with(getContext())
                .load(url)
                .placeholder(R.drawable.stub)
                .into(zoomed, new com.squareup.picasso.Callback()
                {

                    @Override
                    public void onSuccess()
                    {
                    }

                    @Override
                    public void onError()
                    {
                    }
                });
        
        // The image fills the screen width less 5 pixels and half the screen height; on a 480 by
        // 800 display that is 475 by 400, with FIT_CENTER keeping the picture's aspect ratio
        // inside it.
        zoomed.setPadding(10, 10, 10, 10);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int width = display.getWidth() - 5;
        int height = display.getHeight();
        height /= 2;

        zoomed.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        zoomed.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Only items with more than one picture get the badge and the click and long-click
        // handlers that open the gallery; a tap and a long press both open the same dialog.
        if (item.getPictureNumber() > 1)
        {
            BadgeIconView badgeImage = new BadgeIconView(context, zoomed);
            badgeImage.setBadgePosition(777);
            badgeImage.setImageResource(R.drawable.image);
            badgeImage.bringToFront();
            badgeImage.toggle();

            zoomed.setOnLongClickListener(new View.OnLongClickListener()
            {
                public boolean onLongClick(View view)
                {
                    if (item.getPictureNumber() > 1)
                    {
                        Dialog onLongClickDialog = onLongClickDialog(context);
                        onLongClickDialog.show();
                    }
                    return true;
                }
            });
            zoomed.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    if (item.getPictureNumber() > 1)
                    {
                        Dialog onLongClickDialog = onLongClickDialog(context);
                        onLongClickDialog.show();
                    }
                }
            });
        }

        String description;

        final StyledTextWebView view = (StyledTextWebView) findViewById(R.id.dish_view_description);

        final float price = item.getPrice();

        TextView status = (TextView) findViewById(R.id.status);
        if (status != null)
        {
            // The status text is always shown, but a background is set only when the provider
            // returns a positive drawable id.
            IStatusDrawableIdProvider provider = StatusUtilityCreator
                    .buildCurrentDrawableCreator(getActivity());
            int statusDrawableId = provider
                    .getStatusDrawable(item.getStatus());
            status.setText(item.getStatus());
            if (statusDrawableId > 0)
                status.setBackgroundResource(statusDrawableId);
        }

        // The price decides whether the quantity controls, the basket button and the price label
        // appear: a price above zero shows them, and zero or less hides them, so a price of 0
        // leaves only the item name.
        final int someControlsVisible = price > 0 ? View.VISIBLE : View.INVISIBLE;

        final TextView textView = (TextView) findViewById(R.id.dish_text_view);

        // The validator supplies a format string that String.format fills with the price, and the
        // result is appended to the name after the price label; the label is blanked when the
        // price controls are hidden.
        ICurrencyValidator validator = getOrderValidation(getActivity());
        validator.validateCurrency(getActivity(),
                new ICurrencyValidator.IValidationCallback()
                {
                    public void handleResults(String currency)
                    {

                        String label = getResources().getString(
                                R.string.price_label)
                                + " " + String.format(currency, price);
                        if (someControlsVisible == View.INVISIBLE)
                            label = "";

                        String itemSummary = item.getName() + label;
                        textView.setText(itemSummary);

                    }

                }, price);



        final Button inBasket = (Button) findViewById(R.id.buttonAdd);
        // The label switches to the save text when the item's quantity is zero or more at this
        // point, before onCreate syncs it with the basket below.
        if (item.getQuantity() >= 0)
        {
            inBasket.setText(getResources().getString(R.string.save_basket_text));
        }
        inBasket.setOnClickListener(new OnClickListener()
        {
            // Compares the quantity held before this click with the counter. Example: previous 2
            // and counter 0 removes the item; previous 2 and counter 5 removes and re-adds it with
            // 5; previous 0 and counter 3 adds it with 3.
            public void onClick(View arg0)
            {
                int previousCount = item.getQuantity();
                // The new count is written before remove and add, so the basket stores the item
                // with the updated quantity.
                item.setQuantity(mCounter);
                if (previousCount > 0)
                {
                    basketManager.remove(item);
                    if (mCounter == 0)
                    {
                        Toast.makeText(
                                context,
                                item.getName()
                                        + " "
                                        + getResources().getString(
                                                R.string.will_be_removed_from_basket_label),
                                Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(
                                context,
                                getResources().getString(
                                        R.string.changes_saved_label),
                                Toast.LENGTH_SHORT).show();
                        basketManager.add(item);
                    }
                }
                else
                {
                    Toast.makeText(
                            context,
                            item.getName()
                                    + " "
                                    + getResources().getString(
                                            R.string.will_be_added_to_basket_label),
                            Toast.LENGTH_SHORT).show();
                    basketManager.add(item);
                }

            }
        });

        /* Load a page */
        String mime = "text/html";
        String encoding = "utf-8";
        // The description is changed by HTMLHelper (links, then frames) and then by the view's own
        // prepare step, and is loaded with JavaScript off and the item name as the base URL.
        description = item.getDescription();

        HTMLHelper helper = new HTMLHelper();
        description = helper.changeLink(description, 0);
        description = helper.cutFrames(description);
        description = view.prepare(description);
        view.getSettings().setJavaScriptEnabled(false);
        view.loadDataWithBaseURL(item.getName(), description, mime, encoding, "");

        view.setWebChromeClient(new WebChromeClient()
        {
            public void onProgressChanged(WebView view, int progress)
            {
            }
        });
        // Color 0 is fully transparent, so the layout background shows behind the description.
        view.setBackgroundColor(0);

        // The item's quantity is synced to what the basket holds, 0 if absent, before the counter
        // gets its minimum of 1; this is the previous count the basket button later checks.
        mCounter = getQuantity(item);
        item.setQuantity(mCounter);
        if (mCounter == 0)
            mCounter = 1;

        // Create a handler for updating the display on the main thread
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                case MSG_INC:
                    inc();
                    break;

                case MSG_DEC:
                    dec();
                    break;

                default:
                    super.handleMessage(msg);
                    break;
                }
            }
        };

        // Register the listeners for the buttons
        mIncButton = (Button) findViewById(R.id.buttonPlus);
        mDecButton = (Button) findViewById(R.id.buttonMinus);
        mText = (EditText) findViewById(R.id.editTextNumber);
        mText.setText(Integer.toString(mCounter));
        // The number field is display only; the count changes only through the plus and minus
        // handlers.
        mText.setEnabled(false);

        mIncButton.setOnClickListener(this);
        mDecButton.setOnClickListener(this);

        mIncButton.setVisibility(someControlsVisible);
        mText.setVisibility(someControlsVisible);
        mDecButton.setVisibility(someControlsVisible);
        inBasket.setVisibility(someControlsVisible);

        // Focus is moved to the favourite button as the last step of setup.
        buttonFavourite.setFocusable(true);
        buttonFavourite.setFocusableInTouchMode(true);
        buttonFavourite.requestFocus();
    }

    /**
     * Looks the item up in the basket by id and returns the quantity of that basket entry, or 0
     * when there is no basket manager or no such dish.
     */
    private int getQuantity(ListItem item)
    {

        if (basketManager != null)
        {
            ListItem itemFromBasket = basketManager.getBasket().getDish(item.getId());
            if (itemFromBasket != null)
                return itemFromBasket.getQuantity();
        }

        return 0;
    }

    /**
     * Raises the counter up to 99 and always redraws the text, so pressing plus at 99 keeps
     * showing 99.
     */
    private void inc()
    {
        if (mCounter < 99)
        {
            mCounter++;
        }
        mText.setText(Integer.toString(mCounter));
    }

    /**
     * Lowers the counter down to 0; the basket button treats a count of 0 as a request to remove
     * the item.
     */
    private void dec()
    {
        if (mCounter > 0)
        {
            mCounter--;
        }
        mText.setText(Integer.toString(mCounter));
    }

    /**
     * Steps the counter once in the given direction; the key and touch handlers call it on press.
     */
    private void startUpdating(boolean inc)
    {
        if (inc)
        {
            inc();
        }
        else
        {
            dec();
        }
    }


    private void stopUpdating()
    {
    }

    /**
     * Any clicked view other than the plus button counts as minus.
     */
    public void onClick(View v)
    {
        if (v == mIncButton)
            inc();
        else
            dec();
    }

    /**
     * Only a press of center or enter steps the counter, in the plus direction when the event came
     * from the plus button; release does nothing, and returning false leaves the event for other
     * handlers.
     */
    public boolean onKey(View v, int keyCode, KeyEvent evt)
    {
        boolean keyEventHandled = false;

        // Step the counter once when the center or enter key is pressed
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER))
        {
            int messageType;
            int action = evt.getAction();
            if (action == KeyEvent.ACTION_UP)
            {
                messageType = 1;// onKeyUp;
            }
            else if (action == KeyEvent.ACTION_DOWN)
            {
                messageType = 0;// onKeyDown;
            }
            else
            {
                messageType = -1;
            }

            if (messageType == 1)
            {
                stopUpdating();
            }
            else if (messageType == 0)
            {
                startUpdating(v == mIncButton);
            }
        }

        return keyEventHandled;
    }

    /**
     * A touch down steps the counter once and up or cancel do not; returning false lets normal
     * touch handling continue.
     */
    public boolean onTouch(View v, MotionEvent evt)
    {
        int messageType;
        int action = evt.getAction();

        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL)
        {
            messageType = 1;// onKeyUp;
        }
        else if (action == MotionEvent.ACTION_DOWN)
        {
            messageType = 0;// onKeyDown;
        }
        else
        {
            messageType = -1;
        }

        if (messageType == 1)
        {
            stopUpdating();
        }
        else if (messageType == 0)
        {
            startUpdating(v == mIncButton);
        }

        return false;
    }

    /**
     * Posts MSG_INC or MSG_DEC to mHandler, so the counter changes on the handler's thread;
     * mHandler must already exist, which onCreate ensures.
     */
    private class UpdateCounterTask implements Runnable
    {
        private boolean mInc;

        public UpdateCounterTask(boolean inc)
        {
            mInc = inc;
        }

        public void run()
        {
            if (mInc)
            {
                mHandler.sendEmptyMessage(MSG_INC);
            }
            else
            {
                mHandler.sendEmptyMessage(MSG_DEC);
            }
        }
    }

    /**
     * Builds the gallery dialog; for multi-picture items it creates a new ImageAdapter that
     * replaces the adapter field, and keeps a page label in step with the selection, e.g. position
     * 1 of 5 shows 2, the iz text, then 5.
     */
    protected Dialog onLongClickDialog(final Context context)
    {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.gallery_dialog);
        dialog.setTitle(getResources().getString(R.string.gallery_label));
        dialog.setCancelable(true);

        Gallery gallery = (Gallery) dialog.findViewById(R.id.gallery_element);

        if (item.getPictureNumber() > 1)
        {
            final TextView pageText = (TextView) dialog
                    .findViewById(R.id.textPage);

            gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                public void onItemSelected(AdapterView<?> adapter, View view,
                        int position, long id)
                {

                    pageText.setText((position + 1)
                            + " "
                            + getResources().getString(R.string.iz)
                            + " "
                            + adapter.getCount());
                }

                public void onNothingSelected(AdapterView<?> adapter)
                {
                    pageText.setText("");
                }
            });

            adapter = new ImageAdapter(context, item, iloader);

            gallery.setAdapter(adapter);
        }

        // The cancel button only dismisses the dialog; the adapter stays in the field for
        // onDestroyCaches.
        Button button = (Button) dialog.findViewById(R.id.ButtonCancel);
        button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        return dialog;
    }
    
    /**
     * Reads a class name from a string resource and creates it through its no-argument
     * constructor; an empty name, a missing class or a failed instantiation fall back to
     * DefaultCurrencyValidator.
     */
    public static ICurrencyValidator getOrderValidation(Context context)
    {
        String className = context.getResources().getString(
                R.string.order_validation);

        ICurrencyValidator initializer = null;
        if (className != null && className.length() > 0)
        {

            try
            {
                @SuppressWarnings("rawtypes")
                Class clazz = Class.forName(className);
                initializer = (ICurrencyValidator) clazz.newInstance();
            }
            catch (ClassNotFoundException e)
            {
            }
            catch (InstantiationException e)
            {
            }
            catch (IllegalAccessException e)
            {
            }
        }

        if (initializer == null)
            initializer = new DefaultCurrencyValidator();

        return initializer;
    }

}
