// Stand-in for the chat server the app reaches at its XMPP host on port 5222, which can't be had
// here. No served package covers what the app's Smack 3.2.1 client calls (Apache Vysper keeps
// offline messages only for delivery on presence, has no XEP-0013 retrieval, and offers TLS only),
// so this is a small working replacement on 127.0.0.1: the stream, the plain-socket login Smack
// does when the server offers no SASL mechanism (jabber:iq:auth, XEP-0078) against the users of
// the stand-in server's state, message routing between users, offline storage for users with no
// available session and its retrieval (XEP-0013 fetch and purge). Other requests get an empty
// result. The app's host name must resolve to this machine (see the hosts line in .ci/run).
package xmppserver;

import appserver.Data;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class XmppServer {

	/** The port the app names. */
	public static final int PORT = 5222;
	private static final String OFFLINE = "http://jabber.org/protocol/offline";

	private final Data data;
	private final ServerSocket listener;
	private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	/** Messages kept for users with no available session, by user name, oldest first. */
	public final Map<String, List<El>> offline = new ConcurrentHashMap<String, List<El>>();

	/** Listens on 127.0.0.1:PORT; users and passwords are the "users" rows of the state. */
	public XmppServer(Data data) throws IOException {
		this.data = data;
		listener = new ServerSocket();
		listener.setReuseAddress(true);
		listener.bind(new InetSocketAddress("127.0.0.1", PORT));
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Session session = new Session(listener.accept());
					sessions.add(session);
					Thread t = new Thread(session, "xmpp-session");
					t.setDaemon(true);
					t.start();
				}
			} catch (IOException closed) {
				// stop()
			}
		}, "xmpp-accept");
		accept.setDaemon(true);
		accept.start();
	}

	public void stop() throws IOException {
		listener.close();
		for (Session session : sessions) {
			session.close();
		}
	}

	private class Session implements Runnable {
		final Socket socket;
		Writer out;
		String domain;
		String user;
		String jid;
		boolean available;

		Session(Socket socket) {
			this.socket = socket;
		}

		public void run() {
			try {
				out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
				XmlPullParser in = new MXParser();
				in.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				in.setInput(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				for (int e = in.next(); e != XmlPullParser.END_DOCUMENT; e = in.next()) {
					if (e == XmlPullParser.START_TAG && in.getDepth() == 1) {
						domain = in.getAttributeValue(null, "to");
						send("<?xml version='1.0'?><stream:stream xmlns='jabber:client'"
								+ " xmlns:stream='http://etherx.jabber.org/streams' id='" + UUID.randomUUID()
								+ "' from='" + El.esc(domain) + "' version='1.0'><stream:features/>");
					} else if (e == XmlPullParser.START_TAG && in.getDepth() == 2) {
						handle(El.read(in));
					} else if (e == XmlPullParser.END_TAG && in.getDepth() == 1) {
						break;
					}
				}
			} catch (Exception e) {
				// the client went away
			} finally {
				close();
			}
		}

		void handle(El stanza) {
			if (stanza.name.equals("iq")) {
				iq(stanza);
			} else if (stanza.name.equals("presence") && user != null) {
				// Any presence whose type is not "unavailable" only marks this session as
				// available. That includes subscribe, probe and error presences, and nothing is
				// forwarded to contacts. A standard XMPP server treats subscription presences as
				// subscription requests and broadcasts availability to subscribed contacts.
				available = !"unavailable".equals(stanza.attrs.get("type"));
			} else if (stanza.name.equals("message") && user != null) {
				route(stanza);
			}
		}

		void iq(El iq) {
			String type = iq.attrs.get("type");
			String id = El.esc(iq.attrs.get("id"));
			El query = iq.kids.isEmpty() ? null : iq.kids.get(0);
			if (query == null || !("get".equals(type) || "set".equals(type))) {
				return;
			}
			if (query.ns.equals("jabber:iq:auth") && type.equals("get")) {
				send("<iq type='result' id='" + id + "'><query xmlns='jabber:iq:auth'><username>"
						+ El.esc(query.text("username")) + "</username><password/><resource/></query></iq>");
			} else if (query.ns.equals("jabber:iq:auth")) {
				JsonObject row = data.find("users", "username", query.text("username"));
				if (row != null && row.get("password").getAsString().equals(query.text("password"))) {
					user = row.get("username").getAsString();
					jid = user + "@" + domain + "/" + query.text("resource");
					send("<iq type='result' id='" + id + "' to='" + El.esc(jid) + "'/>");
				} else {
					send("<iq type='error' id='" + id + "'><error code='401' type='auth'>"
							+ "<not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
				}
			} else if (user == null) {
				send("<iq type='error' id='" + id + "'><error code='401' type='auth'>"
						+ "<not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
			} else if (query.ns.equals(OFFLINE) && query.child("fetch") != null) {
				// Each stored message goes out with its node; they stay stored until a purge.
				List<El> stored = offline.getOrDefault(user, new ArrayList<El>());
				for (int i = 0; i < stored.size(); i++) {
					String xml = stored.get(i).xml("jabber:client");
					send(xml.substring(0, xml.length() - "</message>".length()) + "<offline xmlns='" + OFFLINE
							+ "'><item node='" + i + "'/></offline></message>");
				}
				send("<iq type='result' id='" + id + "'/>");
			} else if (query.ns.equals(OFFLINE) && query.child("purge") != null) {
				offline.remove(user);
				send("<iq type='result' id='" + id + "'/>");
			} else {
				// A get or set in a namespace handled nowhere above is answered with an empty
				// result in that namespace, so a roster request, for example, gets an empty
				// roster. A standard XMPP server answers a namespace it does not support with a
				// service-unavailable error instead.
				send("<iq type='result' id='" + id + "'><" + query.name + " xmlns='" + El.esc(query.ns) + "'/></iq>");
			}
		}

		/**
		 * To every available session of the addressee (only the named resource if there is one);
		 * kept offline when there is none and the message has a body.
		 */
		void route(El message) {
			String to = message.attrs.get("to");
			if (to == null) {
				return;
			}
			String name = to.split("@")[0];
			String resource = to.contains("/") ? to.substring(to.indexOf('/')) : null;
			message.attrs.put("from", jid);
			boolean delivered = false;
			for (Session session : sessions) {
				if (name.equals(session.user) && session.available
						&& (resource == null || session.jid.endsWith(resource))) {
					session.send(message.xml("jabber:client"));
					delivered = true;
				}
			}
			if (!delivered && message.child("body") != null && data.find("users", "username", name) != null) {
				offline.computeIfAbsent(name, k -> new CopyOnWriteArrayList<El>()).add(message);
			}
		}

		synchronized void send(String xml) {
			try {
				out.write(xml);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			sessions.remove(this);
			try {
				socket.close();
			} catch (IOException ignored) {
				// already closed
			}
		}
	}

	/** One element of a stanza: name, namespace, attributes, text and children. */
	public static class El {
		public final String name;
		public final String ns;
		public final Map<String, String> attrs = new LinkedHashMap<String, String>();
		public final List<El> kids = new ArrayList<El>();
		public final StringBuilder text = new StringBuilder();

		El(String name, String ns) {
			this.name = name;
			this.ns = ns;
		}

		/** Reads the element the parser is on, up to its end tag. */
		static El read(XmlPullParser in) throws Exception {
			El el = new El(in.getName(), in.getNamespace());
			for (int i = 0; i < in.getAttributeCount(); i++) {
				String prefix = in.getAttributePrefix(i);
				el.attrs.put(prefix == null ? in.getAttributeName(i) : prefix + ":" + in.getAttributeName(i),
						in.getAttributeValue(i));
			}
			for (int e = in.next(); e != XmlPullParser.END_TAG; e = in.next()) {
				if (e == XmlPullParser.START_TAG) {
					el.kids.add(read(in));
				} else if (e == XmlPullParser.TEXT) {
					el.text.append(in.getText());
				}
			}
			return el;
		}

		public El child(String name) {
			for (El kid : kids) {
				if (kid.name.equals(name)) {
					return kid;
				}
			}
			return null;
		}

		public String text(String child) {
			El kid = child(child);
			return kid == null ? null : kid.text.toString();
		}

		String xml(String parentNs) {
			StringBuilder b = new StringBuilder("<").append(name);
			if (!ns.equals(parentNs)) {
				b.append(" xmlns='").append(esc(ns)).append('\'');
			}
			for (Map.Entry<String, String> a : attrs.entrySet()) {
				b.append(' ').append(a.getKey()).append("='").append(esc(a.getValue())).append('\'');
			}
			b.append('>').append(esc(text.toString()));
			for (El kid : kids) {
				b.append(kid.xml(ns));
			}
			return b.append("</").append(name).append('>').toString();
		}

		static String esc(String s) {
			return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
					.replace("'", "&apos;").replace("\"", "&quot;");
		}
	}
}
