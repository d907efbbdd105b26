/*
 * Carries a byte-frame channel between a client and the agent's process over Binder. Proxy packs
 * connectCommService and sendBytes into Parcels, and Stub unpacks them on the agent side and calls
 * the real methods. The client's Callback travels the other way as a CallbackBinder, which the
 * agent reaches through a CallbackProxy. Calls into the agent wait for a reply, while callback
 * calls are one-way. Both ends must share the transaction codes and the two descriptor strings.
 */
package net.quaritor.sabhalib.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import callback.Callback;

/**
 * Binder interface of the agent's comm service. A client registers with connectCommService, giving
 * the message types it handles and the callback that receives its frames; sendBytes hands a frame
 * to the agent and answers 0 when the agent took it.
 */
public interface CommResponse extends IInterface {

	/**
	 * This token is written first on every call and checked by the Stub, so it must be identical
	 * in both processes.
	 */
	String DESCRIPTOR = "net.quaritor.sabhalib.aidl.CommResponse";

	String connectCommService(byte[] handleTypes, Callback callback) throws RemoteException;

	int sendBytes(byte[] bytes, int offset, int length) throws RemoteException;

	abstract class Stub extends Binder implements CommResponse {
		/**
		 * Codes count up from FIRST_CALL_TRANSACTION, so connectCommService is 1 and sendBytes is
		 * 2, and Proxy and Stub must agree on them.
		 */
		static final int TRANSACTION_connectCommService = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_sendBytes = (IBinder.FIRST_CALL_TRANSACTION + 1);

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null, and a same-process binder returns the Stub itself without
		 * marshalling.
		 */
		public static CommResponse asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof CommResponse) {
				return (CommResponse) iin;
			}
			return new CommResponse.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
				data.enforceInterface(DESCRIPTOR);
			}
			switch (code) {
				case IBinder.INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_connectCommService: {
					byte[] handleTypes = data.createByteArray();
					// The client's callback binder is wrapped so that the agent's calls on it are
					// sent back, one-way, to the client's CallbackBinder.
					String uuid = this.connectCommService(handleTypes, new CallbackProxy(data.readStrongBinder()));
					// The no-exception header must come before the uuid, because Proxy calls
					// readException before readString.
					reply.writeNoException();
					reply.writeString(uuid);
					return true;
				}
				case TRANSACTION_sendBytes: {
					byte[] bytes = data.createByteArray();
					// Only the sent slice crossed the wire, so the received array is passed whole:
					// Proxy's sendBytes(buf, 2, 3) arrives here as a 3-byte array with offset 0
					// and length 3.
					int result = this.sendBytes(bytes, 0, bytes.length);
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements CommResponse {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			@Override
			public String connectCommService(byte[] handleTypes, Callback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeByteArray(handleTypes);
					// A new CallbackBinder is made on each connect, so each registration has its
					// own binder on the agent side.
					data.writeStrongBinder(new CallbackBinder(callback));
					this.mRemote.transact(TRANSACTION_connectCommService, data, reply, 0);
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int sendBytes(byte[] bytes, int offset, int length) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeByteArray(bytes, offset, length);
					this.mRemote.transact(TRANSACTION_sendBytes, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	/**
	 * Carries the client's Callback to the agent's process: the client side serves it as a binder,
	 * the agent side calls it through CallbackProxy, one way.
	 */
	class CallbackBinder extends Binder {
		static final String DESCRIPTOR = "net.quaritor.sabhalib.aidl.CommResponse.Callback";
		static final int ON_CONNECTING = IBinder.FIRST_CALL_TRANSACTION;
		static final int ON_CONNECTED = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int ON_DISCONNECTED = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int ON_DATA = IBinder.FIRST_CALL_TRANSACTION + 3;

		private final Callback callback;

		CallbackBinder(Callback callback) {
			this.callback = callback;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Codes outside 1 to 4, such as the interface query, go to Binder's default handling
			// before any descriptor check.
			if (code < ON_CONNECTING || code > ON_DATA) {
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			switch (code) {
				case ON_CONNECTING:
					callback.onConnecting();
					break;
				case ON_CONNECTED:
					callback.onConnected();
					break;
				case ON_DISCONNECTED:
					callback.onDisconnected();
					break;
				default:
					// A null array is passed on with length 0 instead of failing.
					byte[] bytes = data.createByteArray();
					callback.onData(bytes, 0, bytes == null ? 0 : bytes.length);
			}
			return true;
		}
	}

	class CallbackProxy implements Callback {
		private final IBinder remote;

		CallbackProxy(IBinder remote) {
			this.remote = remote;
		}

		private void call(int code, byte[] bytes, int offset, int length) {
			Parcel data = Parcel.obtain();
			try {
				data.writeInterfaceToken(CallbackBinder.DESCRIPTOR);
				// Only ON_DATA carries a payload, and the state callbacks send just the interface
				// token.
				if (code == CallbackBinder.ON_DATA) {
					data.writeByteArray(bytes, offset, length);
				}
				// FLAG_ONEWAY returns without waiting for the client, so no reply Parcel is
				// passed.
				remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
			} catch (RemoteException e) {
				// The RemoteException is rethrown unchecked, so it reaches whoever invoked the
				// callback as an IllegalStateException.
				throw new IllegalStateException(e);
			} finally {
				data.recycle();
			}
		}

		@Override
		public void onConnecting() {
			call(CallbackBinder.ON_CONNECTING, null, 0, 0);
		}

		@Override
		public void onConnected() {
			call(CallbackBinder.ON_CONNECTED, null, 0, 0);
		}

		@Override
		public void onDisconnected() {
			call(CallbackBinder.ON_DISCONNECTED, null, 0, 0);
		}

		@Override
		public void onData(byte[] bytes, int a, int b) {
			call(CallbackBinder.ON_DATA, bytes, a, b);
		}
	}
}
