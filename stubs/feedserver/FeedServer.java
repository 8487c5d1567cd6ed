/*
 * Stand-in for the market-data feed server, which cannot be had here. It does that server's work
 * for the calls the library makes: it checks the login of its one user, keeps the user's
 * subscriptions and relays each packet it is given to the users subscribed to it. It makes up no
 * data: every packet comes from its standard input (or from relay() when started in-process).
 *
 * Start: FeedServer PORT USER PASSWORD. It listens on 127.0.0.1 for HTTP and for the TCP feed,
 * which a connection tells apart by its first bytes, the TCP login.
 * Each input line is one packet body, such as 1^4^1^date^INFY^...^; a line that starts with '#'
 * holds a binary packet's bytes in hex, service byte first.
 */
package feedserver;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class FeedServer implements Runnable
{
	// QUOTE and MDEPTH are also the key qualifiers that ask for quotes and for depth.
	private static final int ALL = 0, QUOTE = 1, MDEPTH = 2;

	private ServerSocket listener;
	private String user;
	private String password;
	private Hashtable sessions = new Hashtable();
	private int packetNumber = 0;

	/**
	 * One logged-in user: where its packets go, the keys it asked for and, for HTTP polling, the
	 * packets not yet fetched.
	 */
	private static class Session
	{
		OutputStream out;
		Vector keys = new Vector();
		Vector queue = new Vector();
	}

	public FeedServer(int port, String user, String password) throws IOException
	{
		this.user = user;
		this.password = password;
		listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		new Thread(this, "Feed server").start();
	}

	public int getPort()
	{
		return listener.getLocalPort();
	}

	public void stop() throws IOException
	{
		listener.close();
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length != 3)
		{
			System.out.println("usage: FeedServer PORT USER PASSWORD");
			return;
		}
		FeedServer server = new FeedServer(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("Feed server on 127.0.0.1:" + server.getPort() + " for user " + args[1]);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null)
		{
			try
			{
				if (line.trim().length() > 0) server.relay(line.trim());
			}
			catch (RuntimeException e)
			{
				System.out.println("Not a packet (" + e + "): " + line);
			}
		}
		server.stop();
		System.exit(0);
	}

	public void run()
	{
		while (!listener.isClosed())
		{
			try
			{
				final Socket socket = listener.accept();
				new Thread(new Runnable()
				{
					public void run()
					{
						try
						{
							// The TCP login is "1^" or "2^" and fields, or a GET of abc.asp?MP2000^...
							InputStream in = new BufferedInputStream(socket.getInputStream());
							in.mark(1024);
							byte[] first = new byte[1024];
							String start = new String(first, 0, Math.max(in.read(first), 0));
							in.reset();
							if (start.indexOf("MP2000^") != -1 || (start.length() > 1 && start.charAt(1) == '^'))
								serveTCP(socket, in);
							else
								serveHTTP(socket, in);
						}
						catch (IOException e)
						{
						}
					}
				}, "Feed server request").start();
			}
			catch (IOException e)
			{
			}
		}
	}

	private void serveTCP(Socket socket, InputStream in)
	{
		try
		{
			byte[] buffer = new byte[1024];
			String login = new String(buffer, 0, Math.max(in.read(buffer), 0));
			String loginUser, loginPassword;
			if (login.startsWith("GET "))
			{
				// GET http://host:port/abc.asp?MP2000^uid=U^pwd=P^service=S^group=G^ HTTP/1.0
				Hashtable values = new Hashtable();
				StringTokenizer st = new StringTokenizer(login.substring(login.indexOf("MP2000^") + 7, login.indexOf(" HTTP")), "^");
				while (st.hasMoreTokens())
				{
					String pair = st.nextToken();
					if (pair.indexOf('=') != -1) values.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
				}
				loginUser = (String) values.get("uid");
				loginPassword = (String) values.get("pwd");
			}
			else
			{
				// 2^U^P^S^G^ or, for the old feed, 1^U^P^1
				StringTokenizer st = new StringTokenizer(login, "^");
				st.nextToken();
				loginUser = st.nextToken();
				loginPassword = st.nextToken();
			}
			String refusal = checkLogin(loginUser, loginPassword);
			OutputStream out = socket.getOutputStream();
			out.write(("MP2000-" + (refusal == null ? "306^Login Successful^" : refusal)).getBytes());
			out.flush();
			if (refusal != null)
			{
				socket.close();
				return;
			}
			Session session = newSession(loginUser, out);
			BufferedReader commands = new BufferedReader(new InputStreamReader(in));
			String line;
			while ((line = commands.readLine()) != null)
			{
				int caret = line.indexOf('^');
				if (caret == -1) continue;
				String name = line.substring(0, caret).toUpperCase();
				command(session, loginUser, name.equals("ADD") ? "ADDKEY" : name.equals("DELETE") ? "DELETEKEY" : name, line.substring(caret + 1));
			}
		}
		catch (Exception e)
		{
			System.out.println("TCP connection ended: " + e);
		}
	}

	private String checkLogin(String loginUser, String loginPassword)
	{
		if (!user.equals(loginUser))
		{
			System.out.println("Refused login of unknown user " + loginUser);
			return "401^Unknown user^x^";
		}
		if (!password.equals(loginPassword))
		{
			System.out.println("Refused login of " + loginUser + ": bad password");
			return "401^Invalid password^x^";
		}
		System.out.println("Login of " + loginUser);
		return null;
	}

	private Session newSession(String loginUser, OutputStream out)
	{
		Session session = new Session();
		session.out = out;
		synchronized (sessions)
		{
			Session old = (Session) sessions.put(loginUser, session);
			if (old != null)
			{
				try
				{
					old.out.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		return session;
	}

	private void serveHTTP(Socket socket, InputStream stream)
	{
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(stream, "ISO-8859-1"));
			String request = in.readLine();
			String header;
			while ((header = in.readLine()) != null && header.length() > 0)
			{
			}
			if (request == null) return;
			String target = request.substring(request.indexOf(' ') + 1, request.lastIndexOf(' '));
			int question = target.indexOf('?');
			String path = question == -1 ? target : target.substring(0, question);
			path = path.substring(path.lastIndexOf('/') + 1);
			Hashtable query = new Hashtable();
			if (question != -1)
			{
				String params = target.substring(question + 1);
				if (params.indexOf(";deviceside=") != -1) params = params.substring(0, params.indexOf(";deviceside="));
				StringTokenizer st = new StringTokenizer(params, "&");
				while (st.hasMoreTokens())
				{
					String pair = st.nextToken();
					int equals = pair.indexOf('=');
					if (equals != -1) query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
				}
			}
			OutputStream out = socket.getOutputStream();
			if (path.equalsIgnoreCase("Connect"))
			{
				String loginUser = (String) query.get("UserId");
				String refusal = checkLogin(loginUser, (String) query.get("Password"));
				out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\n\r\n" + (refusal == null ? "306^Login Successful^x^" : refusal)).getBytes());
				out.flush();
				if (refusal == null)
				{
					newSession(loginUser, out);
					return; // the stream stays open and carries this user's packets
				}
			}
			else if (path.equalsIgnoreCase("Data"))
			{
				respond(out, poll((String) query.get("userID")));
			}
			else
			{
				String loginUser = (String) query.get("userID");
				Session session = session(loginUser);
				if (session != null) command(session, loginUser, path.toUpperCase(), (String) query.get("Keys"));
				respond(out, (session != null ? "OK" : "Not logged in").getBytes());
			}
			socket.close();
		}
		catch (Exception e)
		{
			System.out.println("HTTP request failed: " + e);
		}
	}

	private Session session(String loginUser)
	{
		return loginUser == null ? null : (Session) sessions.get(loginUser);
	}

	private void respond(OutputStream out, byte[] body) throws IOException
	{
		ByteArrayOutputStream response = new ByteArrayOutputStream();
		response.write(("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
		response.write(body);
		out.write(response.toByteArray());
		out.flush();
	}

	/**
	 * The packets queued for the user since its last poll, each as one writeUTF string of a
	 * running number, '^' and the body.
	 */
	private byte[] poll(String loginUser) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(bytes);
		Session session = session(loginUser);
		if (session != null)
		{
			synchronized (session.queue)
			{
				for (int i = 0; i < session.queue.size(); i++)
					data.writeUTF(session.queue.elementAt(i).toString());
				session.queue.removeAllElements();
			}
		}
		System.out.println("Poll by " + loginUser + ": " + bytes.size() + " bytes");
		return bytes.toByteArray();
	}

	/**
	 * ADDKEY, DELETEKEY, ADDDERIVATIVECHAIN and ADDSPREADCONTRACTS with their key list: "*", or a
	 * count followed by the keys, or one key alone.
	 */
	private void command(Session session, String loginUser, String name, String keyList)
	{
		System.out.println(name + " from " + loginUser + ": " + keyList);
		if (keyList == null) return;
		Vector keys = new Vector();
		StringTokenizer st = new StringTokenizer(keyList, "^");
		while (st.hasMoreTokens())
			keys.addElement(st.nextToken().trim().toUpperCase());
		if (keys.size() > 1 && isNumber((String) keys.elementAt(0))) keys.removeElementAt(0);
		synchronized (session.keys)
		{
			for (int i = 0; i < keys.size(); i++)
			{
				String key = (String) keys.elementAt(i);
				if (!name.equals("DELETEKEY"))
				{
					if (!session.keys.contains(key)) session.keys.addElement(key);
				}
				else if (key.equals("*"))
					session.keys.removeAllElements();
				else
				{
					for (int j = session.keys.size() - 1; j >= 0; j--)
					{
						String held = (String) session.keys.elementAt(j);
						if (held.equals(key) || (key.indexOf('!') == -1 && key.equals(keyScrip(held))))
							session.keys.removeElementAt(j);
					}
				}
			}
		}
	}

	private static boolean isNumber(String s)
	{
		for (int i = 0; i < s.length(); i++)
			if (!Character.isDigit(s.charAt(i))) return false;
		return s.length() > 0;
	}

	/**
	 * The scrip of a key source[.qualifier]!scrip[~sid], without its sid.
	 */
	private static String keyScrip(String key)
	{
		String scrip = key.substring(key.indexOf('!') + 1);
		return scrip.indexOf('~') == -1 ? scrip : scrip.substring(0, scrip.indexOf('~'));
	}

	/**
	 * Whether a key covers a quote or depth packet of that source, scrip and sid. A key without a
	 * qualifier covers both kinds, without a sid all contracts of the scrip, and without a source
	 * (a bare scrip) every source.
	 */
	private static boolean covers(String key, int kind, String source, String scrip, String sid)
	{
		if (key.equals("*")) return true;
		int bang = key.indexOf('!');
		if (bang != -1)
		{
			String prefix = key.substring(0, bang);
			int dot = prefix.indexOf('.');
			String keySource = dot == -1 ? prefix : prefix.substring(0, dot);
			String qualifier = dot == -1 ? "" : prefix.substring(dot + 1);
			if (!keySource.equals(source)) return false;
			if (qualifier.length() > 0 && !qualifier.equals(String.valueOf(kind))) return false;
		}
		String keySid = key.indexOf('~') == -1 ? null : key.substring(key.indexOf('~') + 1);
		return keyScrip(key).equalsIgnoreCase(scrip) && (keySid == null || keySid.equalsIgnoreCase(sid));
	}

	/**
	 * Relays one packet: an ASCII body, or '#' and the hex bytes of a binary packet. Quote and
	 * depth packets go to the users whose keys cover them, all others to every logged-in user.
	 */
	public void relay(String line)
	{
		byte[] framed;
		int kind = ALL;
		String source = null, scrip = null, sid = null;
		if (line.startsWith("#"))
		{
			byte[] payload = new byte[(line.length() - 1) / 2];
			for (int i = 0; i < payload.length; i++)
				payload[i] = (byte) Integer.parseInt(line.substring(1 + 2 * i, 3 + 2 * i), 16);
			int service = payload[0];
			kind = (service == 10 || service == 12) ? MDEPTH : QUOTE;
			source = String.valueOf(payload[1]);
			scrip = new String(payload, 12, payload[11]);
			framed = new byte[payload.length + 3];
			framed[0] = 27;
			framed[1] = (byte) (payload.length >> 8);
			framed[2] = (byte) payload.length;
			System.arraycopy(payload, 0, framed, 3, payload.length);
		}
		else
		{
			Vector fields = new Vector();
			int start = 0;
			for (int caret; (caret = line.indexOf('^', start)) != -1; start = caret + 1)
				fields.addElement(line.substring(start, caret).trim());
			if (start < line.length()) fields.addElement(line.substring(start));
			int service = Integer.parseInt((String) fields.elementAt(0));
			// quotes and depth: service^source^type^date^scrip[^sid]^...; UMC packets: service^source^UMC[^sid]^scrip^...
			boolean futures = service == 11 || service == 12 || service == 13 || service == 16 || service == 18;
			boolean umc = service >= 15 && service <= 18;
			if (service == 1 || service == 11 || service == 13 || service == 14 || service == 15 || service == 16) kind = QUOTE;
			if (service == 10 || service == 12 || service == 17 || service == 18) kind = MDEPTH;
			if (kind != ALL)
			{
				source = (String) fields.elementAt(1);
				scrip = (String) fields.elementAt(umc ? (futures ? 4 : 3) : 4);
				if (futures) sid = (String) fields.elementAt(umc ? 3 : 5);
			}
			byte[] body = line.getBytes();
			byte[] length = (body.length + "^").getBytes();
			framed = new byte[body.length + length.length + 2];
			framed[0] = 25;
			System.arraycopy(length, 0, framed, 1, length.length);
			System.arraycopy(body, 0, framed, 1 + length.length, body.length);
			framed[framed.length - 1] = 26;
		}
		int receivers = 0;
		synchronized (sessions)
		{
			Vector users = new Vector();
			for (Enumeration e = sessions.keys(); e.hasMoreElements();)
				users.addElement(e.nextElement());
			for (int i = 0; i < users.size(); i++)
			{
				Session session = (Session) sessions.get(users.elementAt(i));
				if (kind != ALL && !subscribed(session, kind, source, scrip, sid)) continue;
				receivers++;
				if (!line.startsWith("#"))
				{
					synchronized (session.queue)
					{
						session.queue.addElement(++packetNumber + "^" + line);
					}
				}
				try
				{
					synchronized (session.out)
					{
						session.out.write(framed);
						session.out.flush();
					}
				}
				catch (IOException e)
				{
					System.out.println("Connection of " + users.elementAt(i) + " closed");
					sessions.remove(users.elementAt(i));
				}
			}
		}
		System.out.println("Relayed to " + receivers + " user(s): " + line);
	}

	private static boolean subscribed(Session session, int kind, String source, String scrip, String sid)
	{
		synchronized (session.keys)
		{
			for (int i = 0; i < session.keys.size(); i++)
				if (covers((String) session.keys.elementAt(i), kind, source, scrip, sid)) return true;
		}
		return false;
	}
}
