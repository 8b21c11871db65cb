/*
 * Holds one catalogue entry: identity, parent, sort weight, name, description, price, picture
 * URLs, status and a basket quantity. Folders and dishes share the class and are told apart by
 * price. Items travel between screens by serialization.
 */
package com.beltetro.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A catalogue row: a folder (negative price) or a dish. Equal by id.
 */
public class ListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int parentId;
	private int sortWeight;
	private int pictureNumber;
	private String name;
	private String description;
	private float price;
	private String pictureUrl;
	private String status;
	private String bigPictureUrls;
	// -1 until a quantity is given: a catalogue row, not from the basket
	private int quantity = -1;
	/**
	 * Transient, so a serialized copy comes back without its bitmap, and hasPicture then reports
	 * false.
	 */
	private transient Bitmap picture;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setSortWeight(int sortWeight) {
		this.sortWeight = sortWeight;
	}

	public int getPictureNumber() {
		return pictureNumber;
	}

	public void setPictureNumber(int pictureNumber) {
		this.pictureNumber = pictureNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBigPictureUrls() {
		return bigPictureUrls;
	}

	public void setBigPictureUrls(String bigPictureUrls) {
		this.bigPictureUrls = bigPictureUrls;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public boolean hasPicture() {
		return picture != null;
	}

	public Bitmap getPicture() {
		return picture;
	}

	// A folder, as JSONHelper.isLeaf tells one: a negative price
	public boolean isHasChild() {
		// A price of 0 is a dish; only values below zero mark a folder.
		return price < 0;
	}

	@Override
	public boolean equals(Object o) {
		// Only the id counts, so a basket copy with a quantity still equals the catalogue row it
		// came from, and lists find it by id alone.
		return o instanceof ListItem && ((ListItem) o).id == id;
	}

	@Override
	public int hashCode() {
		// The id itself serves as the hash, matching equals.
		return id;
	}
}
