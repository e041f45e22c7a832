// Starts the chat server: a real XMPP server, Apache Vysper 0.7 (Maven Central, test scope), in its own JVM on
// 127.0.0.1 with Vysper's in-memory accounts; no replacement. Its TLS key (smack asks for STARTTLS) is made by the
// JDK's keytool. Its own JVM, because Robolectric puts Conscrypt first among the security providers, and neither the
// JDK's TLS nor MINA 2.0.2's SslFilter works on top of it. TLS 1.2 only: with 1.3, Conscrypt's client socket under
// smack 3.2.1 at times reads the reply to the stream restart only after its next write.
package stub.xmpp;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.XMPPServer;

/**
 * 用法：XmppServer xmpp = XmppServer.start(); xmpp.addUser("1001", "1"); ... xmpp.stop();
 * start() 在 127.0.0.1 的空闲端口启动，并把系统属性 tornetra.xmpp.host / tornetra.xmpp.port 指向它；
 * stop() 之后它们仍指向那个端口，app 连不上，而不是去连真的主机。
 * 服务名(域)就是 127.0.0.1，因为 smack 把连接的主机名当作流的 to。
 */
public class XmppServer {
	public static final String HOST_PROPERTY = "tornetra.xmpp.host";
	public static final String PORT_PROPERTY = "tornetra.xmpp.port";
	public static final String DOMAIN = "127.0.0.1";
	private static final String KEY_PASSWORD = "xmppstub";
	private static File keystore;

	private final Process process;
	private final PrintStream commands;
	private final BufferedReader answers;
	private final int port;

	private XmppServer() throws Exception {
		process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djdk.tls.server.protocols=TLSv1.2", "-cp",
				System.getProperty("java.class.path"), XmppServer.class.getName(), keystore().getPath())
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		commands = new PrintStream(process.getOutputStream(), true, "UTF-8");
		answers = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		port = Integer.parseInt(answer("port "));
	}

	public static XmppServer start() {
		try {
			XmppServer xmpp = new XmppServer();
			System.setProperty(HOST_PROPERTY, DOMAIN);
			System.setProperty(PORT_PROPERTY, String.valueOf(xmpp.port));
			return xmpp;
		} catch (Exception e) {
			throw new IllegalStateException("cannot start the XMPP server", e);
		}
	}

	/** 帐号：用户名是 uid，密码是 auth(和 app 的 XmppTool 登录一致) */
	public synchronized void addUser(String uid, String password) {
		commands.println("add " + uid + " " + password);
		answer("ok");
	}

	public int port() {
		return port;
	}

	public synchronized void stop() {
		if (process.isAlive()) {
			commands.println("stop");
			try {
				if (!process.waitFor(10, TimeUnit.SECONDS)) {
					process.destroyForcibly();
				}
			} catch (InterruptedException e) {
				process.destroyForcibly();
			}
		}
	}

	private String answer(String prefix) {
		try {
			for (String line; (line = answers.readLine()) != null;) {
				if (line.startsWith(prefix)) {
					return line.substring(prefix.length());
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("the XMPP server stopped");
	}

	/** 自签名的 JKS 证书，每个 JVM 做一次 */
	private static synchronized File keystore() throws Exception {
		if (keystore == null) {
			File file = new File(Files.createTempDirectory("xmpp-stub").toFile(), "server.jks");
			Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
					"-genkeypair", "-alias", "xmpp", "-keyalg", "RSA", "-keysize", "2048", "-validity", "7",
					"-dname", "CN=" + DOMAIN, "-storetype", "JKS", "-keystore", file.getPath(),
					"-storepass", KEY_PASSWORD, "-keypass", KEY_PASSWORD).redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes());
			if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0 || !file.isFile()) {
				throw new IllegalStateException("keytool failed: " + out);
			}
			file.getParentFile().deleteOnExit();
			file.deleteOnExit();
			keystore = file;
		}
		return keystore;
	}

	/**
	 * 子进程：起 Vysper，打印 "port N"；从标准输入读 "add uid 密码"(答 "ok")，读到 "stop" 或输入结束就退出
	 */
	public static void main(String[] args) throws Exception {
		MemoryStorageProviderRegistry storage = new MemoryStorageProviderRegistry();
		final NioSocketAcceptor acceptor = new NioSocketAcceptor();
		XMPPServer server = new XMPPServer(DOMAIN);
		server.setStorageProviderRegistry(storage);
		server.setTLSCertificateInfo(new File(args[0]), KEY_PASSWORD);
		server.addEndpoint(new Endpoint() {
			private ServerRuntimeContext context;

			public void setServerRuntimeContext(ServerRuntimeContext context) {
				this.context = context;
			}

			/** 和 Vysper 的 TCPEndpoint 一样，只是只听 127.0.0.1 的空闲端口 */
			public void start() throws IOException {
				acceptor.getFilterChain().addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
				XmppIoHandlerAdapter adapter = new XmppIoHandlerAdapter();
				adapter.setServerRuntimeContext(context);
				acceptor.setHandler(adapter);
				acceptor.setReuseAddress(true);
				acceptor.bind(new InetSocketAddress(InetAddress.getByName(DOMAIN), 0));
			}

			public void stop() {
				acceptor.unbind();
				acceptor.dispose();
			}
		});
		server.start();
		PrintStream out = new PrintStream(System.out, true, "UTF-8");
		out.println("port " + ((InetSocketAddress) acceptor.getLocalAddress()).getPort());
		AccountManagement accounts = (AccountManagement) storage.retrieve(AccountManagement.class);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.equals("stop");) {
			String[] p = line.split(" ");
			accounts.addUser(EntityImpl.parse(p[1] + "@" + DOMAIN), p[2]);
			out.println("ok");
		}
		server.stop();
		System.exit(0);
	}
}
