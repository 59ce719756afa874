/*
 * Builds a socket configuration, runs one getMachineModel query against the M3Mgr instance through
 * APIExecutor, and prints either the server's error message or each row with values followed by
 * ||.
 */
package genesis.api;

import genesis.api.libs.CommonUtilities;
import genesis.api.libs.InterfaceMgrSocketConfig;

public class APITester {

	// Interface Manager
	private static InterfaceMgrSocketConfig interfaceMgrSocketConfig = null;
	
	public static void main(String[] args) throws Exception {
		
		interfaceMgrSocketConfig = new InterfaceMgrSocketConfig();
		
		// The host comes from the api.host system property, defaulting to apihost.example.
		interfaceMgrSocketConfig.setHost(System.getProperty("api.host", "apihost.example"));
		interfaceMgrSocketConfig.setPort(30095);
		interfaceMgrSocketConfig.setUser("apiuser");
		interfaceMgrSocketConfig.setTimeout(10000);
		
		APIExecutor executor = new APIExecutor(interfaceMgrSocketConfig);

		String API = "getMachineModel(attributes='machModel',machType='LOADBRD')";

		DataCollection returnDataStep = executor.query(API, "M3Mgr");

		// The message is checked first because a failed request stores the server text there and
		// leaves the collection empty.
		if(!CommonUtilities.isEmpty(executor.getMessage())) { // if message is present, stop processing and display it

			System.out.println(executor.getMessage());

		} else if (!CommonUtilities.isEmpty(returnDataStep)) { // if Data came back - perform processing

			if (returnDataStep.size() > 0) 
			{
				for (int j = 0; j < returnDataStep.size(); j++) 
				{
					// Rows with no values print nothing, not even a blank line.
					if (returnDataStep.get(j).size() > 0) 
					{
						for (int i = 0; i < returnDataStep.get(j).size(); i++) 
						{
							System.out.print(returnDataStep.get(j).get(i) + "||");
						}
						System.out.println("");
					}
				}
				// Perform Processing on Data Returned HERE
			}

		}
	}

}
