/*
 * Supplies a fixed set of map points and a shared marker icon through IGmapInfoProvider.
 * provideInfos builds a new list of three hard-coded points on each call, each with coordinates,
 * name, address, hours and phone text. The icon bitmap is decoded from resources on the first
 * request and then reused.
 */
package com.beltetro.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beltetro.entity.GMapInfo;
import com.beltetro.view.custom.App;
import com.beltetro.view.custom.R;

import java.util.ArrayList;
import java.util.List;

public class DefaultGmapInfoProvider implements IGmapInfoProvider {
	
	/**
	 * Decoded lazily and cached for the life of this provider instance.
	 */
	private Bitmap folderBitmap;
	
	@Override
	public List<GMapInfo> provideInfos() {
		return provideMapInfo();
	}

	@Override
	public Bitmap getFolderBitmap(int position) {
		if(folderBitmap == null) {
			folderBitmap = BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.folder_icon);
		}
		return folderBitmap;
	}
	
	private List<GMapInfo> provideMapInfo() {
		// Points are added to the list in the order they are created below.
		List<GMapInfo> infos = new ArrayList<GMapInfo>();
		
		GMapInfo i1 = new GMapInfo();
		i1.setLatitude(59.927863);
		i1.setLongitude(30.341973);
		i1.setName("Основной магазин");
		i1.setAddress("Санкт-Петербург, ул. Примерная, д. 1, оф. 1 ");
		i1.setWorktime("Пн-Пт: 11:00-20:00 Сб-Вс: 12:00-19:00");
		i1.setDescription("+7 (000) 000-00-01 +7 (000) 000-00-02 +7 (000) 000-00-03 +7 (000) 000-00-04");
		
		GMapInfo i2 = new GMapInfo();
		i2.setLatitude(60.0110431);
		i2.setLongitude(30.2934955);
		i2.setName("Пункт выдачи");
		i2.setWorktime("Пн-Пт: 11:00-20:00 Сб: 12:00-19:00 перерыв на обед 16:00-16:30");
		i2.setAddress("Санкт-Петербург, Тестовый пр. д. 2, 1 этаж");
		i2.setDescription("+7(000) 000-00-05");
		
		GMapInfo i3 = new GMapInfo();
		i3.setLatitude(59.8275);
		i3.setLongitude(30.379);
		i3.setName("Пункт выдачи");
		i3.setWorktime("Пн-Пт: 11:00-20:00 Сб: 12:00-19:00 перерыв на обед 16:00-16:30");
		i3.setAddress("Санкт-Петербург, Образцовая пл. д. 3, 2 этаж ");
		i3.setDescription("+7(000) 000-00-06");
		
		infos.add(i1);
		infos.add(i2);
		infos.add(i3);
		
		return infos;
	}
}
