/*
 * Holds the app's single basket and tells every registered listener after each add, remove or
 * clear, so views showing the basket or its total can redraw. Views read items through getItems,
 * but changes must go through this class, or no listener hears of them.
 */
package com.beltetro.control;

import com.beltetro.entity.Basket;
import com.beltetro.entity.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The one basket of the app. Every change is told to the listeners (the basket tab and the price
 * badge).
 */
public class BasketManager implements IListenable {

	/**
	 * Created when the class loads, so getInstance never returns null and needs no locking.
	 */
	private static final BasketManager instance = new BasketManager();

	private final Basket basket = new Basket();
	private final List<IValueChangeListener> listeners = new ArrayList<IValueChangeListener>();

	public static BasketManager getInstance() {
		return instance;
	}

	public Basket getBasket() {
		return basket;
	}

	// The basket's own list, so views holding it see every change
	public List<ListItem> getItems() {
		return basket.getDishes();
	}

	public void add(ListItem item) {
		basket.addDish(item);
		notifyListeners();
	}

	public void remove(ListItem item) {
		basket.removeDish(item);
		notifyListeners();
	}

	public void clear() {
		basket.clearBasket();
		notifyListeners();
	}

	@Override
	public void addValueChangeListener(IValueChangeListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeValueChangeListener(IValueChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Runs only after the basket has changed, so a listener that reads the basket sees the new
	 * state.
	 */
	private void notifyListeners() {
		// A copy, as a listener may remove itself while being told
		for (IValueChangeListener l : new ArrayList<IValueChangeListener>(listeners)) {
			l.doHandleChanging();
		}
	}
}
