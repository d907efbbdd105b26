/*
 * Carries one boolean notification across a Binder boundary: the Proxy writes it as an int after
 * DESCRIPTOR and the Stub's onTransact turns it back into a boolean and calls the implementation.
 * asInterface returns the in-process object itself or wraps a remote binder in a Proxy.
 */
package net.quaritor.sabhalib.aidl.call.flow;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receives whether an ongoing call can be connected to.
 * Codes follow the order of the methods below; both ends must use the same numbers.
 */
public interface IOngoingCallStateCallback extends IInterface {

	String DESCRIPTOR = "net.quaritor.sabhalib.aidl.call.flow.IOngoingCallStateCallback";

	void onOngoingCallState(boolean connectable) throws RemoteException;

	abstract class Stub extends Binder implements IOngoingCallStateCallback {
		/**
		 * The only code, 1, because FIRST_CALL_TRANSACTION is 1.
		 */
		static final int TRANSACTION_onOngoingCallState = (IBinder.FIRST_CALL_TRANSACTION + 0);

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IOngoingCallStateCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IOngoingCallStateCallback) {
				return (IOngoingCallStateCallback) iin;
			}
			return new IOngoingCallStateCallback.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
				// Checks the token only for call codes, which leaves the descriptor query below
				// answerable without one.
				data.enforceInterface(DESCRIPTOR);
			}
			if (code == IBinder.INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			switch (code) {
				case TRANSACTION_onOngoingCallState: {
					// Any nonzero int reads as true; the Proxy writes only 1 or 0, so true goes
					// out as 1 and comes back true.
					boolean _arg0 = data.readInt() != 0;
					this.onOngoingCallState(_arg0);
					// Writes the header the Proxy's readException reads as no exception.
					reply.writeNoException();
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IOngoingCallStateCallback {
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
			public void onOngoingCallState(boolean connectable) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(connectable ? 1 : 0);
					// Flags 0 makes the call block until the remote onOngoingCallState returns,
					// and a remote exception is then rethrown by readException.
					this.mRemote.transact(Stub.TRANSACTION_onOngoingCallState, _data, _reply, 0);
					_reply.readException();
				} finally {
					// Recycled even when transact throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	/**
	 * Does nothing and returns defaults; asBinder returns null.
	 */
	class Default implements IOngoingCallStateCallback {

		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public void onOngoingCallState(boolean connectable) {
		}
	}
}
