/*
 * Shows an editable delivery address form and lets the user save, delete or submit it as an order.
 * onCreate inflates the layout and takes the Address from the first view argument, or creates a
 * new one keyed by the current time. It then fills the fields from that Address. saveAddress
 * copies the field text back into the same Address and stores it through LightDataHolder. Both the
 * default-value step and the order step go through an IAddressValidate picked by DeliveryValidate,
 * and onCreateDialog builds the success dialog whose button finishes the tab folder.
 */
package com.beltetro.view.updated;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetro.control.BasketManager;
import com.beltetro.customview.MaskedWatcher;
import com.beltetro.entity.Address;
import com.beltetro.utility.LightDataHolder;
import com.beltetro.view.custom.R;

public class DeliveryAddressView extends AbstractTabbedView
{
	private EditText	 editName;
	private EditText	 editAddressFIO;
	private EditText	 editAddressPhone;
	private EditText	 editAddressEmail;

	private LayoutInflater mInflater;
	/**
	 * Default mask for the phone field; onCreate replaces it from a string resource before the
	 * MaskedWatcher is built, and since the field is static every instance sees the last value
	 * written.
	 */
	static public String PHONE_MASK = "+#-###-###-##-##";

	private BasketManager basketManager;
	/**
	 * Returns the order-applied dialog for id 0 and null for any other id; its button calls
	 * tabFolder.performFinish instead of dismissing, so closing it ends the whole tab flow.
	 */
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		switch(id)
		{
			case 0:
			dialog = new Dialog(context);
			dialog.setContentView(R.layout.order_applied_dialog);
			dialog.setTitle(getResources().getString(R.string.order_appled_header));
			dialog.setCancelable(true);

			TextView text = (TextView) dialog.findViewById(R.id.TextView01);
			text.setText(getResources().getString(R.string.order_applied_message));
			ImageView img = (ImageView)dialog.findViewById(R.id.ImageViewSuccess);
			img.setImageResource(R.drawable.success1);

			Button button = (Button) dialog.findViewById( R.id.ButtonCancel );
			button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					tabFolder.performFinish();
				}
			});

			break;
			default:
			dialog = null;
		}

		return dialog;
	}
	private Context context;

	public DeliveryAddressView(Context context)
	{
		super(context);
		this.context = context;
	}

	@Override
	public void onDestroyCaches()
	{
	}

	/**
	 * The address being edited; onCreate sets it and saveAddress changes it in place, so the save,
	 * delete and order buttons all act on the same object.
	 */
	Address address;

	@Override
	public void onCreate(final Context context)
	{
		// Read before the phone watcher below is created, so the watcher gets the resource mask
		// rather than the default.
		PHONE_MASK = getResources().getString(R.string.phone_mask);

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.deliveryaddress_layout, this);
		basketManager = BasketManager.getInstance();

		// Only the first argument is used and is cast to Address; with no arguments a fresh
		// Address gets System.currentTimeMillis as its id.
		if(arguments != null && arguments.length != 0)
		{
			address = (Address) arguments[0];
		}
		else
		{
			address = new Address();
			address.setId(System.currentTimeMillis());
		}

		// The validator must exist before setDefaultValue here and before the order button can be
		// pressed; both callbacks given to it ignore the result string.
		this.addressValidater = DeliveryValidate(context);
		

		addressValidater.setDefaultValue(getActivity(), new IAddressValidate.IValidationCallback()
		{
			public void handleResults(String results) { }
		}, address);
		
		editName = (EditText)findViewById(R.id.editTextName);
		editName.setText(address.getName());

		editAddressFIO = (EditText)findViewById(R.id.editAddressFIO);
		editAddressFIO.setText(address.getFio());

		editAddressPhone = (EditText)findViewById(R.id.editAddressPhone);
		// The watcher is attached before any text is set, so both setText calls below already pass
		// through the mask.
		editAddressPhone.addTextChangedListener(new MaskedWatcher(PHONE_MASK, context));
		String firstSymbol = getResources().getString(R.string.first_symbol);
		editAddressPhone.setText(firstSymbol);
		
		editAddressPhone.setText(address.getPhone());

		editAddressEmail = (EditText)findViewById(R.id.editAddressEmail);
		editAddressEmail.setText(address.getUserEmail());

		editAddressPhone.setSingleLine();

		Button buttonSaveAddress = (Button)findViewById(R.id.buttonSaveAddress);
		buttonSaveAddress.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				saveAddress();
			}
		});
		Button buttonDeleteAddress = (Button)findViewById(R.id.buttonDeleteAddress);
		buttonDeleteAddress.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Removes the stored address and closes the whole activity, not just this tab.
				LightDataHolder.removeAddress(getContext(), address);
				getActivity().finish();
			}
		});

		Button buttonApplyOrder = (Button)findViewById(R.id.buttonApplyOrderEnd);
		buttonApplyOrder.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Submitting hands the basket, the current address object and the tab folder to
				// the chosen validator; what happens after that depends on the implementation
				// DeliveryValidate returned.
				addressValidater.validateAddress(getActivity(), new IAddressValidate.IValidationCallback()
				{
					public void handleResults(String results) { }
				}, basketManager, address, tabFolder);
			}
		});
	}
	private IAddressValidate addressValidater;

	/**
	 * Copies all four fields into the address and stores it; the email is copied only while its
	 * field is visible, so a hidden field keeps the address's earlier email.
	 */
	private void saveAddress()
	{
		String name = editName.getText().toString();
		String fio = editAddressFIO.getText().toString();
		String phone = editAddressPhone.getText().toString();
		String email = editAddressEmail.getText().toString();

		address.setName(name);
		address.setFio(fio);
		address.setPhone(phone);
		if(editAddressEmail.getVisibility() == VISIBLE)
		{
			address.setUserEmail(email);
		}

		LightDataHolder.addAddress(getContext(), address);
	}

	@Override
	void interpretArguments()
	{
	}
	/**
	 * Reads a class name from a string resource and creates it through its no-argument
	 * constructor; an empty name, a missing class or a failed instantiation all fall back to
	 * AddressValidater, while a class that is not an IAddressValidate throws ClassCastException to
	 * the caller.
	 */
	public static IAddressValidate DeliveryValidate(Context context)
	{
		String className = context.getResources().getString(
				R.string.address_validation);

		IAddressValidate initializer = null;
		if (className != null && className.length() > 0)
		{

			try
			{
				@SuppressWarnings("rawtypes")
				Class clazz = Class.forName(className);
				initializer = (IAddressValidate) clazz.newInstance();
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
			initializer = new AddressValidater();

		return initializer;
	}
}
