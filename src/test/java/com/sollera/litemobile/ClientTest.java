/*
 * Calls JSONHelper's network methods directly against the local shop server and checks the objects
 * it builds: single items, paged and searched item lists, map points and the answers to orders. No
 * screen is involved in those calls. The last test uses a bare Activity only to host the delivery
 * address layout, then runs DefaultAddressFormHandler through filling the form, reading it back,
 * validating and building request parameters.
 */
package com.sollera.litemobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.beltetro.entity.Address;
import com.beltetro.entity.GMapInfo;
import com.beltetro.entity.ListItem;
import com.beltetro.utility.JSONHelper;
import com.beltetro.utility.StringArraySerializer;
import com.beltetro.view.custom.R;
import com.beltetro.view.updated.DefaultAddressFormHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {

	/**
	 * One helper serves every test; it keeps no state between the calls shown here.
	 */
	private final JSONHelper helper = new JSONHelper();

	@Before
	public void server() throws Exception {
		Shop.ensureServer();
	}

	@Test
	public void singleItemReadsPicturesAndTheBase64Count() {
		ListItem item = helper.getSingleItem(111);
		assertEquals("Маргарита", item.getName());
		assertEquals(350f, item.getPrice(), 0);
		assertEquals(3, item.getPictureNumber());
		// The big picture URLs come back as one serialized string, and deserializeStringsArray
		// splits them into an array whose first element also serves as the list picture.
		String[] pictures = StringArraySerializer.deserializeStringsArray(item.getBigPictureUrls());
		assertArrayEquals(new String[] { "/images/pizza1.png", "/images/pizza2.png", "/images/pizza3.png" }, pictures);
		assertEquals(pictures[0], item.getPictureUrl());
		assertTrue(item.getDescription().contains("<b>Хит продаж</b>"));
		// One picture as a plain string reads back as one element
		assertEquals(1, StringArraySerializer.deserializeStringsArray(helper.getSingleItem(112).getBigPictureUrls()).length);
		// An unknown id yields null rather than an empty item.
		assertNull(helper.getSingleItem(999));
	}

	@Test
	public void itemsComeInPagesAndBySearchText() {
		// The first call returns 9 items and the second, starting at 9, the remaining 5; null and
		// empty search text both leave the list unfiltered.
		List<ListItem> first = helper.getItems(1, 0, 8, null);
		assertEquals(9, first.size());
		assertEquals(111, first.get(0).getId());
		assertEquals(5, helper.getItems(1, 9, 8, "").size());
		// The search text narrows the result to the one item whose name matches, id 101.
		List<ListItem> found = helper.getItems(0, 0, 8, "пицца дня");
		assertEquals(1, found.size());
		assertEquals(101, found.get(0).getId());
	}

	@Test
	public void gmapInfosComeFromTheDeliveryOptions() {
		List<GMapInfo> points = helper.loadGmapInfos();
		assertEquals(3, points.size());
		assertTrue(points.get(0).getLatitude() > 59);
		assertTrue(points.get(0).getAddress().startsWith("Санкт-Петербург"));
		// The points are read from the delivery options, and the first is a geographic point in
		// Saint Petersburg.
		assertEquals(GMapInfo.Type.Geo, points.get(0).getType());
	}

	@Test
	public void ordersAreAnsweredWithTheirNumberOrRefused() {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("fio", "Иван Петров");
		fields.put("phone", "+7-916-123-45-67");
		ListItem item = helper.getSingleItem(112);
		item.setQuantity(2);
		// A placed order answers with its number as digits; an unknown item id gets an empty
		// string and an empty list gets null, so a caller has three outcomes to tell apart.
		assertTrue(helper.makeOrder(Arrays.asList(item), fields).matches("\\d+"));
		item.setId(999);
		assertEquals("", helper.makeOrder(Arrays.asList(item), fields));
		assertNull(helper.makeOrder(Arrays.<ListItem> asList(), fields));
	}

	@Test
	public void addressFormHandlerBindsTheFormAndTheRequestFields() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.deliveryaddress_layout);
		Address address = new Address();
		address.setName("ул. Тестовая, 5");
		address.setPhone("79161234567");
		DefaultAddressFormHandler handler = new DefaultAddressFormHandler();
		// initAddressFields copies the address into the form, showing the phone 79161234567
		// formatted as +7-916-123-45-67.
		handler.initAddressFields(activity, address);
		assertEquals("+7-916-123-45-67", ((TextView) activity.findViewById(R.id.editAddressPhone)).getText().toString());
		// The FIO field is still empty, so the address does not pass validation yet.
		assertFalse(handler.validateAddressObject(address));

		((TextView) activity.findViewById(R.id.editAddressFIO)).setText("Иван Петров");
		// The typed FIO reaches the address object only through this call, which reads the form
		// back into it.
		handler.fillAddressObject(address);
		assertTrue(handler.validateAddressObject(address));
		// The FIO goes out as "name", the address's own name as "address", and the phone in its
		// formatted form.
		Map<String, String> request = handler.provideParametersArguments(address);
		assertEquals("Иван Петров", request.get("name"));
		assertEquals("ул. Тестовая, 5", request.get("address"));
		assertEquals("+7-916-123-45-67", request.get("phone"));
	}
}
