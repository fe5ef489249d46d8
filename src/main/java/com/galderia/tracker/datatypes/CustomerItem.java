/*
 * Carries a customer's profile, contact and address data, map coordinates, picture URL lists and
 * calendar display settings in one mutable object. The single constructor sets every field, and a
 * matching setter can replace each one; no setter validates or cross-checks values. The two
 * picture helpers use the PICTURE constants as positions to pick one entry out of a
 * semicolon-separated URL string. They fall back to an empty string when that entry cannot be
 * read.
 */
package com.galderia.tracker.datatypes;

public class CustomerItem {

	/**
	 * Positions within the semicolon-separated avatarUrls and logoUrls strings, passed to
	 * getAvatarUrl and getLogoUrl; PICTURE50 selects the first entry and PICTURE300 the fourth.
	 */
	public static final int PICTURE50 = 0;
	public static final int PICTURE80 = 1;
	public static final int PICTURE100 = 2;
	public static final int PICTURE300 = 3;

	private String code;
	private String name;
	private int type;
	private int businessType;
	private String email;
	private String phone;
	private String fax;
	private String nipRaw;
	/**
	 * The raw and formatted forms are two independent fields; setting one does not update the
	 * other.
	 */
	private String nipFormatted;
	private String author;
	private String addressStreet;
	private String addressZipcode;
	private String addressCity;
	private String addressArea;
	/**
	 * Mail address fields are kept apart from the street address fields above and never fall back
	 * to them.
	 */
	private String addressMailStreet;
	private String addressMailZipCode;
	private String addressMailCity;
	private double lat;
	private double lng;
	/**
	 * Expected to hold several URLs separated by semicolons, ordered to match the PICTURE
	 * constants; logoUrls follows the same layout.
	 */
	private String avatarUrls;
	private String logoUrls;
	private String invoiceEmail;
	private String timeZone;
	private String dateFormat;
	private String timeFormat;
	private String weekFirstDay;
	private String lang;
	/**
	 * Hour values are plain ints with no range check, so a start hour later than the end hour is
	 * accepted as is.
	 */
	private int eventsStartHour;
	private int calendarStartHour;
	private int calendarEndHour;
	private String country;

	/**
	 * Arguments are assigned one to one and nothing is checked, so null strings and zero
	 * coordinates are stored as given.
	 */
	public CustomerItem(String code, String name, int type, int businessType, String email, String phone, String fax, String nipRaw, String nipFormatted, String author, String addressStreet, String addressZipcode, String addressCity, String addressArea, String addressMailStreet, String addressMailZipCode, String addressMailCity, double lat, double lng, String avatarUrls, String logoUrls, String invoiceEmail, String timeZone, String dateFormat, String timeFormat, String weekFirstDay, String lang, int eventsStartHour, int calendarStartHour, int calendarEndHour, String country) {
		this.code = code;
		this.name = name;
		this.type = type;
		this.businessType = businessType;
		this.email = email;
		this.phone = phone;
		this.fax = fax;
		this.nipRaw = nipRaw;
		this.nipFormatted = nipFormatted;
		this.author = author;
		this.addressStreet = addressStreet;
		this.addressZipcode = addressZipcode;
		this.addressCity = addressCity;
		this.addressArea = addressArea;
		this.addressMailStreet = addressMailStreet;
		this.addressMailZipCode = addressMailZipCode;
		this.addressMailCity = addressMailCity;
		this.lat = lat;
		this.lng = lng;
		this.avatarUrls = avatarUrls;
		this.logoUrls = logoUrls;
		this.invoiceEmail = invoiceEmail;
		this.timeZone = timeZone;
		this.dateFormat = dateFormat;
		this.timeFormat = timeFormat;
		this.weekFirstDay = weekFirstDay;
		this.lang = lang;
		this.eventsStartHour = eventsStartHour;
		this.calendarStartHour = calendarStartHour;
		this.calendarEndHour = calendarEndHour;
		this.country = country;
    }

	public String getAddressArea() {
		return addressArea;
	}

	public String getAddressCity() {
		return addressCity;
	}

	public String getAddressMailCity() {
		return addressMailCity;
	}

	public String getAddressMailStreet() {
		return addressMailStreet;
	}

