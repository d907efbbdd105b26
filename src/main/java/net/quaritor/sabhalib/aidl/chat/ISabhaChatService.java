/*
 * Binder contract for the chat service: Proxy turns each method call into a transaction on the
 * remote binder, and Stub.onTransact reads the arguments back in the same order and calls the
 * matching method on the implementation. asInterface returns the local object when the binder
 * lives in the caller's process and a Proxy otherwise, so in-process calls skip marshalling.
 * Observers and callbacks travel as binders and are rewrapped on the receiving side by their own
 * asInterface. Nullable Parcelable arguments go through _Parcel, which frames them the same way on
 * both ends.
 */
package net.quaritor.sabhalib.aidl.chat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import net.quaritor.sabhalib.chat.data.GroupType;
import net.quaritor.sabhalib.chat.data.TypingNotification;

/**
 * The chat service a hosting app gets from ISabhaLibraryContext.getService.
 * Codes follow the order of the methods below; both ends must use the same numbers.
 */
public interface ISabhaChatService extends IInterface {

	String DESCRIPTOR = "net.quaritor.sabhalib.aidl.chat.ISabhaChatService";

	void registerChatObserver(ISabhaChatServiceObserver observer) throws RemoteException;

	void unregisterChatObserver(ISabhaChatServiceObserver observer) throws RemoteException;

	void showChatRoomUI(String roomId) throws RemoteException;

	void sendMessage(String roomId, String src, GroupType groupType, String content, long fileSize, ISabhaChatMessageSendCallback callback) throws RemoteException;

	void getMessagesHistory(String targetId, GroupType groupType, String oldest, int limit, boolean before, ISabhaChatMessagesHistoryCallback callback) throws RemoteException;

	void acknowledgeMessageRead(String messageId) throws RemoteException;

	void notifyTyping(TypingNotification notification) throws RemoteException;

	abstract class Stub extends Binder implements ISabhaChatService {
		/**
		 * Codes run from FIRST_CALL_TRANSACTION + 0 to + 6, one per method; the switch in
		 * onTransact and each Proxy method use these same constants, so getMessagesHistory, for
		 * example, always travels as FIRST_CALL_TRANSACTION + 4.
		 */
		static final int TRANSACTION_registerChatObserver = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_unregisterChatObserver = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_showChatRoomUI = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_sendMessage = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_getMessagesHistory = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_acknowledgeMessageRead = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_notifyTyping = (IBinder.FIRST_CALL_TRANSACTION + 6);

