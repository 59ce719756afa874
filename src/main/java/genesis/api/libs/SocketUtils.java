package genesis.api.libs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketUtils {

	// Socket 
	private Socket socket;
	private PrintWriter out;
	private BufferedReader in;

	// Socket Configuration
	private InterfaceMgrSocketConfig socketConfig;

	protected SocketUtils() {}

	/**
	 * Only a null host is rejected here; no connection is opened until execute.
	 */
	protected SocketUtils(InterfaceMgrSocketConfig socketConfig) throws UnknownHostException, IOException {

		if (socketConfig.getHost() == null)
			throw new UnknownHostException(socketConfig.getHost());

		this.socketConfig = socketConfig;
	}

	protected void connect() throws UnknownHostException, IOException {
		// execute closes the socket after every call, so each request opens a fresh connection.
		if (socket == null || socket.isClosed()) {
			socket = new Socket(socketConfig.getHost(), socketConfig.getPort());
			out = new PrintWriter(socket.getOutputStream(), true);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// A timeout of zero or less leaves the socket default, so readLine may block
			// indefinitely.
			if(socketConfig.getTimeout() > 0) socket.setSoTimeout(socketConfig.getTimeout());
		}
	}

	/**
	 * One command per connection: the command is written without a line terminator and exactly one
	 * reply line is read. The result is null if the server closes without sending a line.
	 */
	protected String execute(String command) throws IOException {

		String serverResponse = null;

		// Connect to the target host
		this.connect();

		try {
			// Send the client request
			out.write(command);
			// The writer's auto-flush only acts on println, so write needs this explicit flush.
			out.flush();

			// Get the server response
			serverResponse = in.readLine();
		} finally {
			// Close the connection;
			this.close();
		}

		// Return the server response
		return serverResponse;
	}


	protected void close() throws IOException {

		// If the socket is open then close it
		if (socket.isConnected()) {
			out.close();
			in.close();
			socket.close();
		}
	}
}
