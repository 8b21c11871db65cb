/*
 * Builds a plain ListView of shop points, with one three-line text row each, and passes the tapped
 * point to the callback. The adapter wraps the caller's own list, so after the caller changes that
 * list, notifyDataSetChanged redraws the rows.
 */
package com.beltetro.customview.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetro.entity.GMapInfo;

import java.util.List;

/**
 * Lists the shop points (name, address, work time); a tap hands the point to the callback.
 */
public class MapsPointsFragment extends Fragment {

	public interface IItemClickCallback {
		public void onClick(GMapInfo point);
	}

	private final List<GMapInfo> points;
	private final IItemClickCallback callback;
	private ArrayAdapter<GMapInfo> adapter;

	public MapsPointsFragment(List<GMapInfo> points, IItemClickCallback callback) {
		this.points = points;
		this.callback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The adapter is made only here, so it stays null until the view is created.
		adapter = new ArrayAdapter<GMapInfo>(getActivity(), android.R.layout.simple_list_item_1, points) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// simple_list_item_1 is a single TextView, so the row from super can be cast and
				// its text replaced.
				TextView row = (TextView) super.getView(position, convertView, parent);
				GMapInfo point = getItem(position);
				row.setText(point.getName() + "\n" + point.getAddress() + "\n" + point.getWorktime());
				return row;
			}
		};
		ListView list = new ListView(getActivity());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the same list the adapter shows, so the position maps to the tapped row.
				callback.onClick(points.get(position));
			}
		});
		return list;
	}

	public void notifyDataSetChanged() {
		// Before onCreateView there is no adapter, and the call does nothing.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
