/*
 * Binds an address form's name, full-name and phone fields to an Address, and renders the address
 * as a text body or as URL query parameters. initAddressFields must run first, because it looks up
 * the three fields that fillAddressObject reads later; the validate, print and provide methods
 * work on the Address alone.
 */
package com.beltetro.view.updated;

import android.app.Activity;
import android.widget.EditText;

import com.beltetro.customview.MaskedWatcher;
import com.beltetro.entity.Address;
import com.beltetro.utility.JSONHelper;
import com.beltetro.view.custom.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultAddressFormHandler implements IAddressFormCreator{

	private EditText editAddressFIO;
	private EditText editAddressPhone;
	private EditText editName;
	/**
	 * Mask handed to the MaskedWatcher on the phone field.
	 */
	public static final  String PHONE_MASK  = "+#-###-###-##-##"; 
	
	
	@Override
	public void initAddressFields(Activity activity, Address address) {
		
		editName = (EditText) activity.findViewById(R.id.editTextName);	
		editName.setText(address.getName());
		editAddressFIO = (EditText) activity.findViewById(R.id.editAddressFIO);	
		editAddressFIO.setText(address.getFio());
		editAddressPhone = (EditText) activity.findViewById(R.id.editAddressPhone);	
		editAddressPhone.addTextChangedListener(new MaskedWatcher(PHONE_MASK, activity));
		editAddressPhone.setText("7");
		editAddressPhone.setText(address.getPhone());
		editAddressPhone.setSingleLine();
	}

	@Override
	public void fillAddressObject(Address address) {
		String name = editName.getText().toString();	
		String fio = editAddressFIO.getText().toString();
		String phone = editAddressPhone.getText().toString();	
		
		address.setName(name);
		address.setFio(fio);
		address.setPhone(phone);	
	
	}

	@Override
	public boolean validateAddressObject(Address address) {
		String name = address.getName();	
		String fio = address.getFio();
		String phone = address.getPhone();	
		// All three fields must be non-null and non-empty; for example, a phone of "" makes the
		// address invalid.
		return name != null && name.length() > 0 && fio != null && fio.length() > 0 && phone != null && phone.length() > 0;
	}

	@Override
	public String printAddressFormForBody(Address address) {
		String clientPart = "Имя клиента= " + address.getFio();
		String phonePart = "\nТелефон= " + address.getPhone();
		String addressPart = "\nАдрес= " + address.getName();
		return clientPart + phonePart + addressPart; 
	}

	@Override
	public String printAddressFormForRequest(Address address) {
		StringBuilder sb = new StringBuilder();
		// Pairs are joined as key=value with "&" between them but not after the last, each part
		// URL-encoded in UTF-8. Their order follows HashMap iteration, not insertion order.
		Map<String, String> mapa  = provideParametersArguments(address);
		Set<String> ks = mapa.keySet();
		final String [] kArr = ks.toArray(new String[ks.size()]);
		for(int i = 0; i < kArr.length; i++){
			String key = kArr[i];
			String value = mapa.get(key);
			sb.append(JSONHelper.encodeQueryComponent(key));
			sb.append("=");
			// String.valueOf turns a null value into the text "null" before encoding.
			sb.append(JSONHelper.encodeQueryComponent(String.valueOf(value)));
			if(i < (kArr.length-1))
				sb.append("&");
		}
		return sb.toString();
	}

	@Override
	public Map<String, String> provideParametersArguments(Address address) {
		String name = address.getName();	
		String fio = address.getFio();
		String phone = address.getPhone();	
		Map<String, String> mapa = new HashMap<String, String>();
		// The request key "name" carries the fio value and "address" carries the address name.
		mapa.put("name",fio );
		mapa.put("address", name );
		mapa.put("phone", phone );
		return mapa;
	}

	@Override
	public String provideLocationString(Address address) {
		// Null fields come back as empty strings, so callers can use the result directly.
		return address.getName()  == null ? "": address.getName();
	}

	@Override
	public String provideFIOString(Address address) {
		return address.getFio() == null? "" : address.getFio();
	}

	
	
}
