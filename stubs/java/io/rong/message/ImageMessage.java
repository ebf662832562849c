/*
 * Stand-in for the Rong IM SDK's image message: a local and a remote URI.
 */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.RongIMClient;

/**
 * Unlike the SDK's, this has no CREATOR.
 */
public class ImageMessage extends RongIMClient.MessageContent {

	private final Uri localUri;
	private final Uri remoteUri;

	public ImageMessage(Uri localUri, Uri remoteUri) {
		this.localUri = localUri;
		this.remoteUri = remoteUri;
	}

	public Uri getLocalUri() {
		return localUri;
	}

	public Uri getRemoteUri() {
		return remoteUri;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(localUri, flags);
		dest.writeParcelable(remoteUri, flags);
	}
}
