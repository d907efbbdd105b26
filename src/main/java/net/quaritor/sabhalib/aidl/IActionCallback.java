/*
 * Defines a two-method Binder interface, onPositive and onNegative, in the usual AIDL shape: Stub
 * receives transactions and dispatches them to its own implementation, Proxy turns calls into
 * transactions on a remote binder, and Default does nothing. Neither call carries arguments or a
 * return value; only an exception status travels back.
 */
package net.quaritor.sabhalib.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IActionCallback extends IInterface {

	String DESCRIPTOR = "net.quaritor.sabhalib.aidl.IActionCallback";

	void onPositive() throws RemoteException;

	void onNegative() throws RemoteException;

	abstract class Stub extends Binder implements IActionCallback {
		/**
		 * Proxy and Stub must agree on these codes; onPositive is FIRST_CALL_TRANSACTION itself
		 * and onNegative the next value.
		 */
		static final int TRANSACTION_onPositive = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_onNegative = (IBinder.FIRST_CALL_TRANSACTION + 1);

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder, the local object when queryLocalInterface finds one
		 * registered under DESCRIPTOR, so in-process calls skip parceling, and otherwise a new
		 * Proxy.
		 */
		public static IActionCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IActionCallback) {
				return (IActionCallback) iin;
			}
			return new IActionCallback.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// User-range codes must start with the interface token; enforceInterface throws if the
			// caller wrote another descriptor.
			if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
				data.enforceInterface(DESCRIPTOR);
			}
			if (code == IBinder.INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			} else {
				switch (code) {
					case TRANSACTION_onPositive:
						this.onPositive();
						reply.writeNoException();
						return true;
					case TRANSACTION_onNegative:
						this.onNegative();
						reply.writeNoException();
						return true;
				}
				// Unknown codes fall through to Binder's own handling.
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements IActionCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return "net.quaritor.sabhalib.aidl.IActionCallback";
			}

			@Override
			public void onPositive() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("net.quaritor.sabhalib.aidl.IActionCallback");
					this.mRemote.transact(IActionCallback.Stub.TRANSACTION_onPositive, data, reply, 0);
					// readException rethrows any exception the remote side reported; the finally
					// block recycles both parcels whether or not transact or readException threw.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onNegative() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken("net.quaritor.sabhalib.aidl.IActionCallback");
					this.mRemote.transact(IActionCallback.Stub.TRANSACTION_onNegative, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	class Default implements IActionCallback {

		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public void onPositive() {

		}

		@Override
		public void onNegative() {

		}
	}
}
