/*
 * Tests APIExecutor and APITester end to end over loopback. A Peer thread records the raw request
 * text up to its closing quote and parenthesis, then writes back one reply line in the server's
 * tuple syntax. Each test points an executor at the peer's port and calls a query or transact
 * method, then joins the peer so the recorded request is visible before it asserts. The replies
 * cover success and failure status codes, nested statuses, empty results, and cells such as None,
 * floats, date tuples and dicts.
 */
package genesis.api;

import static org.junit.Assert.*;

import genesis.api.libs.InterfaceMgrSocketConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Runs APIExecutor over a real loopback socket against a peer that answers one given line. */
public class APIExecutorTest {

	/** Accepts one connection, keeps the request (it ends with ") and answers one line. */
	static class Peer extends Thread {
		final ServerSocket server;
		final String reply;
		String request;

		Peer(int port, String reply) throws IOException {
			// Port 0 takes a free port, which executor reads back with getLocalPort; the socket
			// listens on loopback only.
			server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
			// A test whose executor never connects ends after 10 seconds with the exception stored
			// as the request, rather than hanging in join.
			server.setSoTimeout(10000);
			this.reply = reply;
			// Binding happens before start, so the socket is already listening when the executor
			// connects.
			start();
		}

		public void run() {
			// Both sockets close after one exchange, so a later Peer can bind the same port again.
			try (ServerSocket listening = server; Socket client = listening.accept()) {
				InputStream in = client.getInputStream();
				StringBuilder text = new StringBuilder();
				// Bytes are read one at a time and cast to char until the text ends with the
				// closing quote and parenthesis of submitRequest, or the stream ends; only then is
				// the reply sent.
				int c;
				while (!text.toString().endsWith("\")") && (c = in.read()) >= 0) text.append((char) c);
				request = text.toString();
				// The newline ends the one line that the executor reads as its reply.
				client.getOutputStream().write((reply + "\n").getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				// The stored exception text makes a failed request assertion show its cause.
				request = e.toString();
			}
		}

		/**
		 * join waits for run to finish, which also makes the request field written by that thread
		 * visible here.
		 */
		String request() throws InterruptedException {
			join();
			return request;
		}
	}

	static APIExecutor executor(Peer peer) {
		InterfaceMgrSocketConfig config = new InterfaceMgrSocketConfig();
		config.setHost("127.0.0.1");
		config.setPort(peer.server.getLocalPort());
		config.setUser("user");
		config.setInstance("instance");
		config.setTimeout(5000);
		return new APIExecutor(config);
	}

	static List<ArrayList<String>> rows(String reply) throws Exception {
		Peer peer = new Peer(0, reply);
		DataCollection rows = executor(peer).query("x()");
		peer.join();
		return rows;
	}

	static String transact(String reply, String[] message) throws Exception {
		Peer peer = new Peer(0, reply);
		APIExecutor executor = executor(peer);
		String status = executor.transact("x()");
		message[0] = executor.getMessage();
		peer.join();
		return status;
	}

	@Test
	public void mainPrintsRowsOrTheMessage() throws Exception {
		System.setProperty("api.host", "127.0.0.1");
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured here and restored in the finally block.
		System.setOut(new PrintStream(printed, true));
		try {
			Peer peer = new Peer(30095, "(0, [('LB-100',), ('LB-220',)])");
			APITester.main(new String[0]);
			assertEquals("submitRequest(\"apiuser\",\"M3Mgr\",\"getMachineModel(attributes='machModel',machType='LOADBRD')\")", peer.request());
			// Each one-cell row prints as its value followed by ||; carriage returns are stripped
			// so the check also holds with Windows line endings.
			assertEquals("LB-100||\nLB-220||\n", printed.toString().replace("\r", ""));
			printed.reset();
			peer = new Peer(30095, "(1, 'no such type')");
			APITester.main(new String[0]);
			peer.join();
			assertTrue(printed.toString().contains("no such type"));
			// On a failure status the message is printed and no rows are.
			assertFalse(printed.toString().contains("||"));
		} finally {
			System.setOut(console);
		}
	}

	@Test
	public void querySendsConfiguredUserAndInstance() throws Exception {
		Peer peer = new Peer(0, "(0, [(1, 'a'), (2, 'b')])");
		DataCollection rows = executor(peer).query("x()");
		assertEquals("submitRequest(\"user\",\"instance\",\"x()\")", peer.request());
		assertEquals(List.of(List.of("1", "a"), List.of("2", "b")), rows);
		// A config with no host and port 0 is refused at construction.
		assertThrows(IllegalArgumentException.class, () -> new APIExecutor(new InterfaceMgrSocketConfig()));
	}

