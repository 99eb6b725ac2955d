/*
 * Frames messages over a connected Bluetooth thread with a 4-byte big-endian length prefix.
 * Incoming bytes pile up in a growable buffer through addNetworkBytes. read() returns at most one
 * complete message per call, or null. send writes the length and then the payload. The constructor
 * registers the reader with its thread.
 */
package zalrelio.bluetooth;

import selvevio.pubsub.BasicNetworkInterface;
import selvevio.pubsub.FastByteArrayInputStream;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.logging.Logger;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class BlueToothReader implements BasicNetworkInterface {
	private static Logger LOG = Logger.getLogger("bluetooth");
	ChannelBuffer buf = ChannelBuffers.dynamicBuffer(16384);
	/**
	 * -1 means no length header is pending. A length that has been read survives across calls, so
	 * a header 0,0,0,5 followed by only 3 bytes returns null and keeps 5 until the rest arrives.
	 */
	int expectingBytes = -1;
	byte [] b = new byte[16384];
	BlueToothConnectedThread btct;

	public BlueToothReader(BlueToothConnectedThread btct) {
		this.btct = btct;
		btct.setReader(this);
	}

	public void addNetworkBytes(byte[] b, int bytes) {
		buf.writeBytes(b,0,bytes);
	}

	@Override
	public FastByteArrayInputStream read() {
		FastByteArrayInputStream bais = null;
		// each message is prefixed with its length as a 4 byte int
		if( expectingBytes == -1 ) {
			if( buf.readableBytes() >= 4 ) {
				expectingBytes= buf.readInt();
				// A negative length is dropped and its 4 bytes are skipped.
				if( expectingBytes < 0 ) {
					expectingBytes = -1;
				}
			}
		}
		if( expectingBytes >= 0 && buf.readableBytes() >= expectingBytes ) {
			if( expectingBytes > b.length ) {
				b = new byte[expectingBytes];
			}
			buf.readBytes(b,0,expectingBytes);
			bais = new FastByteArrayInputStream(b,expectingBytes);
			expectingBytes = -1;
		}

		return bais;
	}

	@Override
	public void send(ByteArrayOutputStream baos) {
		// Compacts the receive buffer by discarding bytes already consumed by read().
		buf.discardReadBytes();
		int len = baos.size();
		btct.write(ByteBuffer.allocate(4).putInt(len).array());
		btct.write(baos.toByteArray());
	}
}
