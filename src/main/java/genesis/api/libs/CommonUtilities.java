package genesis.api.libs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

public class CommonUtilities {

	/**
	 * Method to convert a date to the input format for SimpleDateFormat
	 *
	 * @param dateFormat   SimpleDateFormat Object
	 * @param date   A date object with the value to be formatted.
	 * @return   The string format of the date according to the date format.
	 */
	public static String formatDate(SimpleDateFormat dateFormat, Date date) {
		if (date != null) {
			return dateFormat.format(date);
		} else {
			return null;
		}
	}

	/**
	 * Method to convert a date to the standard string format of the application.
	 *
	 * @param date
	 *            A date object with the value to be formatted.
	 * @return The string format of the date according to the standard for the
	 *         application.
	 */
	public static String formatDate(Date date) {
		if (date != null) {
			// A new formatter is made on each call because SimpleDateFormat is not thread-safe. HH
			// gives 24-hour times.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

			return formatDate(sdf, date);
		} else {
			return null;
		}
	}

	/**
	 *
	 * Checks if a string is null or empty
	 *
	 * @param str
	 *            String object
	 * @return Boolean indicating if null or empty.
	 */
	public static boolean isEmpty(String str) {
		// Checks for string validity
		if (str != null && !str.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 *
	 * Checks if a Object is null
	 *
	 * @param obj
	 *            Object object
	 * @return Boolean indicating if null.
	 */
	public static boolean isEmpty(Object obj) {
		// Checks if object is valid
		if (obj == null) {
			// Overloads are chosen at compile time, so a String passed as an Object is only
			// checked for null, never for "".
			return true;
		}
		return false;
	}

	/**
	 * Checks if a collection is null or empty
	 * @param dataCollection
	 * @return
	 */
	public static boolean isEmpty(Collection<?> dataCollection) {
		// Checks if object is valid
		if (dataCollection == null) {
			return true;
		}
		// A non-null but empty collection also counts as empty.
		return dataCollection.isEmpty();
	}

	/**
	 * Replace empty string with a '-'
	 *
	 * @param sString
	 * @return
	 */
	public static String replaceNullWith(String sString) {

		// Only null and "" become "-"; a whitespace-only string is returned unchanged.
		if (isEmpty(sString))
			return "-";

		return sString;
	}

	/**
	 * Method that loads string and replaces null values
	 *
	 * @param sString
	 *            String object
	 * @return content string that replaces null values
	 */
	public static String replaceNull(String sString) {
		return replaceNull(sString, true);
	}

	public static String replaceNull(String sString, boolean trimSpace) {

		// Any case of the word null, with surrounding spaces, becomes "", so " NULL " gives "".
		// With trimSpace false, other values keep their whitespace.
		if (sString == null || sString.trim().equalsIgnoreCase("null")) {
			sString = "";
		} else if (trimSpace) {
			sString = sString.trim();
		}
		return sString;
	}

	/**
	 * Is string represented as a number
	 *
	 * @param text
	 * @return
	 */
	public static boolean isNumeric(String text) {
		try {
			// Only whole numbers within long range pass: "1.5" and "9223372036854775808" return
			// false, and null returns false.
			Long.parseLong(text);
			return true;
		} catch (NumberFormatException numberFormatException) {
			return false;
		} catch (NullPointerException nullPointerException) {
			return false;
		}

	}

	/**
	 * Return true if string is a date and time
	 *
	 * @param str
	 * @return
	 */
	public static boolean isDateTime(String str) {


		try {
			// Parsing is lenient and stops at the first unmatched character, so "2020/01/02
			// 03:04:05xyz" returns true. Null is caught by the general catch.
			SimpleDateFormat formatter =  new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
			formatter.parse(str);
			return true;
		} catch (ParseException e) {
			return false;
		} catch (Exception e) {
			return false;
		}



	}

	/**
	 * Is string represented as a double
	 *
	 * @param text
	 * @return
	 */
	public static boolean isDouble(String text) {
		try {
			// Double.parseDouble also accepts forms such as "NaN", "1e3", "2f" and values with
			// surrounding spaces.
			Double.parseDouble(text);
			return true;
		} catch (NumberFormatException numberFormatException) {
			return false;
		} catch (NullPointerException nullPointerException) {
			return false;
		}

	}

}
