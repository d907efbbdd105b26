/*
 * Binder contract for the observer through which the chat service reports to the hosting app: the
 * support room id, acknowledged and incoming messages, room updates and closing, room users and
 * typing. The holder of a Proxy marshals each event into a transaction, and the app's Stub
 * unmarshals it in onTransact and calls its own method. Each event call blocks until the receiving
 * handler has returned and the reply has been read. asInterface gives back the local object in the
 * same process and a Proxy elsewhere.
 */
package net.quaritor.sabhalib.aidl.chat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import net.quaritor.sabhalib.chat.data.ChatMessage;
import net.quaritor.sabhalib.chat.data.ChatRoom;
import net.quaritor.sabhalib.chat.data.ChatRoomUsers;
import net.quaritor.sabhalib.chat.data.TypingNotification;

/**
 * The hosting app's observer of the chat service.
 * Codes follow the order of the methods below; both ends must use the same numbers.
 */
public interface ISabhaChatServiceObserver extends IInterface {

	String DESCRIPTOR = "net.quaritor.sabhalib.aidl.chat.ISabhaChatServiceObserver";

	void onActiveSupportRoomId(String roomId) throws RemoteException;

	void onAcknowledgedMessage(ChatMessage message) throws RemoteException;

	void onMessage(ChatMessage message) throws RemoteException;

	void onRoom(ChatRoom room) throws RemoteException;

	void onRoomClose(String roomId) throws RemoteException;

	void onRoomUsers(ChatRoomUsers users) throws RemoteException;

	void onTypingNotification(TypingNotification notification) throws RemoteException;

	abstract class Stub extends Binder implements ISabhaChatServiceObserver {
		/**
		 * One code per event, numbered from FIRST_CALL_TRANSACTION in the order the methods are
		 * declared; onMessage, for example, is FIRST_CALL_TRANSACTION + 2.
		 */
		static final int TRANSACTION_onActiveSupportRoomId = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_onAcknowledgedMessage = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_onMessage = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_onRoom = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_onRoomClose = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_onRoomUsers = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_onTypingNotification = (IBinder.FIRST_CALL_TRANSACTION + 6);

		public Stub() {
			// Attaching under DESCRIPTOR lets asInterface return this very object, not a Proxy,
			// when it is handed back within the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ISabhaChatServiceObserver asInterface(IBinder obj) {
			// A null binder, such as one sent for a missing observer, yields null rather than a
			// Proxy.
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A local Stub is returned as is, so its methods run directly on the calling thread
			// with no marshalling.
			if (iin != null && iin instanceof ISabhaChatServiceObserver) {
				return (ISabhaChatServiceObserver) iin;
			}
			return new ISabhaChatServiceObserver.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
				// The caller's first write is DESCRIPTOR; a different token here makes
				// enforceInterface throw before the event is dispatched.
				data.enforceInterface(DESCRIPTOR);
			}
			if (code == IBinder.INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Each case reads its single argument in the form its Proxy method wrote: plain
			// strings for room ids, and the flag-framed form from _Parcel for the data objects.
			switch (code) {
				case TRANSACTION_onActiveSupportRoomId: {
					String _arg0 = data.readString();
					this.onActiveSupportRoomId(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_onAcknowledgedMessage: {
					// A message sent as null arrives as null, since the flag 0 stops the read
					// before ChatMessage.CREATOR is called.
					ChatMessage _arg0 = _Parcel.readTypedObject(data, ChatMessage.CREATOR);
					this.onAcknowledgedMessage(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_onMessage: {
					ChatMessage _arg0 = _Parcel.readTypedObject(data, ChatMessage.CREATOR);
					this.onMessage(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_onRoom: {
					ChatRoom _arg0 = _Parcel.readTypedObject(data, ChatRoom.CREATOR);
					this.onRoom(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_onRoomClose: {
					// readString gives back null when the sender wrote a null room id.
					String _arg0 = data.readString();
					this.onRoomClose(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_onRoomUsers: {
					ChatRoomUsers _arg0 = _Parcel.readTypedObject(data, ChatRoomUsers.CREATOR);
					this.onRoomUsers(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_onTypingNotification: {
					TypingNotification _arg0 = _Parcel.readTypedObject(data, TypingNotification.CREATOR);
					this.onTypingNotification(_arg0);
					reply.writeNoException();
					return true;
				}
			}
			// Unknown codes and system codes go to Binder's default handling, which returns false
			// for codes it does not know.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ISabhaChatServiceObserver {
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
			public void onActiveSupportRoomId(String roomId) throws RemoteException {
				// Both Parcels are taken from the pool here and returned in the finally block,
				// whether or not the transaction succeeds.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					// The token written first is what enforceInterface checks on the observer's
					// side.
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(roomId);
					// With flags 0 this waits for the observer's onTransact to finish, so a slow
					// handler on the app side holds up this caller.
					this.mRemote.transact(Stub.TRANSACTION_onActiveSupportRoomId, _data, _reply, 0);
					// An exception the observer's side recorded in the reply is rethrown here; a
					// dead observer process surfaces from transact as a RemoteException.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onAcknowledgedMessage(ChatMessage message) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null message is written as the flag 0 alone, with no ChatMessage fields
					// after it.
					_Parcel.writeTypedObject(_data, message, 0);
					this.mRemote.transact(Stub.TRANSACTION_onAcknowledgedMessage, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onMessage(ChatMessage message) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_Parcel.writeTypedObject(_data, message, 0);
					this.mRemote.transact(Stub.TRANSACTION_onMessage, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onRoom(ChatRoom room) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_Parcel.writeTypedObject(_data, room, 0);
					this.mRemote.transact(Stub.TRANSACTION_onRoom, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onRoomClose(String roomId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(roomId);
					this.mRemote.transact(Stub.TRANSACTION_onRoomClose, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onRoomUsers(ChatRoomUsers users) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// ChatRoomUsers goes through the same framing, so the read in onTransact must
					// use ChatRoomUsers.CREATOR at this position.
					_Parcel.writeTypedObject(_data, users, 0);
					this.mRemote.transact(Stub.TRANSACTION_onRoomUsers, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onTypingNotification(TypingNotification notification) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_Parcel.writeTypedObject(_data, notification, 0);
					this.mRemote.transact(Stub.TRANSACTION_onTypingNotification, _data, _reply, 0);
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
	class Default implements ISabhaChatServiceObserver {

		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public void onActiveSupportRoomId(String roomId) {
		}

		@Override
		public void onAcknowledgedMessage(ChatMessage message) {
		}

		@Override
		public void onMessage(ChatMessage message) {
		}

		@Override
		public void onRoom(ChatRoom room) {
		}

		@Override
		public void onRoomClose(String roomId) {
		}

		@Override
		public void onRoomUsers(ChatRoomUsers users) {
		}

		@Override
		public void onTypingNotification(TypingNotification notification) {
		}
	}

	/**
	 * Nullable Parcelables are framed by an int, where 0 means null and 1 means an object follows.
	 */
	class _Parcel {
		/**
		 * A flag of 0 yields null; any other value hands the rest of the Parcel to the creator,
		 * which must consume exactly what writeToParcel wrote.
		 */
		private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
			return parcel.readInt() != 0 ? c.createFromParcel(parcel) : null;
		}

		/**
		 * The int flag comes before the object so the reader can tell null apart without knowing
		 * the object's size; every call in this interface passes 0 as parcelableFlags.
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