		public Stub() {
			// Attaching under DESCRIPTOR is what lets asInterface find this object again without a
			// Proxy when it is used in its own process.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ISabhaChatService asInterface(IBinder obj) {
			// A null binder yields null rather than a Proxy, so a caller must check the result
			// before use.
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof ISabhaChatService) {
				return (ISabhaChatService) iin;
			}
			return new ISabhaChatService.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
				// Every call code must carry DESCRIPTOR as its leading token; a mismatch makes
				// enforceInterface throw before any argument is read.
				data.enforceInterface(DESCRIPTOR);
			}
			if (code == IBinder.INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Each case reads the arguments in exactly the order its Proxy method wrote them;
			// reading one field out of order would shift every later read from the Parcel.
			switch (code) {
				case TRANSACTION_registerChatObserver: {
					// The observer arrives as a binder; if the caller sent none, asInterface gives
					// null and that null goes straight into registerChatObserver.
					ISabhaChatServiceObserver _arg0 = ISabhaChatServiceObserver.Stub.asInterface(data.readStrongBinder());
					this.registerChatObserver(_arg0);
					// writeNoException marks success in the reply, which the caller's
					// readException then consumes without throwing.
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_unregisterChatObserver: {
					ISabhaChatServiceObserver _arg0 = ISabhaChatServiceObserver.Stub.asInterface(data.readStrongBinder());
					this.unregisterChatObserver(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_showChatRoomUI: {
					String _arg0 = data.readString();
					this.showChatRoomUI(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_sendMessage: {
					String _arg0 = data.readString();
					String _arg1 = data.readString();
					// GroupType is framed by _Parcel: an int flag, then the object only when the
					// flag is non-zero, so a null groupType arrives here as null.
					GroupType _arg2 = _Parcel.readTypedObject(data, GroupType.CREATOR);
					String _arg3 = data.readString();
					long _arg4 = data.readLong();
					ISabhaChatMessageSendCallback _arg5 = ISabhaChatMessageSendCallback.Stub.asInterface(data.readStrongBinder());
					this.sendMessage(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_getMessagesHistory: {
					String _arg0 = data.readString();
					GroupType _arg1 = _Parcel.readTypedObject(data, GroupType.CREATOR);
					String _arg2 = data.readString();
					int _arg3 = data.readInt();
					// Booleans cross as an int; the Proxy writes 1 or 0, and any non-zero value
					// reads as true.
					boolean _arg4 = data.readInt() != 0;
					// The history callback has no methods, so the object passed on is only a
					// handle to the caller's binder.
					ISabhaChatMessagesHistoryCallback _arg5 = ISabhaChatMessagesHistoryCallback.Stub.asInterface(data.readStrongBinder());
					this.getMessagesHistory(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_acknowledgeMessageRead: {
					String _arg0 = data.readString();
					this.acknowledgeMessageRead(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_notifyTyping: {
					TypingNotification _arg0 = _Parcel.readTypedObject(data, TypingNotification.CREATOR);
					this.notifyTyping(_arg0);
					reply.writeNoException();
					return true;
				}
			}
			// Codes with no case here, including system codes, go to Binder's default handling,
			// which returns false for codes it does not know.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ISabhaChatService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void registerChatObserver(ISabhaChatServiceObserver observer) throws RemoteException {
				// Both Parcels come from the shared pool and go back to it in the finally block
				// even if transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					// This token is what enforceInterface checks first on the receiving side.
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null observer is sent as a null binder, which the Stub side turns back
					// into null.
					_data.writeStrongBinder(observer != null ? observer.asBinder() : null);
					// Flags of 0 make this a blocking call that returns only after the remote
					// onTransact has filled the reply.
					this.mRemote.transact(Stub.TRANSACTION_registerChatObserver, _data, _reply, 0);
					// readException rethrows here any exception the remote end recorded in the
					// reply; on success it just consumes the marker.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterChatObserver(ISabhaChatServiceObserver observer) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(observer != null ? observer.asBinder() : null);
					this.mRemote.transact(Stub.TRANSACTION_unregisterChatObserver, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void showChatRoomUI(String roomId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(roomId);
					this.mRemote.transact(Stub.TRANSACTION_showChatRoomUI, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendMessage(String roomId, String src, GroupType groupType, String content, long fileSize, ISabhaChatMessageSendCallback callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(roomId);
					_data.writeString(src);
					// The write order here, roomId, src, framed groupType, content, fileSize,
					// callback binder, is the order onTransact reads; fileSize travels as a full
					// 64-bit long.
					_Parcel.writeTypedObject(_data, groupType, 0);
					_data.writeString(content);
					_data.writeLong(fileSize);
					_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					this.mRemote.transact(Stub.TRANSACTION_sendMessage, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void getMessagesHistory(String targetId, GroupType groupType, String oldest, int limit, boolean before, ISabhaChatMessagesHistoryCallback callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(targetId);
					_Parcel.writeTypedObject(_data, groupType, 0);
					_data.writeString(oldest);
					_data.writeInt(limit);
					// before becomes 1 or 0 and is read back with != 0 in onTransact.
					_data.writeInt(before ? 1 : 0);
					_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					this.mRemote.transact(Stub.TRANSACTION_getMessagesHistory, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void acknowledgeMessageRead(String messageId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(messageId);
					this.mRemote.transact(Stub.TRANSACTION_acknowledgeMessageRead, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void notifyTyping(TypingNotification notification) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null notification is sent as the flag 0 alone, with no object data after
					// it.
					_Parcel.writeTypedObject(_data, notification, 0);
					this.mRemote.transact(Stub.TRANSACTION_notifyTyping, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	/**
	 * Does nothing and returns defaults; asBinder returns null.
	 */
	class Default implements ISabhaChatService {

		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public void registerChatObserver(ISabhaChatServiceObserver observer) {
		}

		@Override
		public void unregisterChatObserver(ISabhaChatServiceObserver observer) {
		}

		@Override
		public void showChatRoomUI(String roomId) {
		}

		@Override
		public void sendMessage(String roomId, String src, GroupType groupType, String content, long fileSize, ISabhaChatMessageSendCallback callback) {
		}

		@Override
		public void getMessagesHistory(String targetId, GroupType groupType, String oldest, int limit, boolean before, ISabhaChatMessagesHistoryCallback callback) {
		}

		@Override
		public void acknowledgeMessageRead(String messageId) {
		}

		@Override
		public void notifyTyping(TypingNotification notification) {
		}
	}

	/**
	 * Nullable Parcelables are framed by an int, where 0 means null and 1 means an object follows.
	 */
	class _Parcel {
		/**
		 * Reads the flag int first; 0 gives null without touching the creator, and any other value
		 * builds the object from the bytes that follow.
		 */
		private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
			return parcel.readInt() != 0 ? c.createFromParcel(parcel) : null;
		}

		/**
		 * Writes 1 followed by the object's own fields, or just 0 for null; parcelableFlags goes
		 * on to writeToParcel, and every call in this interface passes 0.
		 */
		private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
			if (value != null) {
				parcel.writeInt(1);
				value.writeToParcel(parcel, parcelableFlags);
			} else {
				parcel.writeInt(0);
			}
		}
	}
}
