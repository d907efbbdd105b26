/*
 * Carries the library's call service across processes with Binder. A client holds a Proxy from
 * Stub.asInterface, and each Proxy method writes the interface token and its arguments into a
 * Parcel, makes a blocking transact, rethrows any exception from the reply and reads back a
 * result. The service subclasses Stub, whose onTransact reads the same values in the same order
 * and calls the real method. Booleans travel as ints, callbacks and observers as binders, and
 * nullable Parcelables through _Parcel's int framing. Default is a no-op implementation.
 */
package net.quaritor.sabhalib.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import net.quaritor.sabhalib.aidl.call.flow.ICallFlowsProvider;

import java.util.List;

/**
 * The call service a hosting app gets from ISabhaLibraryContext.getService: configuration, observers,
 * support calls and the call flows.
 * Codes follow the order of the methods below; both ends must use the same numbers.
 */
public interface ISabhaCallService extends IInterface {

	/**
	 * Proxy writes this token first, and the Stub rejects call transactions that carry any other.
	 */
	String DESCRIPTOR = "net.quaritor.sabhalib.aidl.ISabhaCallService";

	void startSessionWithServer() throws RemoteException;

	void registerCallback(ISabhaAppCallback clbk) throws RemoteException;

	void unregisterCallback() throws RemoteException;

	void registerCallObserver(ISabhaCallServiceObserver observer) throws RemoteException;

	void unregisterCallObserver(ISabhaCallServiceObserver observer) throws RemoteException;

	void onSupportQueueList(List<String> payload) throws RemoteException;

	void onUserLogin(String serverUrl, String authResponseJsonStr) throws RemoteException;

	boolean isInTheRoom(String remoteUserID) throws RemoteException;

	int getNumberOfCalls() throws RemoteException;

	boolean isRingingRemote() throws RemoteException;

	void onUserLogout() throws RemoteException;

	void ringUser(String remoteUserId, boolean withVideo) throws RemoteException;

	void startSupportCall(boolean autoAnswer) throws RemoteException;

	void joinMeetingRoom(String roomId, boolean withVideo) throws RemoteException;

	void onTrustedCACerts(List<TrustedCA> certList) throws RemoteException;

	void onSabhaChatConfig(SabhaChatConfiguration chatConfig) throws RemoteException;

	void onDeviceName(String errorMsg) throws RemoteException;

	void onSahbaToken(SabhaTokenInfo token) throws RemoteException;

	boolean disconnectSignalingServer() throws RemoteException;

	void inviteUserToExistingCall(String remoteUserId, boolean withVideo) throws RemoteException;

	boolean showCurrentCallWithResult() throws RemoteException;

	void wakeUpConnection() throws RemoteException;

	boolean isSignalingConnected() throws RemoteException;

	ICallFlowsProvider getCallFlowsProvider() throws RemoteException;

