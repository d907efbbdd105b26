/*
 * Passes caller-supplied callback objects across a Binder boundary so the implementing side can
 * report values back through them. Each collect call sends only the callback's binder after
 * DESCRIPTOR; onTransact on the receiving side turns that binder back into a typed callback with
 * the callback interface's own asInterface, which yields the local object in-process or a Proxy
 * that calls back into the caller's process. Proxy and Stub must agree on the three codes, and
 * each call blocks until the implementation returns.
 */
package net.quaritor.sabhalib.aidl.call.flow;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The call flows a hosting app gets from ISabhaCallService.getCallFlowsProvider; each collect call
 * hands in the callback that receives the flow's values.
 * Codes follow the order of the methods below; both ends must use the same numbers.
 */
public interface ICallFlowsProvider extends IInterface {

	String DESCRIPTOR = "net.quaritor.sabhalib.aidl.call.flow.ICallFlowsProvider";

	void collectLocalUserId(ILocalUserIdCallback callback) throws RemoteException;

	void collectLocalUserName(ILocalUserNameCallback callback) throws RemoteException;

	void collectOngoingCallState(IOngoingCallStateCallback callback) throws RemoteException;

	abstract class Stub extends Binder implements ICallFlowsProvider {
		static final int TRANSACTION_collectLocalUserId = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_collectLocalUserName = (IBinder.FIRST_CALL_TRANSACTION + 1);
		/**
		 * Codes 1, 2 and 3, since FIRST_CALL_TRANSACTION is 1.
		 */
		static final int TRANSACTION_collectOngoingCallState = (IBinder.FIRST_CALL_TRANSACTION + 2);

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ICallFlowsProvider asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// Returns the registered object when the binder lives in this process; a remote binder
			// gives null and gets wrapped in a Proxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof ICallFlowsProvider) {
				return (ICallFlowsProvider) iin;
			}
			return new ICallFlowsProvider.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
				// Throws if the parcel's token differs from DESCRIPTOR, so a caller of another
				// interface cannot reach these methods.
				data.enforceInterface(DESCRIPTOR);
			}
			if (code == IBinder.INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			switch (code) {
				case TRANSACTION_collectLocalUserId: {
					// A null binder becomes a null callback, because asInterface returns null for
					// it, and the implementation receives that null.
					ILocalUserIdCallback _arg0 = ILocalUserIdCallback.Stub.asInterface(data.readStrongBinder());
					this.collectLocalUserId(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_collectLocalUserName: {
					ILocalUserNameCallback _arg0 = ILocalUserNameCallback.Stub.asInterface(data.readStrongBinder());
					this.collectLocalUserName(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_collectOngoingCallState: {
					// Each case unwraps with its own callback type's asInterface, so the matching
					// Proxy wraps the binder.
					IOngoingCallStateCallback _arg0 = IOngoingCallStateCallback.Stub.asInterface(data.readStrongBinder());
					this.collectOngoingCallState(_arg0);
					reply.writeNoException();
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ICallFlowsProvider {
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
			public void collectLocalUserId(ILocalUserIdCallback callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Only the binder is sent; a null callback goes out as a null binder.
					_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					// Flags 0 makes this blocking: it returns only once the remote
					// collectLocalUserId has returned.
					this.mRemote.transact(Stub.TRANSACTION_collectLocalUserId, _data, _reply, 0);
					// Rethrows any exception the remote side wrote into the reply.
					_reply.readException();
				} finally {
					// Recycled in finally so both parcels go back to the pool even if transact
					// throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void collectLocalUserName(ILocalUserNameCallback callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					this.mRemote.transact(Stub.TRANSACTION_collectLocalUserName, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void collectOngoingCallState(IOngoingCallStateCallback callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Same framing as the two calls above; only the transaction code differs.
					_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					this.mRemote.transact(Stub.TRANSACTION_collectOngoingCallState, _data, _reply, 0);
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
	class Default implements ICallFlowsProvider {

		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public void collectLocalUserId(ILocalUserIdCallback callback) {
		}

		@Override
		public void collectLocalUserName(ILocalUserNameCallback callback) {
		}

		@Override
		public void collectOngoingCallState(IOngoingCallStateCallback callback) {
		}
	}
}
