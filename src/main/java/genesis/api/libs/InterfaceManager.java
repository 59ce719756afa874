package genesis.api.libs;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Wraps each command in a submitRequest envelope, sends it over one short-lived connection and
 * parses the reply. message holds the error text of the last request only.
 */
public class InterfaceManager extends SocketUtils {
	
	private InterfaceMgrSocketConfig socketConfig;
	private String message;


	public InterfaceManager(InterfaceMgrSocketConfig socketConfig) throws UnknownHostException, IOException {
		super(socketConfig);
		this.socketConfig = socketConfig;	
	}

	public String requestTransact(String command) throws Exception {
		// Reset before each request so getMessage() never reports an earlier request's error. It
		// stays "" on success.
		message = new String();
		command = requestString(command);
		return parserTransaction(execute(command));
	}

	public ArrayList<ArrayList<String>> requestQuery(String command) throws Exception {
		message = new String();
		command = requestString(command);
		return parserQuery(execute(command));
	}


	public ArrayList<ArrayList<String>> requestQuery(String command, String instance) throws Exception {
		message = new String();
		command = requestString(command, instance);
		return parserQuery(execute(command));
	}


	/**
	 * Example: user apiuser, instance I1, command x() gives submitRequest("apiuser","I1","x()").
	 * A double quote in the command is sent as \".
	 */
	private String requestString(String command) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("submitRequest(\"");
		stringBuilder.append(socketConfig.getUser());
		stringBuilder.append("\",\"");
		stringBuilder.append(socketConfig.getInstance());
		stringBuilder.append("\",\"");
		stringBuilder.append(command.replace("\"", "\\\""));
		stringBuilder.append("\")");
		return stringBuilder.toString();
	}

	/**
	 * Uses the given instance instead of the configured one.
	 */
	private String requestString(String command, String instance) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("submitRequest(\"");
		stringBuilder.append(socketConfig.getUser());
		stringBuilder.append("\",\"");
		stringBuilder.append(instance);
		stringBuilder.append("\",\"");
		stringBuilder.append(command.replace("\"", "\\\""));
		stringBuilder.append("\")");
		return stringBuilder.toString();
	}
	

	private String parserTransaction(String response) throws Exception {

		// All single quotes are stripped first, so returned text never contains them. For example,
		// (1, 'bad input') gives status 1 and message bad input.
		response = response.replace("'", "");
		// remove the outer () of the response
		response = response.substring(1, (response.length() -1)).trim();
		// Only the first character is read as the status, so the status must be a single digit; a
		// non-digit throws NumberFormatException.
		int status = Integer.parseInt((response.substring(0, 1)).trim());
		if (status != 0) {
			message = response.substring(3);
			return null;
		}
		else if (status == 0  && !response.substring(3).equals("None")) {
			// A payload other than None is itself a status reply. It is cut from index 5 to two
			// characters before the end, and its first digit is read as a second status.
			response = response.substring(5, (response.length() - 2));
			int statusMatlMgr = Integer.parseInt(response.substring(0, 1).trim());
			if (statusMatlMgr != 0) {
				message = response.substring(3);
				return null;
			}			
		}
		// For 0, None this returns the text None, not null.
		return response.substring(3);
	}


	private ArrayList<ArrayList<String>> parserQuery(String response) throws Exception {

		ArrayList<ArrayList<String>> vList = new ArrayList<ArrayList<String>>();
		// Quotes are kept here because the scans below use them to tell text from structure.
		response = response.substring(1, (response.length() -1)).trim();
		String responseResult = null;
		int status = Integer.parseInt((response.substring(0, 1)).trim());

		if (status != 0) {
			message = response.substring(3);
			return null; // request failed
		}
		else
		{
			// Success with no rows gives an empty list, not null. For example, (0, ()) trims to 0,
			// () of length 5.
			if ((response.length() == 5) || (response.equals("0, None")) || (response.length() < 7)) return vList;  //no records to return -- valid response
			else // parse the response string to remove the () and the status key
			{
				// Drops the status prefix and the outer container's brackets: 0, [(1, 'a'), (2,
				// 'b')] gives (1, 'a'), (2, 'b'). If no ( appears in the first four characters,
				// the remainder is wrapped as a single record.
				responseResult = response.substring(4, (response.length() - 1));

				int openBrackets = 0;
				int closedBrackets = 0;

				//check string begins with (
				if (!(responseResult.substring(0, 4).indexOf("(") >= 0))
					responseResult = "(" + responseResult + ")";

				/*
				 * Splitting the response into records:
				 * Something between two single quote characters is a text field, so it may
				 * contain any character, even bracket characters; brackets inside it are ignored.
				 * Outside a text field an opening bracket signals the beginning of a record.
				 * The number of open and closing brackets is tallied and the record ends
				 * when the number of open and closed brackets are the same.
				 */

				char[] charArray = (responseResult.toCharArray()); 
				ArrayList<String> recordList = new ArrayList<String>(); 
				boolean recordFlag = false;
				boolean bracketRecordFlag = true;
				String recordString = "";
				// Example: (1, 'a(b'), (2, 'c') splits into (1, 'a(b') and (2, 'c'). The
				// separators between records are dropped because recordFlag is false there.
				for (char c: charArray) {
					if (c == '(')  {
						recordFlag = true;
						if (bracketRecordFlag) openBrackets++;
					} else if (c == ')') {	
						if (bracketRecordFlag) closedBrackets++;
					} else if (c == '\'') {
						bracketRecordFlag = !bracketRecordFlag;
					}
					if (recordFlag) recordString += Character.toString(c);
					if ((openBrackets == closedBrackets) && (recordFlag)) {
						recordFlag = false;
						recordList.add(recordString);
						recordString = "";
					}
				}

				// Go through each element of recordList and extract the data
				for (String record : recordList) {

					String dataString = "";
					boolean dataRecordingFlag = false;
					boolean timeFlag = false;
					boolean intFlag = false;
					boolean dictionaryFlag = false;
					int charCount = 0;
					ArrayList<String> dataArray = new ArrayList<String>();
					// Removes the record's own outer brackets before the fields are scanned.
					String rowString = record.substring(1, (record.length() -1));
					char[] rowCharArray = (rowString.toCharArray());
					// Quoted text is kept without its quotes, and '' gives an empty string. A
					// (...) tuple becomes a date string and {...} is kept as raw text. Any other
					// token, such as a number or None, runs to the next comma, space or row end.
					// Example: 5, 'ab', '' gives 5, ab and "".
					for (char b: rowCharArray) {
						charCount++;
						if ((b == '(') && !dataRecordingFlag) {
							dataRecordingFlag = !dataRecordingFlag;
							timeFlag = true; // dates appear in the form (yyyy,mm,dd,hr,min,sec,0,0,-1)
						} else if ((b == '{') && !dataRecordingFlag) {
							dataRecordingFlag = !dataRecordingFlag;
							dictionaryFlag = true; // dictionaries appear between { and }
						} else if (((b == '\'') && !dictionaryFlag) || ((b == ')') && timeFlag) || ((b == '}') && (dictionaryFlag))) {
							dataRecordingFlag = !(dataRecordingFlag);
						} else {
							if (intFlag && ((b == ',') || (b == ' ') || (charCount == rowCharArray.length))) {
								dataRecordingFlag = !dataRecordingFlag;
								intFlag = false;

								if (charCount == rowCharArray.length) if ((b != ',') && (b != ' ')) dataString += Character.toString(b); // include the last character of a string
							}
							if (dataRecordingFlag) dataString += Character.toString(b);
						}
						if (!dataRecordingFlag && !dataString.equals("")) {
							// 		We have reached the end of a data item.  Append it to our return list
							if (timeFlag) dataString = convertAPITupleToDate(dataString);
							dataArray.add(dataString);		
							dataString = "";
							timeFlag = false;
							dictionaryFlag = false;
						} else if (!dataRecordingFlag && dataString.equals("") && (b != ',') && (b != ' ')) {
							// Reached on the closing quote of ''; the opening quote only turned
							// recording on.
							if (b == '\'') dataArray.add("");
							else {
								dataString += Character.toString(b);
								dataRecordingFlag = !dataRecordingFlag;
								intFlag = true;  //integer has been detected
							}
						}
					}
					// A token still open at the row end is kept.
					if (!dataString.equals("")) dataArray.add(dataString);
					vList.add(dataArray);
				}			
			}
		}
		return vList;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}


	/**
	 * Converts a date in the form of (yyyy,mm,dd,hh,mm,ss,0,0,-1) to the form yyyy/mm/dd hh:mm:ss
	 * @param APITuple
	 * @return
	 */
	public static String convertAPITupleToDate(String APITuple) {
		// Each part is padded to two digits. The first two parts are followed by /, the third by a
		// space, and the fourth and fifth by a colon; parts after the sixth are dropped. Example:
		// (2020,1,2,3,4,5) and (2020,1,2,3,4,5,0,0,-1) give 2020/01/02 03:04:05.
		String tempAPITuple = APITuple.replaceAll("\\(", "").replaceAll("\\)", "");
		String[] tempAPITupleArray = tempAPITuple.split(",");
		String timeString = "";
		int i = 0;
		for(String part : tempAPITupleArray) {
			if (i > 5) break;
			part = part.trim();
			if( part.length() < 2) part = "0" + part;
			timeString += part;
			if (i < 2) timeString += "/";
			else if (i== 2) timeString += " ";
			else if (i < 5) timeString += ":";
			i++;
		}
		return timeString;
	}
}
