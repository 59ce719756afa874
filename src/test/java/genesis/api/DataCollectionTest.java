/*
 * Checks DataCollection's two XML forms, which both number rows from 0 and escape cell text.
 */
package genesis.api;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DataCollectionTest {

	@Test
	public void xmlWritesRowsAndCells() {
		DataCollection rows = new DataCollection();
		rows.add(new ArrayList<>(List.of("a", "b")));
		rows.add(new ArrayList<>(List.of("x&y", "<z>")));
		// getXml names each cell by its column index, c0 and c1.
		assertEquals("<row id='0'><c0>a</c0><c1>b</c1></row><row id='1'><c0>x&amp;y</c0><c1>&lt;z&gt;</c1></row>", rows.getXml());
		rows.setPage(2);
		rows.setTotalPages(3);
		// getTableXml adds the page and total as set, plus a records count of 2 that is taken from
		// the row count, and uses plain cell elements.
		assertEquals("<page>2</page><total>3</total><records>2</records>"
				+ "<row id='0'><cell>a</cell><cell>b</cell></row><row id='1'><cell>x&amp;y</cell><cell>&lt;z&gt;</cell></row>",
				rows.getTableXml());
	}
}
