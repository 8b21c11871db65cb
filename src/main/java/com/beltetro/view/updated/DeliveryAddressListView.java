/*
 * Lists saved delivery addresses from LightDataHolder and opens DeliveryAddressView in the same
 * tab, empty for the new-address button or holding the tapped address. onActivityResult reloads
 * the addresses into the list the adapter was built with and tells the adapter to redraw.
 */
package com.beltetro.view.updated;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.beltetro.control.adapters.AddressAdapter;
import com.beltetro.entity.Address;
import com.beltetro.utility.LightDataHolder;
import com.beltetro.view.custom.R;

import java.io.Serializable;
import java.util.List;

public class DeliveryAddressListView extends AbstractTabbedView {

	public DeliveryAddressListView(Context context) {
		super(context);
	}

	private LayoutInflater mInflater;
	private List<Address> addresses;
	private ListView list;
	private AddressAdapter adapter;

	@Override
	public void onDestroyCaches() {
	}

	@Override
	void interpretArguments() {
	}

	@Override
	void onCreate(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.deliveryaddress_list_layout, this);

		addresses = LightDataHolder.getAddressList(context);

		Button buttonNewAddress = (Button) findViewById(R.id.buttonNewArrdess);
		buttonNewAddress.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
	      		tabFolder.switchTabView(DeliveryAddressView.class , tabName, new Serializable[]{}, tabName);
			}
			
		});
		
		
		list = (ListView)findViewById(R.id.addr_list);
		adapter = new AddressAdapter(getContext(), R.layout.address_list, R.id.title, addresses , mInflater );
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
  		  @Override
		  public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

				// The row position indexes addresses directly, since no header or footer rows are
				// added to this list.
				Address address = addresses.get(position);
	      		tabFolder.switchTabView(DeliveryAddressView.class , tabName, new Serializable[]{address}, tabName);
			}
		
		});
	}
	
	@Override
	public void onActivityResult(){


		// Refilled in place rather than replaced, because the adapter was given this list object
		// in onCreate.
		addresses.clear();
		List<Address> addressList = LightDataHolder.getAddressList(context);
		addresses.addAll(addressList);
		adapter.notifyDataSetChanged();
		
	}

}
