/*
 * Submits the basket as an order once there is a connection and the name, full-name and phone
 * fields on the activity are all filled in. validateAddress copies the three fields into the
 * Address and starts an AsyncTask that shows a progress dialog and sends the basket items with
 * those details through JSONHelper.makeOrder on a background thread. A non-empty status clears the
 * basket and shows a success dialog whose button calls performFinish on the tab folder; any
 * failure shows an error alert. UI work from the background thread is posted with runOnUiThread.
 */
package com.beltetro.view.updated;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetro.control.BasketManager;
import com.beltetro.entity.Address;
import com.beltetro.entity.ListItem;
import com.beltetro.utility.Constants;
import com.beltetro.utility.JSONHelper;
import com.beltetro.view.custom.R;
import com.beltetro.view.tabs.ITabFolder;

import java.util.HashMap;
import java.util.Map;

public class AddressValidater implements IAddressValidate {

	/**
	 * Set on each validateAddress call and read by validateAddressData and onCreateDialog, so they
	 * work only after it is assigned.
	 */
	Activity mActivity;
	ITabFolder tabFolder;
	
	@Override
	public void validateAddress(Activity activity, IValidationCallback validationCallback, BasketManager bm, Address address,
			ITabFolder tf) {
		
		mActivity = activity;
		tabFolder = tf;
		
		// Without a connection only an alert is shown, and neither the address nor the basket is
		// touched.
		if (!JSONHelper.checkConn(activity)) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			
			builder.setTitle(activity.getResources().getString(R.string.header_for_connection_error_message));
			builder.setMessage(activity.getResources().getString(R.string.message_for_connection_error));
			
			builder.setNegativeButton(activity.getResources().getString(R.string.close_button_label), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			
			AlertDialog alert = builder.create();
			alert.show();
			
		} else {
		
			String name = ((TextView) activity.findViewById(R.id.editTextName)).getText().toString();
			String fio = ((TextView) activity.findViewById(R.id.editAddressFIO)).getText().toString();
			String phone = ((TextView) activity.findViewById(R.id.editAddressPhone)).getText().toString();
			
			// On failure validateAddressData has already shown its own alert, so this branch
			// simply does nothing more.
			if (validateAddressData(name, fio, phone)) {
			
				address.setName( name );
				address.setFio( fio );
				address.setPhone( phone );
				
				String savedDescription = "";
				for (ListItem i : bm.getItems()) {
					String line = i + "\n";
					savedDescription += line;
				}
				
				AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
					public ProgressDialog dialog;
					
					@Override
					protected void onPreExecute() {
						// onPreExecute runs on the UI thread before doInBackground, so the spinner
						// is visible for the whole request.
						dialog = new ProgressDialog(mActivity);
						dialog.setCancelable(false);
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setIndeterminate(true);
						dialog.setTitle(R.string.progress_title);
						dialog.setMessage(mActivity.getString(R.string.progress_message));
						dialog.show();
					}
					
					@Override
					protected void onPostExecute(Void result) {
						try {
					    	if(dialog != null) {
					    		dialog.dismiss();
					    	}
					    } catch(Throwable e) {}
					}
					
					@Override
					protected Void doInBackground(Void... arguments) {
						try {
							JSONHelper jsonHelper = new JSONHelper();
							Map<String, String> argsMap = new HashMap<String, String>();
							// The name field is sent under ADDRESS_ID; the email and city entries
							// are fixed values.
							argsMap.put(Constants.PHONE_ID, phone);
							argsMap.put(Constants.EMAIL_ID, "email");
							argsMap.put(Constants.FIO_ID, fio);
							argsMap.put(Constants.CITY_ID, "Москва");
							argsMap.put(Constants.ADDRESS_ID, name);
							String status = jsonHelper.makeOrder(bm.getItems(), argsMap );
							
							// A null or empty status is treated as a failure and goes to the catch
							// block, which shows the sending-error alert.
							if(status == null || status.length()==0){
								throw new Exception("REWORK it =)");
							}
							
							mActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									bm.clear();
									
									Dialog dialog = onCreateDialog(0);
									dialog.show();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							
							mActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									
									AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
									
									builder.setTitle(mActivity.getResources().getString(R.string.sending_error_header));
									builder.setMessage(mActivity.getResources().getString(R.string.sending_error_message));
									
									builder.setNegativeButton(mActivity.getResources().getString(R.string.close_button_label), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
									
									AlertDialog alert = builder.create();
									alert.show();
									
								}
							});
							
						} finally {
							// Posted whether the order succeeded or failed, so the progress dialog
							// always closes.
							mActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									try {
										if (dialog != null) {
											dialog.dismiss();
										}
									} catch (Throwable e) {
									}
								}
							});
						}
						return null;
					}
				};
				task.execute();
			}
			
		}
	}

	/**
	 * Returns true only when all three strings are non-null and non-empty; e.g. an empty phone
	 * returns false after showing the validation alert.
	 */
	private boolean validateAddressData(String name, String fio, String phone) {
		
		boolean flg = false;
		
		if( name != null && name.length() > 0 && fio != null && fio.length() > 0 && phone != null && phone.length() > 0 ) {
			flg = true;
		} else {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			
			builder.setTitle(mActivity.getResources().getString(R.string.validation_error_header));
			builder.setMessage(mActivity.getResources().getString(R.string.validation_error_message));
			
			builder.setNegativeButton(mActivity.getResources().getString(R.string.close_button_label), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		return flg;
	}
	
	/**
	 * Only id 0 builds a dialog, the order-confirmation dialog; any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        
        switch (id) {
        case 0:
        	dialog = new Dialog(mActivity);
        	
    	  	dialog.setContentView(R.layout.order_applied_dialog);
    	  	dialog.setTitle(mActivity.getResources().getString(R.string.order_appled_header));
    	  	dialog.setCancelable(true);
    	  	
    	  	TextView text = (TextView) dialog.findViewById(R.id.TextView01);
    	  	text.setText(mActivity.getResources().getString(R.string.order_applied_message));
    	  	
    	  	ImageView img = (ImageView) dialog.findViewById(R.id.ImageViewSuccess);
    	  	img.setImageResource(R.drawable.success1);
    	  	
    	  	Button btn = (Button) dialog.findViewById(R.id.ButtonCancel);
    	  	btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tabFolder.performFinish();
				}
			});
        }
        return dialog;
    }

	/**
	 * Intentionally empty: no default values are filled in.
	 */
	@Override
	public void setDefaultValue(Activity activity,
			IValidationCallback validationCallback, Address add) {
	}

}
