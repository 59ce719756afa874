/*
 * Escapes text before it is written into XML element content, as DataCollection's XML output in
 * the tests shows.
 */
package genesis.api.libs;

public class XMLUtilities {

	/**
	 * Escapes the characters that XML text cannot hold as they are: & < > " and '.
	 *
	 * @param text the text to escape
	 * @return the escaped text, or null for null
	 */
	public static String escapeXML(String text) {
		if (text == null) {
			return null;
		}
		// Ampersand goes first, so the & that begins each later entity is not escaped a second
		// time.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
