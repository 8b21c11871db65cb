/*
 * Contract for a source of map points and the marker bitmap for each point.
 */
package com.beltetro.utility;

import android.graphics.Bitmap;

import com.beltetro.entity.GMapInfo;

import java.util.List;

public interface IGmapInfoProvider {

	public List<GMapInfo> provideInfos();
	
	public Bitmap getFolderBitmap(int position);
	
}
