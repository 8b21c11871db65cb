/*
 * Shows a tab with a list fragment of map points and a button that opens every loaded point on a
 * map screen. onCreate inflates the layout, attaches the fragment to the formaps container, wires
 * the button, then starts a background load. The coords list is the shared state: it is handed to
 * the fragment when the fragment is built, then cleared and refilled in place on the UI thread.
 * The fragment, the button handler and the map launch therefore all read the same list.
 */
package com.beltetro.view.updated;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.beltetro.customview.fragments.MapsPointsFragment;
import com.beltetro.entity.GMapInfo;
import com.beltetro.utility.JSONHelper;
import com.beltetro.view.custom.R;
import com.beltetro.view.tabs.CustomMapActivity;

import java.util.ArrayList;
import java.util.List;

public class MapPointsView extends AbstractTabbedView {
	private LayoutInflater mInflater;
	
	private List<GMapInfo> coords;
	private View showAllButton;

	public MapPointsView(Context context) {
		super(context);
	}
	
	@Override
	public void onDestroyCaches(){}
	
	@Override
	void interpretArguments() {
	}

	@Override
	protected void onCreate(final Context context) {
		final JSONHelper helper = new JSONHelper();
		// Created before the fragment because the fragment is given this exact list. The load
		// later refills it rather than assigning a new one, which would leave the fragment holding
		// the old empty list.
		coords = new ArrayList<GMapInfo>(); 
		
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mInflater.inflate(R.layout.map_layout, this);
		
		View mapsView = findViewById(R.id.formaps);
		mapsView.setSelected(false);
		mapsView.setFocusable(false);
		
		final MapsPointsFragment fragment = new MapsPointsFragment(coords,new MapsPointsFragment.IItemClickCallback(){
			@Override
			public void onClick(GMapInfo point) {
				// A null type counts as geographic, so untyped points go to the map rather than to
				// the dialer.
				if(point.getType() == null || point.getType() == GMapInfo.Type.Geo){
					showPointsOnMap(new GMapInfo[]{point});
				}else{
					// The description is parsed unchanged as the dial URI.
					Intent msgIntent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse(point.getDescription()));
					getActivity().startActivity(msgIntent);
				}	
			}
		});
		fragment.setArguments(getActivity().getIntent().getExtras());
		
		FragmentManager fManager = ((FragmentActivity) getActivity()).getSupportFragmentManager();
		FragmentTransaction fTransaction = fManager.beginTransaction();
		fTransaction.add(R.id.formaps, fragment).commit();
		
		this.showAllButton = findViewById(R.id.showAll);
		this.showAllButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the load finishes, or when it returned nothing, coords is empty and the
				// explanatory dialog is shown instead of an empty map.
				if(coords != null && coords.size() > 0){
					showPointsOnMap(coords.toArray(new GMapInfo[coords.size()]));
				}else{
					AlertDialog.Builder dialog = new AlertDialog.Builder(context);
					dialog.setTitle(MapPointsView.this.getResources().getString(R.string.message_box_header_map_points));
					dialog.setMessage(MapPointsView.this.getResources().getString(R.string.mappoints_label));
					dialog.setCancelable(true);
					dialog.setNeutralButton(MapPointsView.this.getResources().getString(R.string.close_button_label), new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id) {
		                     dialog.dismiss();
		                }
				    });
					AlertDialog alert = dialog.create();
					alert.show();
				}
			}
		});
		
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			public ProgressDialog dialog;

			@Override
			protected void onPreExecute() {
				this.dialog = new ProgressDialog(MapPointsView.this.getActivity());
				// The user cannot dismiss the dialog; only the posted runnable closes it.
				this.dialog.setCancelable(false);
				this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				this.dialog.setIndeterminate(true);
				this.dialog.setTitle(R.string.progress_title);
				this.dialog.setMessage(MapPointsView.this.getActivity().getString(R.string.progress_message));
				this.dialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				final List<GMapInfo> listOfShopCoords = helper.getListOfShopCoords(MapPointsView.this.getActivity());
				// Computed here, off the UI thread, so the posted runnable only applies the
				// result.
				final boolean hideShowAll = isHideShowAll(listOfShopCoords);
				// The list refill, the fragment refresh and the view changes must happen on the UI
				// thread, where the fragment's list reads the points.
				getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						MapPointsView.this.coords.clear();
						MapPointsView.this.coords.addAll(listOfShopCoords);
						fragment.notifyDataSetChanged();
						try{
		            		dialog.dismiss();
		            		if(hideShowAll) showAllButton.setVisibility(View.GONE);
		            		else showAllButton.setVisibility(View.VISIBLE);
		            	}catch(Throwable e){}
					}
				});
				
				// Nothing is passed to onPostExecute; all UI updates go through the runnable
				// above.
				return null;
			}
		};
		task.execute();
	}

	// The "show all" button is hidden when there is no list or it contains a phone entry.
	private boolean isHideShowAll(List<GMapInfo> listOfShopCoords) {
		// Example: points typed Geo and null give false and keep the button; adding one Phone
		// point gives true.
		if(listOfShopCoords == null)
			return true;
		for(GMapInfo point : listOfShopCoords)
			if(point.getType() == GMapInfo.Type.Phone)
				return true;
		return false;
	}
	
	protected void showPointsOnMap(GMapInfo[] elems) {
		// tabFolder must be an Activity here or the cast throws; the points array goes under the
		// POINTS extra.
		Activity parent =  (Activity)this.tabFolder;
		Intent intent = new Intent(parent,  CustomMapActivity.class);
		intent.putExtra(CustomMapActivity.POINTS, elems);
		// With CLEAR_TOP, if a map screen is already in the task, activities above it are closed
		// rather than another being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		parent.startActivity(intent);
	}
}
