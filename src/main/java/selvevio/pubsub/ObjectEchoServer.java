package selvevio.pubsub;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.serialization.ClassResolvers;
import org.jboss.netty.handler.codec.serialization.ObjectDecoder;
import org.jboss.netty.handler.codec.serialization.ObjectEncoder;

/**
 * Player 0's end of a TCP game: listens on a port and exchanges length-prefixed scenes with the
 * player that connects.
 */
public class ObjectEchoServer implements BasicNetworkInterface {

	private final int port;
	private final ObjectEchoServerHandler handler = new ObjectEchoServerHandler();

	public ObjectEchoServer(int port) {
		this.port = port;
	}

	/** Binds the port and returns; connections are served on Netty's threads. */
	public void run() {
		ServerBootstrap bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
				Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
		bootstrap.setPipelineFactory(pipelineEndingWith(handler));
		bootstrap.bind(new InetSocketAddress(port));
	}

	/** Integer lengths and byte[] bodies in and out, as the handlers write them. */
	static ChannelPipelineFactory pipelineEndingWith(final ChannelHandler handler) {
		return new ChannelPipelineFactory() {
			public ChannelPipeline getPipeline() {
				return Channels.pipeline(new ObjectEncoder(),
						new ObjectDecoder(ClassResolvers.cacheDisabled(getClass().getClassLoader())),
						handler);
			}
		};
	}

	@Override
	public void send(ByteArrayOutputStream baos) {
		handler.send(baos);
	}

	@Override
	public FastByteArrayInputStream read() {
		return handler.getLastMessage();
	}
}
