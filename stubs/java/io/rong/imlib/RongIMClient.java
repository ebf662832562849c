/*
 * Stand-in for the Rong IM SDK's client types (io.rong.imlib), with only the members that the app
 * calls; README.md names it.
 */
package io.rong.imlib;

import android.os.Parcelable;

public class RongIMClient {

	public static class Group {
		private final String id;
		private final String name;
		private final String portraitUri;

		public Group(String id, String name, String portraitUri) {
			this.id = id;
			this.name = name;
			this.portraitUri = portraitUri;
		}

		public String getName() {
			return name;
		}

		public String getPortraitUri() {
			return portraitUri;
		}
	}

	/**
	 * UserInfo extends Group in this stub, unlike the SDK, where the two are separate classes.
	 */
	public static class UserInfo extends Group {
		public UserInfo(String id, String name, String portraitUri) {
			super(id, name, portraitUri);
		}
	}

	/**
	 * This stub has only two types; the SDK's enum also has others, such as DISCUSSION, CHATROOM
	 * and SYSTEM.
	 */
	public enum ConversationType {
		PRIVATE, GROUP;

		public String getName() {
			return name().toLowerCase();
		}
	}

	/** A message's content; the kit hands it around in intents. */
	public abstract static class MessageContent implements Parcelable {
		@Override
		public int describeContents() {
			return 0;
		}
	}

	public static class Message {
		private final int messageId;
		private final MessageContent content;

		public Message(int messageId, MessageContent content) {
			this.messageId = messageId;
			this.content = content;
		}

		public MessageContent getContent() {
			return content;
		}

		public String getObjectName() {
			return content.getClass().getSimpleName();
		}

		public int getMessageId() {
			return messageId;
		}
	}

	public abstract static class ConnectCallback {
		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);

		public enum ErrorCode {
			TOKEN_INCORRECT, NETWORK_UNAVAILABLE;

			public String getMessage() {
				return name().toLowerCase().replace('_', ' ');
			}
		}
	}

	public interface ConnectionStatusListener {
		enum ConnectionStatus {
			CONNECTED, DISCONNECTED
		}
	}
}
