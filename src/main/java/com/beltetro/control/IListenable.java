/*
 * Observer contract: a changing object keeps listeners and calls doHandleChanging on each after a
 * change, passing no details.
 */
package com.beltetro.control;

/**
 * Something whose value changes; each change is told to every registered listener.
 */
public interface IListenable {

	public interface IValueChangeListener {
		public void doHandleChanging();
	}

	public void addValueChangeListener(IValueChangeListener listener);

	public void removeValueChangeListener(IValueChangeListener listener);
}
