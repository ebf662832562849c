/*
 * Stand-in: the connection status that the app reports to the Rong IM kit and that
 * RongIM.getCurrentConnectionStatus() answers.
 */
package io.rong.imlib;

public class DDRonListener {

	private static RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

	public static void onChange(RongIMClient.ConnectionStatusListener.ConnectionStatus newStatus) {
		status = newStatus;
	}

	public static RongIMClient.ConnectionStatusListener.ConnectionStatus getStatus() {
		return status;
	}
}
