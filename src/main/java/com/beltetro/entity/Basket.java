/*
 * Holds the list items chosen for an order, in insertion order, and totals their cost. Lookups and
 * removal match items by id, while addDish chooses between replacing and appending through the
 * list's own equality check.
 */
package com.beltetro.entity;

import java.util.ArrayList;

public class Basket {
	private ArrayList<ListItem> dishes = new ArrayList<ListItem>();
	
	public void addDish(ListItem dish) {
		// Replaces the equal entry in place so its position is kept; otherwise the dish is
		// appended to the end.
		if(dishes.contains(dish)) {
			int index = dishes.indexOf(dish);
			dishes.set(index,dish);
		} else {
			dishes.add(dish);
		}
	}
	
	public ArrayList<ListItem> getDishes() {
		return dishes;
	}
	
	public void clearBasket() {
		dishes.clear();
	}
	
	public boolean contains(ListItem dish) {
		boolean found = false;
		for(ListItem d:dishes) {
			if(dish.getId() == d.getId()) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	public boolean contains(int id) {
		boolean found = false;
		for(ListItem d:dishes) {
			if(id == d.getId()) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	public static void load() {
	}
	
	public float getPrice() {
		float price = 0;
		for(ListItem d:dishes) {
			// Each line adds price times quantity; for example a price of 120.5 at quantity 2 adds
			// 241.
			price += d.getPrice()*d.getQuantity();
		}
		return price;
	}

	public String getPriceString() {
		float price = getPrice();
		return String.format("%s", price);
	}

	public void removeDish(ListItem dish) {
		for(ListItem d:dishes) {
			if(dish.getId() == d.getId()) {
				dishes.remove(d);
				break;
			}
		}
	}
	
	public ListItem getDish(int id) {
		ListItem item = null;
		for(ListItem i:dishes) {
			if(id == i.getId()) {
				item = i;
				break;
			}
		}
		return item;
	}
}
