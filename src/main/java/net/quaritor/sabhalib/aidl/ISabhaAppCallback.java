/*
 * Defines a Binder interface for asking the hosting app for user names, bitmaps, room names, a
 * hang-up description and an application Intent, and for starting or cancelling activities. Stub
 * decodes each transaction code into a method call and writes the result, Proxy encodes each call
 * into a transaction on a remote binder, Default returns null or does nothing, and _Parcel handles
 * nullable Parcelable values with a leading flag int. No method declares RemoteException; Proxy
 * rethrows it without wrapping.
 */
package net.quaritor.sabhalib.aidl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ISabhaAppCallback extends IInterface {

	String DESCRIPTOR = "net.quaritor.sabhalib.aidl.ISabhaAppCallback";

	String getUserNameByUserId(String userId);

	Bitmap getBitmapByUserId(String userId);

	void startPermissionsActivity(Intent intent);

	HangUpDescription getHangUpDescription();

	String getRoomName(String roomId);

	void requestCallActivity(Intent intent, boolean shouldAutoDismiss);

	void cancelCallActivityRequest();

	Intent getApplicationIntent();

	abstract class Stub extends Binder implements ISabhaAppCallback {
		/**
		 * Proxy and Stub share these constants, and a remote peer must number its methods the same
		 * way for calls to reach the right case.
		 */
		static final int TRANSACTION_getUserNameByUserId = 1;
		static final int TRANSACTION_getBitmapByUserId = 2;
		static final int TRANSACTION_startPermissionsActivity = 3;
		static final int TRANSACTION_getHangUpDescription = 4;
		static final int TRANSACTION_getRoomName = 5;
		static final int TRANSACTION_requestCallActivity = 6;
		static final int TRANSACTION_cancelCallActivityRequest = 7;
		static final int TRANSACTION_getApplicationIntent = 8;

		/**
		 * attachInterface registers this Stub under the descriptor, which is what lets asInterface
		 * return it directly in the same process.
		 */
		public Stub() {
			this.attachInterface(this, "net.quaritor.sabhalib.aidl.ISabhaAppCallback");
		}

		/**
		 * Null in gives null, a local implementation is returned directly, and anything else is
		 * wrapped in a Proxy.
		 */
		public static ISabhaAppCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			} else {
				IInterface iin = obj.queryLocalInterface("net.quaritor.sabhalib.aidl.ISabhaAppCallback");
				return (ISabhaAppCallback) (iin != null && iin instanceof ISabhaAppCallback ? (ISabhaAppCallback) iin : new Proxy(obj));
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Codes in this literal range must begin with the interface token, which
			// enforceInterface checks against the descriptor.
			if (code >= 1 && code <= 16777215) {
				data.enforceInterface("net.quaritor.sabhalib.aidl.ISabhaAppCallback");
			}

			// This one code is answered with the descriptor string alone, before any method
			// dispatch.
			if (code == 1598968902) {
				reply.writeString("net.quaritor.sabhalib.aidl.ISabhaAppCallback");
				return true;
			} else {
				String _result;
				Bitmap _result1;
				// Each case reads arguments in the order Proxy wrote them, calls the
				// implementation, writes the no-exception marker, then the result, the order that
				// Proxy's readException and read calls expect.
				switch (code) {
					case TRANSACTION_cancelCallActivityRequest:
						this.cancelCallActivityRequest();
						reply.writeNoException();
						return true;
					case TRANSACTION_getUserNameByUserId:
						_result = data.readString();
						String _result2 = this.getUserNameByUserId(_result);
						reply.writeNoException();
						reply.writeString(_result2);
						return true;
					case TRANSACTION_getBitmapByUserId:
						String _arg0 = data.readString();
						_result1 = this.getBitmapByUserId(_arg0);
						reply.writeNoException();
						// Return values are written with PARCELABLE_WRITE_RETURN_VALUE; a null
						// bitmap becomes a single 0 int.
						_Parcel.writeTypedObject(reply, _result1, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
						return true;
					case TRANSACTION_startPermissionsActivity:
						// A null Intent arrives as a 0 flag and is passed on as null.
						Intent _arg01 = _Parcel.readTypedObject(data, Intent.CREATOR);
						this.startPermissionsActivity(_arg01);
						reply.writeNoException();
						return true;
					case TRANSACTION_getHangUpDescription:
						HangUpDescription _result3 = this.getHangUpDescription();
						reply.writeNoException();
						_Parcel.writeTypedObject(reply, _result3, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
						return true;
					case TRANSACTION_getRoomName:
						String _arg = data.readString();
						String result = this.getRoomName(_arg);
						reply.writeNoException();
						reply.writeString(result);
						return true;
					case TRANSACTION_requestCallActivity:
						Intent _arg02 = _Parcel.readTypedObject(data, Intent.CREATOR);
						// The boolean travels as an int; any nonzero value is read as true,
						// matching Proxy's 1 or 0.
						int _arg1 = data.readInt();
						this.requestCallActivity(_arg02, _arg1 != 0);
						reply.writeNoException();
						return true;
					case TRANSACTION_getApplicationIntent:
						Intent _result4 = this.getApplicationIntent();
						reply.writeNoException();
						_Parcel.writeTypedObject(reply, _result4, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
						return true;

					default:
						return super.onTransact(code, data, reply, flags);
				}
			}
		}

		/**
		 * Holds the remote binder and turns each call into one transaction on it.
		 */
		private static class Proxy implements ISabhaAppCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return "net.quaritor.sabhalib.aidl.ISabhaAppCallback";
			}

			/**
			 * Every Proxy method follows one pattern: obtain two parcels, write the interface
			 * token and arguments, transact with flags 0 so the call waits for the reply, let
			 * readException rethrow a reported error, read the result, and recycle both parcels in
			 * finally; a RemoteException reaches the caller through rethrowUnchecked.
			 */
			@Override
			public String getUserNameByUserId(String userId) {
				try {
					Parcel _data = Parcel.obtain();
					Parcel _reply = Parcel.obtain();

					String _result;
					try {
						_data.writeInterfaceToken("net.quaritor.sabhalib.aidl.ISabhaAppCallback");
						_data.writeString(userId);
						this.mRemote.transact(ISabhaAppCallback.Stub.TRANSACTION_getUserNameByUserId, _data, _reply, 0);
						_reply.readException();
						_result = _reply.readString();
					} finally {
						_reply.recycle();
						_data.recycle();
					}

					return _result;
				} catch (RemoteException e) {
					throw rethrowUnchecked(e);
				}
			}

			@Override
			public Bitmap getBitmapByUserId(String userId) {
				try {
					Parcel _data = Parcel.obtain();
					Parcel _reply = Parcel.obtain();

					Bitmap _result;
					try {
						_data.writeInterfaceToken("net.quaritor.sabhalib.aidl.ISabhaAppCallback");
						_data.writeString(userId);
						this.mRemote.transact(ISabhaAppCallback.Stub.TRANSACTION_getBitmapByUserId, _data, _reply, 0);
						_reply.readException();
						// A 0 flag in the reply yields null; otherwise Bitmap.CREATOR rebuilds the
						// bitmap from the parcel.
						_result = _Parcel.readTypedObject(_reply, Bitmap.CREATOR);
					} finally {
						_reply.recycle();
						_data.recycle();
					}

					return _result;
				} catch (RemoteException e) {
					throw rethrowUnchecked(e);
				}
			}

			@Override
			public void startPermissionsActivity(Intent intent) {
				try {
					Parcel _data = Parcel.obtain();
					Parcel _reply = Parcel.obtain();

					try {
						_data.writeInterfaceToken("net.quaritor.sabhalib.aidl.ISabhaAppCallback");
						// Arguments are written with flag 0, unlike the return-value flag on the
						// Stub side; a null intent is sent as a lone 0.
						_Parcel.writeTypedObject(_data, intent, 0);
						this.mRemote.transact(ISabhaAppCallback.Stub.TRANSACTION_startPermissionsActivity, _data, _reply, 0);
						_reply.readException();
					} finally {
						_reply.recycle();
						_data.recycle();
					}
				} catch (RemoteException e) {
					throw rethrowUnchecked(e);
				}

			}

			@Override
			public HangUpDescription getHangUpDescription() {
				try {
					Parcel _data = Parcel.obtain();
					Parcel _reply = Parcel.obtain();

					HangUpDescription _result;
					try {
						_data.writeInterfaceToken("net.quaritor.sabhalib.aidl.ISabhaAppCallback");
						this.mRemote.transact(ISabhaAppCallback.Stub.TRANSACTION_getHangUpDescription, _data, _reply, 0);
						_reply.readException();
						// A 0 flag gives a null description; otherwise HangUpDescription.CREATOR
						// rebuilds it.
						_result = _Parcel.readTypedObject(_reply, HangUpDescription.CREATOR);
					} finally {
						_reply.recycle();
						_data.recycle();
					}

					return _result;
				} catch (RemoteException e) {
					throw rethrowUnchecked(e);
				}
			}

			@Override
			public String getRoomName(String roomId) {
				try {
					Parcel _data = Parcel.obtain();
					Parcel _reply = Parcel.obtain();

					String _result;
					try {
						_data.writeInterfaceToken("net.quaritor.sabhalib.aidl.ISabhaAppCallback");
						_data.writeString(roomId);
						this.mRemote.transact(ISabhaAppCallback.Stub.TRANSACTION_getRoomName, _data, _reply, 0);
						_reply.readException();
						_result = _reply.readString();
					} finally {
						_reply.recycle();
						_data.recycle();
					}

					return _result;
				} catch (RemoteException e) {
					throw rethrowUnchecked(e);
				}
			}


			@Override
			public void requestCallActivity(Intent uri, boolean shouldAutoDismiss) {
				try {
					Parcel _data = Parcel.obtain();
					Parcel _reply = Parcel.obtain();

					try {
						_data.writeInterfaceToken("net.quaritor.sabhalib.aidl.ISabhaAppCallback");
						_Parcel.writeTypedObject(_data, uri, 0);
						_data.writeInt(shouldAutoDismiss ? 1 : 0);
						this.mRemote.transact(ISabhaAppCallback.Stub.TRANSACTION_requestCallActivity, _data, _reply, 0);
						_reply.readException();
					} finally {
						_reply.recycle();
						_data.recycle();
					}
				} catch (RemoteException e) {
					throw rethrowUnchecked(e);
				}
			}

			@Override
			public void cancelCallActivityRequest() {
				try {
					Parcel _data = Parcel.obtain();
					Parcel _reply = Parcel.obtain();

					try {
						_data.writeInterfaceToken("net.quaritor.sabhalib.aidl.ISabhaAppCallback");
						this.mRemote.transact(ISabhaAppCallback.Stub.TRANSACTION_cancelCallActivityRequest, _data, _reply, 0);
						_reply.readException();
					} finally {
						_reply.recycle();
						_data.recycle();
					}
				} catch (RemoteException e) {
					throw rethrowUnchecked(e);
				}
			}

			@Override
			public Intent getApplicationIntent() {
				try {
					Parcel _data = Parcel.obtain();
					Parcel _reply = Parcel.obtain();

					Intent _result;
					try {
						// DESCRIPTOR is the same string the other methods write literally, so the
						// token check passes either way.
						_data.writeInterfaceToken(DESCRIPTOR);
						this.mRemote.transact(ISabhaAppCallback.Stub.TRANSACTION_getApplicationIntent, _data, _reply, 0);
						_reply.readException();
						_result = _Parcel.readTypedObject(_reply, Intent.CREATOR);
					} finally {
						_reply.recycle();
						_data.recycle();
					}

					return _result;
				} catch (RemoteException e) {
					throw rethrowUnchecked(e);
				}
			}

			// Rethrows a checked exception that the interface methods do not declare.
			@SuppressWarnings("unchecked")
			private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
				// The cast to T is erased, so no check runs and the original RemoteException is
				// thrown unchanged; the RuntimeException return type only lets callers write throw
				// so the compiler sees the method end.
				throw (T) thrown;
			}
		}

	}

	/**
	 * Every getter here returns null and every void method returns at once, so code using this
	 * object must accept null results.
	 */
	class Default implements ISabhaAppCallback {

		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public String getUserNameByUserId(String userId) {
			return null;
		}

		@Override
		public Bitmap getBitmapByUserId(String userId) {
			return null;
		}

		@Override
		public void startPermissionsActivity(Intent intent) {

		}

		@Override
		public HangUpDescription getHangUpDescription() {
			return null;
		}

		@Override
		public String getRoomName(String roomId) {
			return null;
		}

		@Override
		public void requestCallActivity(Intent uri, boolean shouldAutoDismiss) {

		}

		@Override
		public void cancelCallActivityRequest() {

		}

		@Override
		public Intent getApplicationIntent() {
			return null;
		}
	}

	/**
	 * Nullable Parcelable encoding shared by Stub and Proxy: an int flag, 1 when an object follows
	 * and 0 for null, then the object's own fields.
	 */
	class _Parcel {
		private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
			// Any nonzero flag counts as present, so the reader accepts more than the 1 the writer
			// emits; a flag of 0 returns null without touching the creator.
			return parcel.readInt() != 0 ? c.createFromParcel(parcel) : null;
		}

		private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
			if (value != null) {
				parcel.writeInt(1);
				// The flag goes first so the reader can decide whether to call the creator;
				// parcelableFlags passes straight to writeToParcel.
				value.writeToParcel(parcel, parcelableFlags);
			} else {
				parcel.writeInt(0);
			}
		}
	}
}
