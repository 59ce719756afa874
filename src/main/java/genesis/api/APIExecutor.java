package genesis.api;

import genesis.api.libs.CommonUtilities;
import genesis.api.libs.InterfaceManager;
import genesis.api.libs.InterfaceMgrSocketConfig;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * The Class APIExecutor.
 */
public class APIExecutor {

	/** The interface manager. */
	// Interface Manager
	protected InterfaceManager interfaceManager = null; 

	/**
	 * If the manager cannot be built, for example when no host is set, this throws
	 * IllegalArgumentException with the cause.
	 */
	public APIExecutor(InterfaceMgrSocketConfig interfaceMgrSocketConfig) {
		try {
			try {
				interfaceManager = new InterfaceManager(interfaceMgrSocketConfig);
			}
			catch (UnknownHostException ex) {
				throw new Exception(ex);
			} catch (IOException ex) {
				throw new Exception(ex);
			}

		}
		catch (Exception ex) {
			throw new IllegalArgumentException(ex);
		}
	}


	/**
	 * Formats the SQL string before calling query
	 *
	 * @param SQLCommand the SQL query
	 * @return the data collection
	 * @throws Exception the exception
	 */
	public DataCollection querySQL(String SQLCommand) throws Exception {

		DataCollection dataCollection = new DataCollection();

		// The literal holds eight backslashes, which the regex replacement reduces to two. Each
		// single quote therefore becomes two backslashes and a quote, so it's becomes
		// execSql('it\\'s').
		ArrayList<ArrayList<String>> tempCollection = interfaceManager.requestQuery( "execSql('" + SQLCommand.replaceAll("'", "\\\\\\\\'") + "')");

		// A failed request sets a message and yields a null result. Checking the message first
		// avoids addAll(null), so on failure the caller gets an empty collection and must read
		// getMessage().
		if(CommonUtilities.isEmpty(getMessage()))
		{
			dataCollection.addAll(tempCollection);
		}

		return dataCollection;

	}

	/**
	 * Sends multiple API commands in a single processMultipleApis request.
	 *
	 * @param transUserId User ID for command
	 * @param APICommandList the API command list to process
	 * @return the data collection
	 * @throws Exception the exception
	 */
	public DataCollection executeMultipleAPI(String transUserId, ArrayList<String> APICommandList) throws Exception {

		DataCollection dataCollection = new DataCollection();

		ArrayList<ArrayList<String>> tempCollection = interfaceManager.requestQuery(getExecuteMultipleAPI(transUserId, APICommandList) );

		if(CommonUtilities.isEmpty(getMessage()))
		{
			dataCollection.addAll(tempCollection);
		}

		return dataCollection;

	}

	/**
	 * Gets the execute multiple api.
	 *
	 * @param transUserId the trans user id
	 * @param APICommandList the api command list
	 * @return the execute multiple api
	 */
	public String getExecuteMultipleAPI(String transUserId, ArrayList<String> APICommandList)  {

		// Example: user u1 with commands a() and b('x') gives
		// processMultipleApis(transUserId='u1',cmdList=['a()','b(\\'x\\')']).
		String multipleAPICommand = "processMultipleApis(transUserId='" + transUserId + "',cmdList=[";

		for (String cmd : APICommandList) {
			multipleAPICommand += "'" + cmd.replaceAll("'", "\\\\\\\\'") + "',";
		}

		// Without this check an empty list would lose its '[' instead of a trailing comma, instead
		// of giving cmdList=[].
		if( APICommandList.size() > 0 )
		{
			multipleAPICommand = multipleAPICommand.substring(0, multipleAPICommand.length()-1);  //remove trailing comma
		}

		multipleAPICommand += "])";

		return multipleAPICommand;

	}

	/**
	 * Query.
	 *
	 * @param command the command
	 * @return the data collection
	 * @throws Exception the exception
	 */
	public DataCollection query(String command) throws Exception {

		DataCollection dataCollection = new DataCollection();

		ArrayList<ArrayList<String>> tempCollection = interfaceManager.requestQuery(command);

		if(CommonUtilities.isEmpty(getMessage()))
		{
			dataCollection.addAll(tempCollection);
		}

		return dataCollection;

	}

	/**
	 * Query an instance
	 *
	 * @param command the command
	 * @param instance the instance the command is submitted to
	 * @return the data collection
	 * @throws Exception the exception
	 */
	public DataCollection query(String command, String instance) throws Exception {

		DataCollection dataCollection = new DataCollection();

		ArrayList<ArrayList<String>> tempCollection = interfaceManager.requestQuery(command, instance);

		if(CommonUtilities.isEmpty(getMessage()))
		{
			dataCollection.addAll(tempCollection);
		}

		return dataCollection;

	}


	/**
	 * Transact.
	 *
	 * @param command the command
	 * @return the string
	 * @throws Exception the exception
	 */
	public String transact(String command) throws Exception {

		// Returns null when the server reports a non-zero status; the reason is then in
		// getMessage().
		return interfaceManager.requestTransact(command);

	}

	/**
	 * Gets the message of the last request.
	 *
	 * @return the string
	 */
	public String getMessage() {

		return interfaceManager.getMessage();
	}

	/**
	 * Query array.
	 *
	 * @param command the command
	 * @return the array list
	 * @throws Exception the exception
	 */
	public ArrayList<String> queryArray(String command) throws Exception {

		// Rows are flattened in order into one list, so row boundaries are lost.
		ArrayList<String> arrayCollection = new ArrayList<String>();

		ArrayList<ArrayList<String>> tempCollection = interfaceManager.requestQuery(command);

		if(CommonUtilities.isEmpty(getMessage()))
		{
			for (ArrayList<String> row : tempCollection) {

				for (String value : row) {

					arrayCollection.add(value);

				}
			}

		}

		return arrayCollection;

	}

}
