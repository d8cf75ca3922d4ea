/*
 * Contract for items that can report their country's name.
 */
package com.eltator.mplogin.ui.chooser.country;

public interface CountryItem {

	/** Country name */
	public String getCountryName();
}
