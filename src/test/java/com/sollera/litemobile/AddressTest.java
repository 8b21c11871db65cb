/*
 * Robolectric tests of the delivery address screens reached from the basket. They cover phone
 * formatting in the form, saving, listing, editing and deleting addresses through LightDataHolder,
 * and applying an order: the field check, sending and clearing the basket, or keeping it when the
 * order is refused or there is no connection.
 */
package com.sollera.litemobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetro.control.BasketManager;
import com.beltetro.entity.Address;
import com.beltetro.utility.LightDataHolder;
import com.beltetro.view.custom.R;
import com.beltetro.view.tabs.CommonTabActivity;
import com.beltetro.view.updated.BasketView;
import com.beltetro.view.updated.DeliveryAddressListView;
import com.beltetro.view.updated.DeliveryAddressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	private CommonTabActivity addresses;

	@Before
	public void openAddresses() throws Exception {
		Shop.ensureServer();
		// The basket is a process-wide singleton, so it is emptied before the one dish each test
		// orders is added.
		BasketManager.getInstance().clear();
		BasketManager.getInstance().add(BasketTest.dish(111, 2));
		CommonTabActivity tabs = Shop.tabs();
		Shop.page(tabs, BasketView.class).findViewById(R.id.buttonApplyOrder).performClick();
		// Pressing apply with a non-empty basket starts the address list screen, which each test
		// then uses as its base.
		addresses = Shop.next(tabs);
	}

	private CommonTabActivity newAddress() {
		Shop.page(addresses, DeliveryAddressListView.class).findViewById(R.id.buttonNewArrdess).performClick();
		return Shop.next(addresses);
	}

	private static TextView field(CommonTabActivity form, int id) {
		return (TextView) Shop.page(form, DeliveryAddressView.class).findViewById(id);
	}

	private static void fill(CommonTabActivity form) {
		field(form, R.id.editTextName).setText("ул. Тестовая, 5");
		field(form, R.id.editAddressFIO).setText("Иван Петров");
		// Typed as bare digits; the form's phone mask is expected to turn them into the grouped
		// form asserted below.
		field(form, R.id.editAddressPhone).setText("79161234567");
	}

	private static String title(Dialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void addressesAreSavedListedEditedAndDeleted() {
		CommonTabActivity form = newAddress();
		fill(form);
		assertEquals("+7-916-123-45-67", field(form, R.id.editAddressPhone).getText().toString());
		field(form, R.id.buttonSaveAddress).performClick();
		List<Address> saved = LightDataHolder.getAddressList(form);
		assertEquals(1, saved.size());
		assertEquals("Иван Петров", saved.get(0).getFio());

		// Back on the list, the saved address shows and opens for editing
		shadowOf(addresses).receiveResult(new Intent(addresses, CommonTabActivity.class), 0, null);
		ListView list = (ListView) Shop.page(addresses, DeliveryAddressListView.class).findViewById(R.id.addr_list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("ул. Тестовая, 5", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("Иван Петров", ((TextView) row.findViewById(R.id.detail)).getText().toString());
		// Clicking the row opens the edit form, which must show the stored name and the formatted
		// phone.
		list.performItemClick(row, 0, 0);
		CommonTabActivity edit = Shop.next(addresses);
		assertEquals("ул. Тестовая, 5", field(edit, R.id.editTextName).getText().toString());
		assertEquals("+7-916-123-45-67", field(edit, R.id.editAddressPhone).getText().toString());
		field(edit, R.id.editTextName).setText("ул. Новая, 7");
		field(edit, R.id.buttonSaveAddress).performClick();
		saved = LightDataHolder.getAddressList(edit);
		// Still one address: saving an edited address replaces its entry instead of adding one.
		assertEquals(1, saved.size());
		assertEquals("ул. Новая, 7", saved.get(0).getName());

		field(edit, R.id.buttonDeleteAddress).performClick();
		assertTrue(LightDataHolder.getAddressList(edit).isEmpty());
		// Deleting also closes the form.
		assertTrue(edit.isFinishing());
	}

	@Test
	public void applyOrderChecksTheFieldsSendsTheBasketAndClearsIt() {
		CommonTabActivity form = newAddress();
		// With every field empty, the click must stop at the alert and send nothing.
		field(form, R.id.buttonApplyOrderEnd).performClick();
		assertEquals("Не все поля заполнены", title(ShadowAlertDialog.getLatestAlertDialog()));

		fill(form);
		field(form, R.id.buttonApplyOrderEnd).performClick();
		// Sending runs in the background, so the test polls until the basket empties instead of
		// asserting at once.
		Shop.waitFor(() -> BasketManager.getInstance().getItems().isEmpty());
		Dialog success = ShadowDialog.getLatestDialog();
		assertEquals("Заказ оформлен", title(success));
		// Closing the success dialog finishes the address form.
		success.findViewById(R.id.ButtonCancel).performClick();
		assertTrue(form.isFinishing());
	}

	@Test
	public void aRefusedOrderShowsTheSendingErrorAndKeepsTheBasket() {
		// The dish's id is changed in the basket's live list before ordering. The test then
		// expects the sending-error alert and a basket left as it was.
		BasketManager.getInstance().getItems().get(0).setId(999);
		CommonTabActivity form = newAddress();
		fill(form);
		field(form, R.id.buttonApplyOrderEnd).performClick();
		Shop.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Ошибка отправки".equals(title(ShadowAlertDialog.getLatestAlertDialog())));
		assertFalse(BasketManager.getInstance().getItems().isEmpty());
	}

	@Test
	public void withoutConnectionTheOrderIsNotSent() {
		CommonTabActivity form = newAddress();
		fill(form);
		ConnectivityManager cm = (ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the alert is asserted right after the click with no waiting, so
		// the check comes before anything is sent.
		shadowOf(cm).setActiveNetworkInfo(null);
		field(form, R.id.buttonApplyOrderEnd).performClick();
		assertEquals("Ошибка соединения", title(ShadowAlertDialog.getLatestAlertDialog()));
		assertFalse(BasketManager.getInstance().getItems().isEmpty());
	}
}
