/*
 * Contract for sending a byte stream and reading one received message.
 */
package selvevio.pubsub;

import java.io.ByteArrayOutputStream;

public interface BasicNetworkInterface {
	public void send(ByteArrayOutputStream baos);
	public FastByteArrayInputStream read();
}
