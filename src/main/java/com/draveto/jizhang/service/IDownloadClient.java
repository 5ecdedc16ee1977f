/*
 * Defines the callbacks a download service uses to report a DownloadEntry's state changes,
 * progress and completion, along with the Binder plumbing that carries these calls across
 * processes. Stub.asInterface returns the local object for an in-process binder and wraps any
 * other binder in Proxy. Proxy writes each call into a Parcel with the descriptor and a
 * transaction code. Stub.onTransact reads the same fields in the same order and invokes the
 * matching method. When the remote side does not handle a code, Proxy hands the call to a
 * process-wide default implementation if one is set.
 */
package com.draveto.jizhang.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 下载客户端 所有下载相关操作均回调到该接口
 */
public interface IDownloadClient extends IInterface {

	abstract class Stub extends Binder implements IDownloadClient {

		/**
		 * Every Proxy call writes this token first, and onTransact checks it with
		 * enforceInterface, so both sides must use the same string.
		 */
		private static final String DESCRIPTOR = "com.draveto.jizhang.service.IDownloadClient";

		/**
		 * Proxy and onTransact must agree on each code, so renumbering or inserting one breaks
		 * peers that still use the old numbering.
		 */
		static final int TRANSACTION_onStateChanged = (IBinder.FIRST_CALL_TRANSACTION);
		static final int TRANSACTION_onProgressChanged = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_onTaskDone = (IBinder.FIRST_CALL_TRANSACTION + 2);

		public Stub() {
			// Registering the descriptor lets queryLocalInterface find this object, so in-process
			// callers get it straight from asInterface.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IDownloadClient asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			// A non-null result means the binder lives in this process, so calls go straight to
			// the object with no parceling.
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iInterface != null && iInterface instanceof IDownloadClient) {
				return (IDownloadClient) iInterface;
			} else {
				return new Proxy(binder);
			}
		}

		/**
		 * Each case reads the token first, then an int presence flag (non-zero means a
		 * DownloadEntry follows, zero means null), then any further arguments. Unknown codes fall
		 * through to Binder's default handling.
		 */
		@Override
		public boolean onTransact(int i, Parcel parcel1, Parcel parcel2, int i1) throws RemoteException {
			switch (i) {
				case INTERFACE_TRANSACTION:
					parcel2.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_onStateChanged: {
					parcel1.enforceInterface(DESCRIPTOR);
					DownloadEntry _arg0;
					if (0 != parcel1.readInt()) {
						_arg0 = DownloadEntry.CREATOR.createFromParcel(parcel1);
					} else {
						_arg0 = null;
					}
					this.onStateChanged(_arg0);
					parcel2.writeNoException();
					return true;
				}
				case TRANSACTION_onProgressChanged: {
					parcel1.enforceInterface(DESCRIPTOR);
					DownloadEntry _arg0;
					if (0 != parcel1.readInt()) {
						_arg0 = DownloadEntry.CREATOR.createFromParcel(parcel1);
					} else {
						_arg0 = null;
					}
					this.onProgressChanged(_arg0);
					parcel2.writeNoException();
					return true;
				}
				case TRANSACTION_onTaskDone: {
					parcel1.enforceInterface(DESCRIPTOR);
					DownloadEntry _arg0;
					if (0 != parcel1.readInt()) {
						_arg0 = DownloadEntry.CREATOR.createFromParcel(parcel1);
					} else {
						_arg0 = null;
					}
					// Proxy.onTaskDone writes the error code after the entry, so it must be read
					// after the entry here.
					int _arg1 = parcel1.readInt();
					this.onTaskDone(_arg0, _arg1);
					parcel2.writeNoException();
					return true;
				}
			}
			return super.onTransact(i, parcel1, parcel2, i1);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		private static class Proxy implements IDownloadClient {

			private IBinder mRemote;

			Proxy(IBinder iBinder) {
				mRemote = iBinder;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void onStateChanged(DownloadEntry downloadEntry) throws RemoteException {
				// The call is synchronous (flag 0) and waits for the reply, and readException
				// rethrows any exception the remote side reported. Both parcels are recycled in
				// finally on every path.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (null != downloadEntry) {
						_data.writeInt(1);
						downloadEntry.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// A false return means the remote did not handle the code, and the call then
					// goes to the installed default implementation instead.
					if (!mRemote.transact(TRANSACTION_onStateChanged, _data, _reply, 0)
							&& Stub.getDefaultImpl() != null) {
						Stub.getDefaultImpl().onStateChanged(downloadEntry);
						return;
					}
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onProgressChanged(DownloadEntry downloadEntry) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (null != downloadEntry) {
						_data.writeInt(1);
						downloadEntry.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					if (!mRemote.transact(TRANSACTION_onProgressChanged, _data, _reply, 0)
							&& Stub.getDefaultImpl() != null) {
						Stub.getDefaultImpl().onProgressChanged(downloadEntry);
						return;
					}
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onTaskDone(DownloadEntry downloadEntry, int i) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (null != downloadEntry) {
						_data.writeInt(1);
						downloadEntry.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeInt(i);
					if (!mRemote.transact(TRANSACTION_onTaskDone, _data, _reply, 0)
							&& Stub.getDefaultImpl() != null) {
						Stub.getDefaultImpl().onTaskDone(downloadEntry, i);
						return;
					}
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * All Proxy instances share this field, and it can only be set through setDefaultImpl.
			 */
			public static IDownloadClient sDefaultImpl;
		}

		public static boolean setDefaultImpl(IDownloadClient defaultImpl) {
			// Only the first non-null implementation is kept, so a second call or a null argument
			// returns false and changes nothing.
			if (Proxy.sDefaultImpl == null && defaultImpl != null) {
				Proxy.sDefaultImpl = defaultImpl;
				return true;
			}
			return false;
		}

		public static IDownloadClient getDefaultImpl() {
			return Proxy.sDefaultImpl;
		}
	}

	/**
	 * Every callback is a no-op and asBinder returns null, so this class can serve as a default
	 * implementation that drops unhandled calls.
	 */
	class Default implements IDownloadClient {

		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public void onStateChanged(DownloadEntry downloadEntry) throws RemoteException {
		}

		@Override
		public void onProgressChanged(DownloadEntry downloadEntry) throws RemoteException {
		}

		@Override
		public void onTaskDone(DownloadEntry downloadEntry, int i) throws RemoteException {
		}
	}

	/**
	 * 状态改变
	 */
	void onStateChanged(DownloadEntry entry) throws RemoteException;

	/**
	 * 进度改变
	 */
	void onProgressChanged(DownloadEntry entry) throws RemoteException;

	/**
	 * 任务完成
	 */
	void onTaskDone(DownloadEntry entry, int error) throws RemoteException;
}
