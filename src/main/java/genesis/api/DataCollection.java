package genesis.api;

import genesis.api.libs.XMLUtilities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The Class DataCollection.
 */
public class DataCollection extends ArrayList<ArrayList<String>>  implements Serializable {

	/** The page. */
	private int page = 0;
	
	/** The total pages. */
	private int totalPages = 0;
	
	/**
	 * Instantiates a new data collection.
	 */
	public DataCollection()
	{
		super();
	}
	
	/**
	 * Gets the xml.
	 *
	 * @return the xml - data
	 */
	public String getXml() {
		StringBuilder xmlString = new StringBuilder();

		if (size() > 0) 
		{
			for (int row = 0; row < size(); row++) 
			{
				ArrayList<String> data = get(row);

				// Escaped cell values are written inside elements named c0, c1 and so on. For
				// example, row 0 holding a and b gives <row id='0'><c0>a</c0><c1>b</c1></row>,
				// with no enclosing root element.
				xmlString.append("<row id='" + row + "'>");

				for (int col = 0; col  < data.size(); col += 1) 
				{
					xmlString.append("<c" + col + ">" + XMLUtilities.escapeXML(data.get(col)) + "</c" + col + ">");
				}			
				xmlString.append("</row>");
			}
		}
		return xmlString.toString();
	} 

	/**
	 * Gets the table xml.
	 * @return the table xml
	 */
	public String getTableXml() {
		StringBuilder xmlString = new StringBuilder();
		
		// page and totalPages are whatever the setters stored, 0 by default; records is always the
		// current row count.
		xmlString.append("<page>" + Integer.toString(page) + "</page>");
		xmlString.append("<total>" + Integer.toString(totalPages) + "</total>");
		xmlString.append("<records>" + size() + "</records>");
		
		if (size() > 0) 
		{
			for (int row = 0; row < size(); row++) 
			{
				ArrayList<String> data = get(row);

				xmlString.append("<row id='" + row + "'>");

				for (int col = 0; col  < data.size(); col += 1) 
				{
					// As in getXml, each value goes through XMLUtilities.escapeXML.
					xmlString.append("<cell>" + XMLUtilities.escapeXML(data.get(col)) + "</cell>");
				}			
				xmlString.append("</row>");
			}
		}
		return xmlString.toString();
	} 

	/**
	 * Gets the page.
	 *
	 * @return the page
	 */
	public int getPage() {
		return page;
	}

	/**
	 * Sets the page.
	 *
	 * @param page the new page
	 */
	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * Gets the total pages.
	 *
	 * @return the total pages
	 */
	public int getTotalPages() {
		return totalPages;
	}

	/**
	 * Sets the total pages.
	 *
	 * @param totalPages the new total pages
	 */
	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}


}
