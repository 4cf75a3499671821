/*
 * Shuts down the printer link held in MSDApplication's static fields: the output stream, the input
 * stream and then the socket are closed in turn, and all of them are cleared.
 */
package com.bluetoothprint;

import com.MSDApplication;

import java.io.IOException;

/** The Bluetooth printer connection, kept in MSDApplication's socket and streams. */
public class PrintDataService {

	/** Closes the printer connection; does nothing when none is open. */
	public static void disconnect() {
		try {
			if (MSDApplication.outputStream != null) {
				MSDApplication.outputStream.close();
			}
			if (MSDApplication.inputStream != null) {
				MSDApplication.inputStream.close();
			}
			if (MSDApplication.bluetoothSocket != null) {
				MSDApplication.bluetoothSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// These are cleared outside the try, so even when a close throws, the shared state still
		// ends up marked as disconnected.
		MSDApplication.outputStream = null;
		MSDApplication.inputStream = null;
		MSDApplication.bluetoothSocket = null;
		MSDApplication.bluetooth_is_open = false;
	}
}
