/*
 * Carries two observer calls across a Binder boundary: the Proxy packs each call into a Parcel
 * that starts with DESCRIPTOR and sends it under a per-method code, and the Stub's onTransact
 * checks that token, unpacks the arguments in the same order and runs the local implementation.
 * asInterface returns the object itself when the binder lives in this process and a Proxy
 * otherwise. ServiceState crosses as a nullable object through the shared _Parcel helpers, so the
 * writer's leading flag matches the reader's.
 */
package net.quaritor.sabhalib.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The hosting app's observer of the call service.
 * Codes follow the order of the methods below; both ends must use the same numbers.
 */
public interface ISabhaCallServiceObserver extends IInterface {

	String DESCRIPTOR = "net.quaritor.sabhalib.aidl.ISabhaCallServiceObserver";

	void onConnectToServerRequested() throws RemoteException;

	void onServiceState(ServiceState state) throws RemoteException;

	abstract class Stub extends Binder implements ISabhaCallServiceObserver {
		/**
		 * FIRST_CALL_TRANSACTION is 1, so these codes are 1 and 2; the Proxy sends and the Stub
		 * switches on the same constants.
		 */
		static final int TRANSACTION_onConnectToServerRequested = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_onServiceState = (IBinder.FIRST_CALL_TRANSACTION + 1);

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ISabhaCallServiceObserver asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof ISabhaCallServiceObserver) {
				return (ISabhaCallServiceObserver) iin;
			}
			return new ISabhaCallServiceObserver.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Only call codes carry the interface token; system codes such as
			// INTERFACE_TRANSACTION arrive without one, so checking them would fail.
			if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
				data.enforceInterface(DESCRIPTOR);
			}
			if (code == IBinder.INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			switch (code) {
				case TRANSACTION_onConnectToServerRequested: {
					this.onConnectToServerRequested();
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_onServiceState: {
					// A leading 0 yields null, which is passed on unchanged to onServiceState.
					ServiceState _arg0 = _Parcel.readTypedObject(data, ServiceState.CREATOR);
					this.onServiceState(_arg0);
					// Writes the header that the Proxy's readException reads as no exception.
					reply.writeNoException();
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ISabhaCallServiceObserver {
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
			public void onConnectToServerRequested() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					// The token must precede the arguments because the Stub checks it before
					// reading anything else.
					_data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 makes this a blocking call that returns only after the Stub has run
					// the method and replied.
					this.mRemote.transact(Stub.TRANSACTION_onConnectToServerRequested, _data, _reply, 0);
					_reply.readException();
				} finally {
					// Both parcels return to the pool even when transact throws, so neither may be
					// used afterwards.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onServiceState(ServiceState state) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_Parcel.writeTypedObject(_data, state, 0);
					this.mRemote.transact(Stub.TRANSACTION_onServiceState, _data, _reply, 0);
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
	class Default implements ISabhaCallServiceObserver {

		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public void onConnectToServerRequested() {
		}

		@Override
		public void onServiceState(ServiceState state) {
		}
	}

	/**
	 * Nullable Parcelables are framed by an int, where 0 means null and 1 means an object follows.
	 */
	class _Parcel {
		private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
			// Example: a leading 0 consumes just that int and returns null; any nonzero value
			// hands the rest of the parcel to the creator.
			return parcel.readInt() != 0 ? c.createFromParcel(parcel) : null;
		}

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
