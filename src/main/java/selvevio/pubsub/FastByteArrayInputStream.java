/*
 * Serves bytes straight out of the given array up to count, moving pos forward as they are read.
 * The array is kept, not copied, so writes to buf before reading show through, and neither read
 * nor skip ever goes past count.
 */
package selvevio.pubsub;

import java.io.InputStream;

/**
 * An InputStream over the first count bytes of buf, read in place without copying.
 */
public class FastByteArrayInputStream extends InputStream {
	protected byte[] buf;
	protected int count;
	protected int pos = 0;

	public FastByteArrayInputStream(byte[] buf, int count) {
		this.buf = buf;
		this.count = count;
	}

	@Override
	public int available() {
		return count - pos;
	}

	@Override
	public int read() {
		return (pos < count) ? (buf[pos++] & 0xff) : -1;
	}

	@Override
	public int read(byte[] b, int off, int len) {
		if (len == 0) {
			return 0;
		}
		if (pos >= count) {
			return -1;
		}
		len = Math.min(len, count - pos);
		System.arraycopy(buf, pos, b, off, len);
		pos += len;
		return len;
	}

	@Override
	public long skip(long n) {
		// A negative n, or pos already at count, skips nothing; with count 10, pos 8 and n 5, it
		// skips 2.
		n = Math.max(0, Math.min(n, count - pos));
		pos += n;
		return n;
	}
}
