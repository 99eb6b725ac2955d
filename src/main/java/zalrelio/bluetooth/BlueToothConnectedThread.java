/*
 * Runs a blocking read loop on a connected Bluetooth socket and hands each filled part of one
 * 1024-byte buffer, with its length, to the reader until the stream ends or throws. Meanwhile
 * write sends bytes on the caller's thread. setReader has to be called before start, because run
 * passes every chunk to the reader.
 */
package zalrelio.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Owns a connected BluetoothSocket: writes to it, and passes every chunk read from it to the
 * BlueToothReader until the socket closes.
 */
public class BlueToothConnectedThread extends Thread {
	private static Logger LOG = Logger.getLogger("bluetooth");
	private final BluetoothSocket socket;
	private final Activity activity;
	private BlueToothReader reader;

	public BlueToothConnectedThread(BluetoothSocket socket, Activity activity) {
		this.socket = socket;
		this.activity = activity;
	}

	public void setReader(BlueToothReader reader) {
		this.reader = reader;
	}

	public void run() {
		byte[] buffer = new byte[1024];
		try {
			InputStream in = socket.getInputStream();
			// The same buffer is reused for every read, so the reader has to take the bytes it
			// needs before the next read overwrites them.
			for (int bytes; (bytes = in.read(buffer)) >= 0;) {
				reader.addNetworkBytes(buffer, bytes);
			}
		} catch (IOException e) {
			// An IOException ends the loop and is logged, not rethrown, so the thread just
			// finishes.
			LOG.log(Level.INFO, "bluetooth link closed", e);
		}
	}

	public void write(byte[] bytes) {
		try {
			OutputStream out = socket.getOutputStream();
			out.write(bytes);
		} catch (IOException e) {
			// A failed write is logged and goes no further, so the caller is not told that the
			// bytes were not sent.
			LOG.log(Level.WARNING, "bluetooth write failed", e);
		}
	}
}
