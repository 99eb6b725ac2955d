/*
 * A Netty client handler that rebuilds length-prefixed messages from what the pipeline delivers.
 * messageReceived appends each incoming Integer or byte array to one growing buffer. Polling
 * getLastMessage then takes one complete frame per call, made of a four-byte length and then that
 * many bytes. The buffer and the frame state are kept between calls, so partial frames carry over.
 * setPending sends in the same length-then-bytes layout and needs channelConnected to have set the
 * channel first.
 */
package selvevio.pubsub;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelState;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

public class ObjectEchoClientHandler extends SimpleChannelUpstreamHandler {

    private static final Logger logger = Logger.getLogger(
    		ObjectEchoClientHandler.class.getName());

    /**
     * Assigned only in channelConnected, so setPending dereferences it and must not run before the
     * connection is up.
     */
    Channel chan;
    ByteArrayOutputStream toSend;
    
    private final AtomicLong transferredMessages = new AtomicLong();

    public long getTransferredMessages() {
        return transferredMessages.get();
    }
    
    private final ChannelBuffer buf = ChannelBuffers.dynamicBuffer();
    /**
     * Length of the frame being awaited, or -1 while its four-byte length prefix has not yet been
     * read.
     */
    int expectingBytes = -1;
    /**
     * Reused target for frame bodies, replaced by a larger array when a frame exceeds its size.
     */
    byte[] bytes = new byte[16*1024];
    
    
    @Override
    public void handleUpstream(
            ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
        if (e instanceof ChannelStateEvent) {
            if (((ChannelStateEvent) e).getState() != ChannelState.INTEREST_OPS) {
                logger.info(e.toString());
            }
        }
        super.handleUpstream(ctx, e);
    }

    @Override
    public void channelConnected(
            ChannelHandlerContext ctx, ChannelStateEvent e) {
	    	chan = e.getChannel();
	}

    @Override
    public void messageReceived(
            ChannelHandlerContext ctx, MessageEvent e) {
    	transferredMessages.incrementAndGet();
    	Object message = e.getMessage();
    	// An Integer is written back as four bytes, so the buffer keeps the length prefix that
    	// getLastMessage parses.
    	if ( message instanceof  Integer ) {
        	buf.writeInt((Integer) message);
   	} else {
           	buf.writeBytes((byte[]) message);
   	}
    }

    @Override
    public void exceptionCaught(
            ChannelHandlerContext ctx, ExceptionEvent e) {
        logger.log(
                Level.WARNING,
                "Unexpected exception from downstream.",
                e.getCause());
        e.getChannel().close();
    }

    public FastByteArrayInputStream getLastMessage() {
    	FastByteArrayInputStream bais = null;
    	
    	// For example, a prefix of 10 with 6 body bytes buffered stores 10 and returns null; a
    	// later call with 10 bytes available returns the frame.
    	if ( expectingBytes == -1 && buf.readableBytes() >= 4 ) {
        	expectingBytes = buf.readInt();
        	// A negative length cannot frame a body, so the buffer is discarded and the connection
        	// is closed.
        	if ( expectingBytes < 0 ) {
        		expectingBytes = -1;
        		buf.clear();
        		if ( chan != null ) {
        			chan.close();
        		}
        		return null;
        	}
        }
    	if ( expectingBytes != -1 && buf.readableBytes() >= expectingBytes ) {
        	if ( expectingBytes > bytes.length ) {
        		bytes = new byte[expectingBytes];
        	}
        	ChannelBuffer cb = buf.readBytes(expectingBytes);
        	cb.readBytes(bytes, 0, expectingBytes);
        	bais = new FastByteArrayInputStream(bytes, expectingBytes);
        	expectingBytes = -1;
        }
    	return bais;
    }
	/**
	 * Writes the size before the bytes, matching the framing that getLastMessage reads on the
	 * receiving side.
	 */
	public void setPending(ByteArrayOutputStream baos) {
		chan.write(Integer.valueOf(baos.size()));
		chan.write(baos.toByteArray());
	}
}
