package zalrelio.bluetooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BlueTooth extends Thread{
	private static final String NAME = "chat";
	private static final int REQUEST_ENABLE_BT = 99;
	private static UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static Logger LOG = Logger.getLogger("bluetooth");
	private BluetoothServerSocket mmServerSocket;
	private BluetoothSocket mmSocket;
	private BluetoothDevice mmDevice;
	BluetoothAdapter mBluetoothAdapter = null;
	private BroadcastReceiver mReceiver;
	static volatile BluetoothDevice device = null;
	private ArrayList<BluetoothDevice> offeredDevices = new ArrayList<BluetoothDevice>();
	private Activity activity;
	private BlueToothConnectedThread btct;
	public BlueToothReader bthr;

	private static enum BlueToothClientOrServer {
		NO, CLIENT, SERVER
	};

	private BlueToothClientOrServer iAm = BlueToothClientOrServer.NO;

	public boolean getAdapterAndEnable(Activity activity) {
		boolean ok = true;
		this.activity = activity;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			// Device does not support Bluetooth
			ok = false;
		} else {
			// Device support Bluetooth
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			}
			mBluetoothAdapter.startDiscovery();
			// Register the BroadcastReceiver
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			LOG.log(Level.INFO,"mReceiver is "+mReceiver);
			LOG.log(Level.INFO,"filter is "+filter);
			LOG.log(Level.INFO,"activity is "+activity);
			activity.registerReceiver(mReceiver, filter); // unregistered again in cancel()

			Intent discoverableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(
					BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			activity.startActivity(discoverableIntent);
			LOG.info("Enabled");
		}
		return ok;
	}

	public void setUpServerBlueToothSocket() {
		// Use a temporary object that is later assigned to mmServerSocket
		BluetoothServerSocket tmp = null;

		// Get a BluetoothServerSocket to listen for requests
		// from other devices
		try {
			LOG.info("Getting socket now");
			tmp = mBluetoothAdapter
					.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
		} catch (IOException e) {
			LOG.log(Level.WARNING, "could not listen for player 2", e);
		}
		mmServerSocket = tmp;
		LOG.info("mmServerSocket is " + mmServerSocket);
		this.iAm = BlueToothClientOrServer.SERVER;
	}

	public void run() {
		if (this.iAm == BlueToothClientOrServer.CLIENT) {
			startClientRun();
		} else if (this.iAm == BlueToothClientOrServer.SERVER) {
			serverRun();
		} else {
			throw new RuntimeException(
					"Not setup correctly, need to say if client or server");
		}
	}

	private void serverRun() {
		BluetoothSocket socket = null;
		// Keep listening until exception occurs or a socket is returned; without a server socket
		// there is nothing to listen on
		while (mmServerSocket != null) {
			try {
				LOG
						.info("**** STARTING THE SERVER SOCKET NOW");
				socket = mmServerSocket.accept();
				LOG
						.info("*** Accepted connection now");

			} catch (IOException e) {
				break;
			}
			// If a connection was accepted
			if (socket != null) {
				// Do work to manage the connection (in a separate
				// thread)
				btct = new BlueToothConnectedThread(socket,activity);
				bthr = new BlueToothReader(btct);
				btct.start();
				try {
					mmServerSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
		}

	}

	public void cancel(Activity activity) {
		if (mReceiver != null) {
			activity.unregisterReceiver(mReceiver);
		}
		try {
			mmServerSocket.close();
		} catch (Exception ee) {

		}
	}

	public void enableReceive() {
		mReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// When discovery finds a device
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					// Get the BluetoothDevice object from the Intent
					BluetoothDevice d = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					// Add the device to the list offered to the user, unless already known
					boolean found = false;
					for( BluetoothDevice dd : offeredDevices ) {
						found = (dd.getAddress().compareTo(d.getAddress()) == 0);
						if( found ) {
							break;
						}
					}
					if( !found ) {
						offeredDevices.add(d);
						LOG.info("Found "+d.getName());
						if( device == null ) {
							displayChoiceOfDevices();
						}
					}
				}
			}

		};

	}

	private void displayChoiceOfDevices() {
		int size = offeredDevices.size();
		final String items[] = new String[size];
		int i = 0;
		for( BluetoothDevice d : offeredDevices ) {
			// a device whose name is not known yet shows its address
			items[i++] = d.getName() == null ? d.getAddress() : d.getName();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Pick a Bluetooth device");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				Toast.makeText(activity.getApplicationContext(), items[item],
						Toast.LENGTH_SHORT).show();
				device = offeredDevices.get(item);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	public void clientConnectThread() {
		assignPairedDevice();
		this.iAm = BlueToothClientOrServer.CLIENT;
	}

	private void assignPairedDevice() {
		// Check to see if there are already paired devices to display
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
				.getBondedDevices();
		if (pairedDevices.size() > 0) {
			// Loop through paired devices
			for (BluetoothDevice pairedDevice : pairedDevices) {
				// Add the device to the list offered to the user
				offeredDevices.add(pairedDevice);
			}
		}
		if (offeredDevices.size() > 0) {
			displayChoiceOfDevices();
		}

	}

	private void startClientRun() {
		// wait up to a minute for the user to pick a device
		for (int i = 0; i < 300; i++) {
			if (device != null) {
				break;
			}
			try {
				Thread.yield();
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
		}
		LOG.info("HERE 3 device is ["+device+"]");
		if (device != null) {
			BluetoothSocket tmp = null;
			mmDevice = device;
			
			LOG.info("HERE 4");
			// Get a BluetoothSocket to connect with the given
			// BluetoothDevice
			try {
				// MY_UUID is the app's UUID string, also used
				// by the server code
				tmp = device
						.createRfcommSocketToServiceRecord(MY_UUID);
			} catch (IOException e) {
				LOG.log(Level.WARNING, "could not make a socket to " + device, e);
				return;
			}
			mmSocket = tmp;
			LOG.info("HERE 5 mmSocket is ["+mmSocket+"]");

			// Cancel discovery because it will slow down the
			// connection
			mBluetoothAdapter.cancelDiscovery();

			try {
				// Connect the device through the socket.
				// This will block until it succeeds or
				// throws an exception
				LOG.info("**** Connecting to server now using socket["+mmSocket+"]");
				mmSocket.connect();
			} catch (IOException connectException) {
				// Unable to connect; close the socket and get
				// out
				try {
					mmSocket.close();
				} catch (IOException closeException) {
				}
				return;
			}

			// Do work to manage the connection (in a separate
			// thread)
			btct = new BlueToothConnectedThread(mmSocket,activity);
			bthr = new BlueToothReader(btct);
			btct.start();
		}
	}
}