	abstract class Stub extends Binder implements ISabhaCallService {
		/**
		 * Each code is FIRST_CALL_TRANSACTION plus the method's position, so
		 * startSessionWithServer is 1 and getCallFlowsProvider, the last, is 24. Inserting a
		 * method in the middle shifts every later code, and a peer numbered differently would then
		 * run the wrong method.
		 */
		static final int TRANSACTION_startSessionWithServer = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_registerCallObserver = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_unregisterCallObserver = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_onSupportQueueList = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_onUserLogin = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_isInTheRoom = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_getNumberOfCalls = (IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_isRingingRemote = (IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_onUserLogout = (IBinder.FIRST_CALL_TRANSACTION + 10);
		static final int TRANSACTION_ringUser = (IBinder.FIRST_CALL_TRANSACTION + 11);
		static final int TRANSACTION_startSupportCall = (IBinder.FIRST_CALL_TRANSACTION + 12);
		static final int TRANSACTION_joinMeetingRoom = (IBinder.FIRST_CALL_TRANSACTION + 13);
		static final int TRANSACTION_onTrustedCACerts = (IBinder.FIRST_CALL_TRANSACTION + 14);
		static final int TRANSACTION_onSabhaChatConfig = (IBinder.FIRST_CALL_TRANSACTION + 15);
		static final int TRANSACTION_onDeviceName = (IBinder.FIRST_CALL_TRANSACTION + 16);
		static final int TRANSACTION_onSahbaToken = (IBinder.FIRST_CALL_TRANSACTION + 17);
		static final int TRANSACTION_disconnectSignalingServer = (IBinder.FIRST_CALL_TRANSACTION + 18);
		static final int TRANSACTION_inviteUserToExistingCall = (IBinder.FIRST_CALL_TRANSACTION + 19);
		static final int TRANSACTION_showCurrentCallWithResult = (IBinder.FIRST_CALL_TRANSACTION + 20);
		static final int TRANSACTION_wakeUpConnection = (IBinder.FIRST_CALL_TRANSACTION + 21);
		static final int TRANSACTION_isSignalingConnected = (IBinder.FIRST_CALL_TRANSACTION + 22);
		static final int TRANSACTION_getCallFlowsProvider = (IBinder.FIRST_CALL_TRANSACTION + 23);

		public Stub() {
			// Registering the descriptor lets queryLocalInterface find this object, which is how
			// asInterface avoids a Proxy inside one process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null, a binder in this process yields the Stub itself, and any other
		 * binder is wrapped in a new Proxy, so two calls with the same remote binder return two
		 * distinct Proxy objects.
		 */
		public static ISabhaCallService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof ISabhaCallService) {
				return (ISabhaCallService) iin;
			}
			return new ISabhaCallService.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// The token check runs only for call codes 1 to 16777215, and enforceInterface throws
			// SecurityException when the caller wrote another interface's token, so Proxy must
			// write DESCRIPTOR first.
			if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
				data.enforceInterface(DESCRIPTOR);
			}
			// INTERFACE_TRANSACTION lies outside the call range, so it is answered with the
			// descriptor before any argument is read.
			if (code == IBinder.INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			switch (code) {
				case TRANSACTION_startSessionWithServer: {
					// Methods without a result still write the no-exception header, which the
					// Proxy's readException needs before it returns.
					this.startSessionWithServer();
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_registerCallback: {
					// A null binder arrives as a null callback, and a remote one becomes a Proxy
					// of ISabhaAppCallback.
					ISabhaAppCallback _arg0 = ISabhaAppCallback.Stub.asInterface(data.readStrongBinder());
					this.registerCallback(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_unregisterCallback: {
					this.unregisterCallback();
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_registerCallObserver: {
					// A remote observer arrives as a new Proxy object on each call, so an
					// implementation has to compare observers by asBinder() and not by object
					// identity.
					ISabhaCallServiceObserver _arg0 = ISabhaCallServiceObserver.Stub.asInterface(data.readStrongBinder());
					this.registerCallObserver(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_unregisterCallObserver: {
					// This is not the same object registerCallObserver received for the same
					// remote observer, even though both wrap the same binder.
					ISabhaCallServiceObserver _arg0 = ISabhaCallServiceObserver.Stub.asInterface(data.readStrongBinder());
					this.unregisterCallObserver(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_onSupportQueueList: {
					// A null list written by the Proxy reads back as null, and an empty one reads
					// back as an empty list.
					List<String> _arg0 = data.createStringArrayList();
					this.onSupportQueueList(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_onUserLogin: {
					// Strings are read in the order the Proxy wrote them, server URL first, so
					// swapping either side would mix up the two values.
					String _arg0 = data.readString();
					String _arg1 = data.readString();
					this.onUserLogin(_arg0, _arg1);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_isInTheRoom: {
					String _arg0 = data.readString();
					boolean _result = this.isInTheRoom(_arg0);
					reply.writeNoException();
					// The boolean result goes back as 1 or 0, and the Proxy reads any non-zero
					// value as true.
					reply.writeInt(_result ? 1 : 0);
					return true;
				}
				case TRANSACTION_getNumberOfCalls: {
					int _result = this.getNumberOfCalls();
					reply.writeNoException();
					reply.writeInt(_result);
					return true;
				}
				case TRANSACTION_isRingingRemote: {
					boolean _result = this.isRingingRemote();
					reply.writeNoException();
					reply.writeInt(_result ? 1 : 0);
					return true;
				}
				case TRANSACTION_onUserLogout: {
					this.onUserLogout();
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_ringUser: {
					String _arg0 = data.readString();
					// The flag is read as an int, where any non-zero value means video.
					boolean _arg1 = data.readInt() != 0;
					this.ringUser(_arg0, _arg1);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_startSupportCall: {
					boolean _arg0 = data.readInt() != 0;
					this.startSupportCall(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_joinMeetingRoom: {
					String _arg0 = data.readString();
					boolean _arg1 = data.readInt() != 0;
					this.joinMeetingRoom(_arg0, _arg1);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_onTrustedCACerts: {
					// Each TrustedCA is rebuilt by its CREATOR, and a null list arrives as null.
					List<TrustedCA> _arg0 = data.createTypedArrayList(TrustedCA.CREATOR);
					this.onTrustedCACerts(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_onSabhaChatConfig: {
					// The leading int from _Parcel.writeTypedObject decides whether a
					// SabhaChatConfiguration is built at all, and 0 gives a null argument.
					SabhaChatConfiguration _arg0 = _Parcel.readTypedObject(data, SabhaChatConfiguration.CREATOR);
					this.onSabhaChatConfig(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_onDeviceName: {
					String _arg0 = data.readString();
					this.onDeviceName(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_onSahbaToken: {
					// This uses the same framing as the chat configuration, so a null token passes
					// through as null.
					SabhaTokenInfo _arg0 = _Parcel.readTypedObject(data, SabhaTokenInfo.CREATOR);
					this.onSahbaToken(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_disconnectSignalingServer: {
					boolean _result = this.disconnectSignalingServer();
					reply.writeNoException();
					reply.writeInt(_result ? 1 : 0);
					return true;
				}
				case TRANSACTION_inviteUserToExistingCall: {
					String _arg0 = data.readString();
					boolean _arg1 = data.readInt() != 0;
					this.inviteUserToExistingCall(_arg0, _arg1);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_showCurrentCallWithResult: {
					boolean _result = this.showCurrentCallWithResult();
					reply.writeNoException();
					reply.writeInt(_result ? 1 : 0);
					return true;
				}
				case TRANSACTION_wakeUpConnection: {
					this.wakeUpConnection();
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_isSignalingConnected: {
					boolean _result = this.isSignalingConnected();
					reply.writeNoException();
					reply.writeInt(_result ? 1 : 0);
					return true;
				}
				case TRANSACTION_getCallFlowsProvider: {
					// The provider is returned as a binder, so the caller can call it directly
					// across the process.
					ICallFlowsProvider _result = this.getCallFlowsProvider();
					reply.writeNoException();
					// A null provider is written as a null binder, which the Proxy's asInterface
					// turns back into null.
					reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
					return true;
				}
			}
			// Codes this interface does not know go to Binder, which handles the system codes and
			// answers false to the rest.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ISabhaCallService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			/**
			 * Returns this interface's descriptor, the same token every call writes first.
			 */
			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void startSessionWithServer() throws RemoteException {
				// Every Proxy call follows one pattern. It obtains a request and a reply Parcel,
				// writes the token and arguments, and calls transact with flags 0 so the caller
				// blocks until the service returns. It then rethrows any exception the service
				// recorded via readException. Both Parcels are recycled in finally, even when
				// transact or the rethrow throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(Stub.TRANSACTION_startSessionWithServer, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void registerCallback(ISabhaAppCallback clbk) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Only the callback's binder crosses the process, and null is sent as a null
					// binder.
					_data.writeStrongBinder(clbk != null ? clbk.asBinder() : null);
					this.mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterCallback() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void registerCallObserver(ISabhaCallServiceObserver observer) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(observer != null ? observer.asBinder() : null);
					this.mRemote.transact(Stub.TRANSACTION_registerCallObserver, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterCallObserver(ISabhaCallServiceObserver observer) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(observer != null ? observer.asBinder() : null);
					this.mRemote.transact(Stub.TRANSACTION_unregisterCallObserver, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onSupportQueueList(List<String> payload) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// writeStringList writes the size, or -1 for null, followed by each string.
					_data.writeStringList(payload);
					this.mRemote.transact(Stub.TRANSACTION_onSupportQueueList, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onUserLogin(String serverUrl, String authResponseJsonStr) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// serverUrl goes first and authResponseJsonStr second, the order in which
					// onTransact reads them.
					_data.writeString(serverUrl);
					_data.writeString(authResponseJsonStr);
					this.mRemote.transact(Stub.TRANSACTION_onUserLogin, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean isInTheRoom(String remoteUserID) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(remoteUserID);
					this.mRemote.transact(Stub.TRANSACTION_isInTheRoom, _data, _reply, 0);
					_reply.readException();
					// The result is read before the finally block recycles the reply, and it is
					// returned after that block.
					_result = _reply.readInt() != 0;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int getNumberOfCalls() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(Stub.TRANSACTION_getNumberOfCalls, _data, _reply, 0);
					_reply.readException();
					// The service's int is passed through unchanged.
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean isRingingRemote() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(Stub.TRANSACTION_isRingingRemote, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt() != 0;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void onUserLogout() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(Stub.TRANSACTION_onUserLogout, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void ringUser(String remoteUserId, boolean withVideo) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(remoteUserId);
					// withVideo is written as 1 or 0 after the user id, matching the read order in
					// onTransact.
					_data.writeInt(withVideo ? 1 : 0);
					this.mRemote.transact(Stub.TRANSACTION_ringUser, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void startSupportCall(boolean autoAnswer) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(autoAnswer ? 1 : 0);
					this.mRemote.transact(Stub.TRANSACTION_startSupportCall, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void joinMeetingRoom(String roomId, boolean withVideo) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(roomId);
					_data.writeInt(withVideo ? 1 : 0);
					this.mRemote.transact(Stub.TRANSACTION_joinMeetingRoom, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onTrustedCACerts(List<TrustedCA> certList) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// writeTypedList writes the size and then each TrustedCA, or a marker for a
					// null list.
					_data.writeTypedList(certList);
					this.mRemote.transact(Stub.TRANSACTION_onTrustedCACerts, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onSabhaChatConfig(SabhaChatConfiguration chatConfig) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 are used instead of PARCELABLE_WRITE_RETURN_VALUE, since this object
					// is an argument and not a return value.
					_Parcel.writeTypedObject(_data, chatConfig, 0);
					this.mRemote.transact(Stub.TRANSACTION_onSabhaChatConfig, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onDeviceName(String errorMsg) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(errorMsg);
					this.mRemote.transact(Stub.TRANSACTION_onDeviceName, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onSahbaToken(SabhaTokenInfo token) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_Parcel.writeTypedObject(_data, token, 0);
					this.mRemote.transact(Stub.TRANSACTION_onSahbaToken, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean disconnectSignalingServer() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(Stub.TRANSACTION_disconnectSignalingServer, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt() != 0;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void inviteUserToExistingCall(String remoteUserId, boolean withVideo) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(remoteUserId);
					_data.writeInt(withVideo ? 1 : 0);
					this.mRemote.transact(Stub.TRANSACTION_inviteUserToExistingCall, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean showCurrentCallWithResult() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(Stub.TRANSACTION_showCurrentCallWithResult, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt() != 0;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void wakeUpConnection() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(Stub.TRANSACTION_wakeUpConnection, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean isSignalingConnected() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(Stub.TRANSACTION_isSignalingConnected, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt() != 0;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public ICallFlowsProvider getCallFlowsProvider() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				ICallFlowsProvider _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(Stub.TRANSACTION_getCallFlowsProvider, _data, _reply, 0);
					_reply.readException();
					// The returned binder is wrapped again, so the caller gets null, the local
					// provider itself, or a Proxy for it.
					_result = ICallFlowsProvider.Stub.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}

	/**
	 * Does nothing and returns defaults; asBinder returns null.
	 */
	class Default implements ISabhaCallService {

		@Override
		public IBinder asBinder() {
			return null;
		}

		/**
		 * Commands such as this one are accepted and dropped, and nothing is stored or sent.
		 */
		@Override
		public void startSessionWithServer() {
		}

		@Override
		public void registerCallback(ISabhaAppCallback clbk) {
		}

		@Override
		public void unregisterCallback() {
		}

		@Override
		public void registerCallObserver(ISabhaCallServiceObserver observer) {
		}

		@Override
		public void unregisterCallObserver(ISabhaCallServiceObserver observer) {
		}

		@Override
		public void onSupportQueueList(List<String> payload) {
		}

		@Override
		public void onUserLogin(String serverUrl, String authResponseJsonStr) {
		}

		/**
		 * Every query here answers false or 0, and getCallFlowsProvider answers null, so a caller
		 * holding Default sees no calls, no ringing and no connection.
		 */
		@Override
		public boolean isInTheRoom(String remoteUserID) {
			return false;
		}

		@Override
		public int getNumberOfCalls() {
			return 0;
		}

		@Override
		public boolean isRingingRemote() {
			return false;
		}

		@Override
		public void onUserLogout() {
		}

		@Override
		public void ringUser(String remoteUserId, boolean withVideo) {
		}

		@Override
		public void startSupportCall(boolean autoAnswer) {
		}

		@Override
		public void joinMeetingRoom(String roomId, boolean withVideo) {
		}

		@Override
		public void onTrustedCACerts(List<TrustedCA> certList) {
		}

		@Override
		public void onSabhaChatConfig(SabhaChatConfiguration chatConfig) {
		}

		@Override
		public void onDeviceName(String errorMsg) {
		}

		@Override
		public void onSahbaToken(SabhaTokenInfo token) {
		}

		@Override
		public boolean disconnectSignalingServer() {
			return false;
		}

		@Override
		public void inviteUserToExistingCall(String remoteUserId, boolean withVideo) {
		}

		@Override
		public boolean showCurrentCallWithResult() {
			return false;
		}

		@Override
		public void wakeUpConnection() {
		}

		@Override
		public boolean isSignalingConnected() {
			return false;
		}

		@Override
		public ICallFlowsProvider getCallFlowsProvider() {
			return null;
		}
	}

	/**
	 * Nullable Parcelables are framed by an int, where 0 means null and 1 means an object follows.
	 */
	class _Parcel {
		/**
		 * Reads the marker written by writeTypedObject. A 0 yields null without calling the
		 * creator, so the next field starts right after that int.
		 */
		private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
			return parcel.readInt() != 0 ? c.createFromParcel(parcel) : null;
		}

		/**
		 * For example, a null SabhaTokenInfo takes four bytes, the int 0, while a present one
		 * takes the int 1 followed by whatever its writeToParcel writes. The reader depends on
		 * that marker to stay aligned.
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
