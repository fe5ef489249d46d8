/*
 * Holds an employee's identity, contact details, description, country and a semicolon-separated
 * list of picture URLs, all final and set once. getImageUrl uses the PICTURE constants as
 * positions to pick one URL from that list. It returns an empty string when the entry cannot be
 * read.
 */
package com.galderia.tracker.datatypes;

import androidx.annotation.NonNull;

public class EmployeeItem {

	public static final int PICTURE50 = 0;
	public static final int PICTURE80 = 1;
	public static final int PICTURE100 = 2;
	public static final int PICTURE300 = 3;

	private final String code;
	private final String login;
	private final String name;
	private final String fname;
	private final String phoneCell;
	private final String phone1;
	private final String email;
	private final String description;
	private final String imageUrls;
	private final String identifier;
	private final String country;

	/**
	 * Only code carries the NonNull annotation; the other arguments may be null and are stored
	 * unchanged.
	 */
	public EmployeeItem(@NonNull String code, String login, String name, String fname, String phoneCell, String phone1, String email, String description, String imageUrls, String identifier, String country) {
		this.code = code;
		this.login = login;
		this.name = name;
		this.fname = fname;
		this.phoneCell = phoneCell;
		this.phone1 = phone1;
		this.email = email;
		this.description = description;
		this.imageUrls = imageUrls;
		this.identifier = identifier;
		this.country = country;
    }

	public String getCode() {
		return code;
	}

	public String getCountry() {
		return country;
	}

	public String getDescription() {
		return description;
	}

	public String getEmail() {
		return email;
	}

	public String getFname() {
		return fname;
	}

	public String getIdentifier() {
		return identifier;
	}

	/**
	 * @param pictureType
	 *            one of PICTURE50, PICTURE80, PICTURE100 and PICTURE300
	 */
	public String getImageUrl(int pictureType) {
		// With imageUrls "s;m;l;xl" and PICTURE80 (1), the result is "m". A null list, a negative
		// index or fewer entries than the index needs throws and falls through to the empty
		// string.
		try {
			String urls = getImageUrls();
			String url = urls.split(";")[pictureType];

			return url;
		} catch (Exception e) {
			// Unlike the customer picture lookups, a failure here prints the stack trace before
			// returning "".
			e.printStackTrace();
		}
		return "";
	}

	public String getImageUrls() {
		return imageUrls;
	}

	public String getLogin() {
		return login;
	}

	public String getName() {
		return name;
	}

	public String getPhone1() {
		return phone1;
	}

	public String getPhoneCell() {
		return phoneCell;
	}
}
