/*
 * Declares a callback with no methods, so across a Binder boundary it only answers the descriptor
 * query; the Stub lets asInterface return a local instance and the Proxy just carries the remote
 * binder.
 */
package net.quaritor.sabhalib.aidl.call.flow;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Handed in with ICallFlowsProvider.collectLocalUserId. Nothing calls it yet, so it has no methods.
 */
public interface ILocalUserIdCallback extends IInterface {

	String DESCRIPTOR = "net.quaritor.sabhalib.aidl.call.flow.ILocalUserIdCallback";

	abstract class Stub extends Binder implements ILocalUserIdCallback {

		public Stub() {
			// Registering under DESCRIPTOR is what lets queryLocalInterface in the same process
			// return this object instead of a Proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ILocalUserIdCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof ILocalUserIdCallback) {
				return (ILocalUserIdCallback) iin;
			}
			return new ILocalUserIdCallback.Stub.Proxy(obj);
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
			// With no methods of its own, every call code passes the token check and then falls
			// through to Binder.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ILocalUserIdCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				// This is the binder that ICallFlowsProvider's Proxy writes into its call parcel.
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
	class Default implements ILocalUserIdCallback {

		@Override
		public IBinder asBinder() {
			return null;
		}
	}
}
