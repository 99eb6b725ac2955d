package selvevio.pubsub;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

/**
 * Player 1's end of a TCP game: connects to player 0's ObjectEchoServer and exchanges
 * length-prefixed scenes with it.
 */
public class ObjectEchoClient implements BasicNetworkInterface {

	private final String host;
	private final int port;
	private final ObjectEchoClientHandler handler = new ObjectEchoClientHandler();

	public ObjectEchoClient(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/** Connects and returns once connected. */
	public void run() {
		ClientBootstrap bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(
				Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
		bootstrap.setPipelineFactory(ObjectEchoServer.pipelineEndingWith(handler));
		ChannelFuture connected = bootstrap.connect(new InetSocketAddress(host, port));
		// Netty reports the connect before the handler hears of it, so hand the channel on here.
		handler.chan = connected.awaitUninterruptibly().getChannel();
	}

	@Override
	public void send(ByteArrayOutputStream baos) {
		handler.setPending(baos);
	}

	@Override
	public FastByteArrayInputStream read() {
		return handler.getLastMessage();
	}
}