	@Test
	public void queryWithInstanceSendsThatInstance() throws Exception {
		Peer peer = new Peer(0, "(0, [('a',)])");
		DataCollection rows = executor(peer).query("x()", "other");
		assertEquals("submitRequest(\"user\",\"other\",\"x()\")", peer.request());
		assertEquals(List.of(List.of("a")), rows);
	}

	@Test
	public void querySQLEscapesQuotes() throws Exception {
		Peer peer = new Peer(0, "(0, [('a',)])");
		DataCollection rows = executor(peer).querySQL("it's");
		// The quote in it's becomes a backslash escape inside the execSql argument, and that
		// backslash appears doubled on the wire, giving it\\'s.
		assertEquals("submitRequest(\"user\",\"instance\",\"execSql('it\\\\'s')\")", peer.request());
		assertEquals(List.of(List.of("a")), rows);
	}

	@Test
	public void executeMultipleAPISendsOneBatch() throws Exception {
		Peer peer = new Peer(0, "(0, [(0, None), (1, 'bad')])");
		APIExecutor executor = executor(peer);
		DataCollection rows = executor.executeMultipleAPI("u1", new ArrayList<>(List.of("a()", "b('x')")));
		// Each command is escaped the same way inside cmdList, and an empty list still yields
		// cmdList=[].
		assertEquals("submitRequest(\"user\",\"instance\",\"processMultipleApis(transUserId='u1',cmdList=['a()','b(\\\\'x\\\\')'])\")", peer.request());
		assertEquals(List.of(List.of("0", "None"), List.of("1", "bad")), rows);
		assertEquals("processMultipleApis(transUserId='u1',cmdList=[])", executor.getExecuteMultipleAPI("u1", new ArrayList<>()));
	}

	@Test
	public void transactReadsOuterAndNestedStatus() throws Exception {
		String[] message = new String[1];
		// A bare None result is returned as the text None with an empty message; an outer or
		// nested status of 1 returns null and stores the text after it as the message.
		assertEquals("None", transact("(0, None)", message));
		assertEquals("", message[0]);
		assertEquals("done", transact("(0, [(0, 'done')])", message));
		assertNull(transact("(1, 'bad input')", message));
		assertEquals("bad input", message[0]);
		assertNull(transact("(0, [(1, 'no such table')])", message));
		assertEquals("no such table", message[0]);
	}

	@Test
	public void queryArrayFlattensRows() throws Exception {
		Peer peer = new Peer(0, "(0, [(1, 'a'), (2, 'b')])");
		// Cells come out in row order, so two rows of two give four strings.
		assertEquals(List.of("1", "a", "2", "b"), executor(peer).queryArray("x()"));
		peer.join();
	}

	@Test
	public void messageHoldsTheLastFailureOnly() throws Exception {
		Peer peer = new Peer(0, "(1, 'reason')");
		APIExecutor executor = executor(peer);
		assertTrue(executor.query("x()").isEmpty());
		peer.join();
		assertTrue(executor.getMessage().contains("reason"));
		// The first peer has closed, so its port is reused; the successful second query resets the
		// message to "".
		peer = new Peer(peer.server.getLocalPort(), "(0, [('a',)])");
		assertEquals(1, executor.query("x()").size());
		peer.join();
		assertEquals("", executor.getMessage());
	}

	@Test
	public void replyRules() throws Exception {
		// Commas and parentheses inside quoted text do not split cells; '' gives an empty cell;
		// None and numbers stay as text; a nine-part tuple becomes a date from its first six
		// parts; dict braces are dropped; None or [] gives no rows; a flat list is one row.
		assertEquals(List.of(List.of("1", "a(b, c)"), List.of("2", "d")), rows("(0, [(1, 'a(b, c)'), (2, 'd')])"));
		assertEquals(List.of(List.of("", "x")), rows("(0, [('', 'x')])"));
		assertEquals(List.of(List.of("1", "None", "2.5")), rows("(0, [(1, None, 2.5)])"));
		assertEquals(List.of(List.of("2020/01/02 03:04:05", "x")), rows("(0, [((2020, 1, 2, 3, 4, 5, 0, 0, -1), 'x')])"));
		assertEquals(List.of(List.of("'a': 1", "xy")), rows("(0, [({'a': 1}, 'xy')])"));
		assertTrue(rows("(0, None)").isEmpty());
		assertTrue(rows("(0, [])").isEmpty());
		assertEquals(List.of(List.of("a", "b")), rows("(0, ['a', 'b'])"));
	}
}