	public String getAddressMailZipCode() {
		return addressMailZipCode;
	}

	public String getAddressStreet() {
		return addressStreet;
	}

	public String getAddressZipcode() {
		return addressZipcode;
	}

	public String getAuthor() {
		return author;
	}

	/**
	 * Splits avatarUrls on semicolons and returns the entry at pictureType; for example "a;b;c;d"
	 * with PICTURE100 (2) gives "c". A null avatarUrls, a negative index or an index past the last
	 * entry throws inside the try and yields "". String.split drops trailing empty entries, so
	 * "a;b;;" has only two parts and index 2 or 3 also gives "". With "a;;c", index 1 returns the
	 * empty middle entry.
	 */
	public String getAvatarUrl(int pictureType) {
		try {
			String urls = getAvatarUrls();
			String url = urls.split(";")[pictureType];
			return url;
		} catch (Exception ignored) {
		}
		// Reached only when the lookup threw; the exception is discarded without logging, so a
		// missing entry and a null URL string look the same to the caller.
		return "";
	}

	public String getAvatarUrls() {
		return avatarUrls;
	}

	public int getBusinessType() {
		return businessType;
	}

	public int getCalendarEndHour() {
		return calendarEndHour;
	}

	public int getCalendarStartHour() {
		return calendarStartHour;
	}

	public String getCode() {
		return code;
	}

	public String getCountry() {
		return country;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public String getEmail() {
		return email;
	}

	public int getEventsStartHour() {
		return eventsStartHour;
	}

	public String getFax() {
		return fax;
	}

	public String getInvoiceEmail() {
		return invoiceEmail;
	}

	public String getLang() {
		return lang;
	}

	/**
	 * Coordinates are primitives with no null state; whatever the constructor or setter received
	 * is returned.
	 */
	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	/**
	 * Same lookup as getAvatarUrl, applied to logoUrls, with the same empty-string result for
	 * null, short or out-of-range input.
	 */
	public String getLogoUrl(int pictureType) {
		try {
			String urls = getLogoUrls();
			String url = urls.split(";")[pictureType];
			return url;
		} catch (Exception ignored) {
		}
		return "";
	}

	public String getLogoUrls() {
		return logoUrls;
	}

	public String getName() {
		return name;
	}

	public String getNipFormatted() {
		return nipFormatted;
	}

	public String getNipRaw() {
		return nipRaw;
	}

	public String getPhone() {
		return phone;
	}

	public String getTimeFormat() {
		return timeFormat;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public int getType() {
		return type;
	}

	public String getWeekFirstDay() {
		return weekFirstDay;
	}

    public void setAddressArea(String addressArea) {
        this.addressArea = addressArea;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public void setAddressMailCity(String addressMailCity) {
        this.addressMailCity = addressMailCity;
    }

    public void setAddressMailStreet(String addressMailStreet) {
        this.addressMailStreet = addressMailStreet;
    }

    public void setAddressMailZipCode(String addressMailZipCode) {
        this.addressMailZipCode = addressMailZipCode;
    }

    public void setAddressStreet(String addressStreet) {
        this.addressStreet = addressStreet;
    }

    public void setAddressZipcode(String addressZipcode) {
        this.addressZipcode = addressZipcode;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * getAvatarUrl re-splits the current value on every call, so the new string takes effect on
     * its next call.
     */
    public void setAvatarUrls(String avatarUrls) {
        this.avatarUrls = avatarUrls;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setCalendarEndHour(int calendarEndHour) {
        this.calendarEndHour = calendarEndHour;
    }

    public void setCalendarStartHour(int calendarStartHour) {
        this.calendarStartHour = calendarStartHour;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEventsStartHour(int eventsStartHour) {
        this.eventsStartHour = eventsStartHour;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setInvoiceEmail(String invoiceEmail) {
        this.invoiceEmail = invoiceEmail;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLogoUrls(String logoUrls) {
        this.logoUrls = logoUrls;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNipFormatted(String nipFormatted) {
        this.nipFormatted = nipFormatted;
    }

    public void setNipRaw(String nipRaw) {
        this.nipRaw = nipRaw;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWeekFirstDay(String weekFirstDay) {
        this.weekFirstDay = weekFirstDay;
    }
}
