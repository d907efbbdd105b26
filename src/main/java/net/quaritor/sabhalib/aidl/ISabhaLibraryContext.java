/*
 * Lets a hosting app look up service binders by name and hand over a binder together with a
 * package name, across a Binder boundary. The Proxy writes DESCRIPTOR and the arguments into a
 * Parcel and sends them under a per-method code; the Stub's onTransact checks the token, reads the
 * arguments in the same order, calls the implementation and writes any result after the success
 * header. asInterface returns the in-process object itself, otherwise a Proxy around the remote
 * binder.
 */
package net.quaritor.sabhalib.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What a hosting app gets from binding the service: the call and chat service binders by name.
 * Codes follow the order of the methods below; both ends must use the same numbers.
 */
public interface ISabhaLibraryContext extends IInterface {

	String DESCRIPTOR = "net.quaritor.sabhalib.aidl.ISabhaLibraryContext";

	IBinder getService(String name) throws RemoteException;

	void registerClientDeathWatcherBinder(IBinder clientDeathWatcherBinder, String packageName) throws RemoteException;

	abstract class Stub extends Binder implements ISabhaLibraryContext {
		/**
		 * Codes 1 and 2, since FIRST_CALL_TRANSACTION is 1; the Proxy must send the same values.
		 */
		static final int TRANSACTION_getService = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_registerClientDeathWatcherBinder = (IBinder.FIRST_CALL_TRANSACTION + 1);

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ISabhaLibraryContext asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof ISabhaLibraryContext) {
				return (ISabhaLibraryContext) iin;
			}
			return new ISabhaLibraryContext.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// The token check covers only call codes, so the descriptor query below still works
			// without a token.
			if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
				data.enforceInterface(DESCRIPTOR);
			}
			if (code == IBinder.INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			switch (code) {
				case TRANSACTION_getService: {
					String _arg0 = data.readString();
					IBinder _result = this.getService(_arg0);
					// The success header precedes the result, so the Proxy must run readException
					// before readStrongBinder.
					reply.writeNoException();
					// A null result travels as a null binder and reaches the caller as null.
					reply.writeStrongBinder(_result);
					return true;
				}
				case TRANSACTION_registerClientDeathWatcherBinder: {
					// Read in the order the Proxy wrote them, binder then package name; changing
					// either side alone breaks the call.
					IBinder _arg0 = data.readStrongBinder();
					String _arg1 = data.readString();
					this.registerClientDeathWatcherBinder(_arg0, _arg1);
					reply.writeNoException();
					return true;
				}
			}
			// Other codes go to Binder, which answers the remaining system codes and returns false
			// for unknown ones.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ISabhaLibraryContext {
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
			public IBinder getService(String name) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				IBinder _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(name);
					this.mRemote.transact(Stub.TRANSACTION_getService, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readStrongBinder();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				// Returned after recycling; the binder was already read out, so it does not depend
				// on the parcel.
				return _result;
			}

			@Override
			public void registerClientDeathWatcherBinder(IBinder clientDeathWatcherBinder, String packageName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(clientDeathWatcherBinder);
					_data.writeString(packageName);
					this.mRemote.transact(Stub.TRANSACTION_registerClientDeathWatcherBinder, _data, _reply, 0);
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
	class Default implements ISabhaLibraryContext {

		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public IBinder getService(String name) {
			return null;
		}

		@Override
		public void registerClientDeathWatcherBinder(IBinder clientDeathWatcherBinder, String packageName) {
		}
	}
}
