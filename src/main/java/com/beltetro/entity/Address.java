/*
 * Holds one delivery address: the place name, the recipient's fio, a phone and the user's email,
 * identified by a numeric id.
 */
package com.beltetro.entity;

import java.io.Serializable;

/**
 * A delivery address, stored as JSON by LightDataHolder. Equal by id.
 */
public class Address implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private String fio;
	private String phone;
	private String userEmail;

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFio() {
		return fio;
	}

	public void setFio(String fio) {
		this.fio = fio;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	@Override
	public boolean equals(Object o) {
		// Only the id counts, so a stored copy with edited fields still matches the original in
		// contains or remove.
		return o instanceof Address && ((Address) o).id == id;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int the same way Long.hashCode does, which keeps it in step
		// with equals.
		return (int) (id ^ (id >>> 32));
	}
}
