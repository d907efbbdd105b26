/*
 * Declares a method-less callback for the chat side; over a Binder boundary it answers only the
 * descriptor query, while asInterface returns a local instance when available and otherwise a
 * Proxy holding the remote binder.
 */
package net.quaritor.sabhalib.aidl.chat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Handed in with ISabhaChatService.sendMessage. Nothing calls it yet, so it has no methods.
 */
public interface ISabhaChatMessageSendCallback extends IInterface {

	String DESCRIPTOR = "net.quaritor.sabhalib.aidl.chat.ISabhaChatMessageSendCallback";

	abstract class Stub extends Binder implements ISabhaChatMessageSendCallback {

		public Stub() {
			// Attaches this object under DESCRIPTOR so that queryLocalInterface finds it in the
			// same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ISabhaChatMessageSendCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// Null for a binder from another process, which then gets a Proxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof ISabhaChatMessageSendCallback) {
				return (ISabhaChatMessageSendCallback) iin;
			}
			return new ISabhaChatMessageSendCallback.Stub.Proxy(obj);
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
			if (code == IBinder.INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// No method codes are defined, so after the token check every call code goes to
			// Binder.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ISabhaChatMessageSendCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				// Returns the wrapped remote binder unchanged.
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}
		}
	}

	/**
	 * Does nothing and returns defaults; asBinder returns null.
	 */
	class Default implements ISabhaChatMessageSendCallback {

		@Override
		public IBinder asBinder() {
			return null;
		}
	}
}
