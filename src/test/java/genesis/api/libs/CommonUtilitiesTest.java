/*
 * Pins down CommonUtilities and InterfaceManager's date-tuple conversion by example. It covers
 * formatting with the default yyyy/MM/dd HH:mm:ss pattern or a given format, emptiness checks for
 * strings, objects and collections, null replacement, and recognising whole numbers, dates and
 * doubles.
 */
package genesis.api.libs;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class CommonUtilitiesTest {

	@Test
	public void formatsAndChecksValues() throws Exception {
		Date date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse("2020/01/02 13:04:05");
		assertEquals("2020/01/02 13:04:05", CommonUtilities.formatDate(date));
		assertEquals("2020", CommonUtilities.formatDate(new SimpleDateFormat("yyyy"), date));
		// A null date gives null rather than an exception.
		assertNull(CommonUtilities.formatDate(null));

		assertTrue(CommonUtilities.isEmpty((String) null));
		assertTrue(CommonUtilities.isEmpty(""));
		// Whitespace is not trimmed, so a single space is not empty.
		assertFalse(CommonUtilities.isEmpty(" "));
		assertTrue(CommonUtilities.isEmpty((Object) null));
		// The Object overload tests only for null, so "" counts as present there.
		assertFalse(CommonUtilities.isEmpty((Object) ""));
		assertTrue(CommonUtilities.isEmpty((Collection<?>) null));
		assertTrue(CommonUtilities.isEmpty(new ArrayList<String>()));
		assertFalse(CommonUtilities.isEmpty(List.of("a")));

		assertEquals("-", CommonUtilities.replaceNullWith(null));
		// Both null and "" become a dash, while whitespace is kept as it is.
		assertEquals("-", CommonUtilities.replaceNullWith(""));
		assertEquals(" ", CommonUtilities.replaceNullWith(" "));
		// The text is trimmed first, so " NULL " becomes the NULL marker and then "".
		assertEquals("", CommonUtilities.replaceNull(" NULL "));
		assertEquals("", CommonUtilities.replaceNull(null));
		assertEquals("a", CommonUtilities.replaceNull(" a "));
		// Passing false turns the trimming off.
		assertEquals(" a ", CommonUtilities.replaceNull(" a ", false));
	}

	@Test
	public void recognisesNumbersAndDates() {
		assertTrue(CommonUtilities.isNumeric("-12"));
		assertFalse(CommonUtilities.isNumeric("1.5"));
		// One past Long.MAX_VALUE fails, as does 1.5, so only whole numbers within long range
		// count.
		assertFalse(CommonUtilities.isNumeric("9223372036854775808"));
		assertFalse(CommonUtilities.isNumeric(null));
		assertTrue(CommonUtilities.isDateTime("2020/01/02 03:04:05"));
		// Only the slash-separated date and time pattern is accepted.
		assertFalse(CommonUtilities.isDateTime("02-01-2020"));
		assertFalse(CommonUtilities.isDateTime(null));
		// Exponent notation counts as a double.
		assertTrue(CommonUtilities.isDouble("1e3"));
		assertFalse(CommonUtilities.isDouble("x"));
		assertFalse(CommonUtilities.isDouble(null));
	}

	@Test
	public void convertsTheDateTupleFromItsFirstSixParts() {
		assertEquals("2020/01/02 03:04:05", InterfaceManager.convertAPITupleToDate("(2020,1,2,3,4,5)"));
		// Spaces are allowed, parts after the sixth are ignored, and single-digit parts are
		// zero-padded.
		assertEquals("2020/11/22 13:14:15", InterfaceManager.convertAPITupleToDate("(2020, 11, 22, 13, 14, 15, 0, 0, -1)"));
	}
}
