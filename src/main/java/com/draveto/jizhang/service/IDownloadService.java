/*
 * Defines the requests a client sends to a download service: start, pause or cancel a
 * DownloadEntry, query the service's copy of it, register or unregister IDownloadClient callbacks,
 * and attach notification settings and PendingIntents. It also carries the Binder plumbing for
 * these requests. Stub.asInterface returns the in-process object directly or a Proxy around a
 * remote binder. Proxy writes the descriptor token, the arguments and a transaction code into a
 * Parcel. Stub.onTransact checks the token, reads the arguments in the same order, calls the
 * implementation and writes back an int result or a nullable DownloadEntry. Callback objects
 * travel as binders, which the service side turns back into IDownloadClient so it can call the
 * client.
 */
package com.draveto.jizhang.service;

import android.app.PendingIntent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDownloadService extends IInterface {

	abstract class Stub extends Binder implements IDownloadService {

		/**
		 * Proxy writes this token at the start of every request, and enforceInterface checks it in
		 * onTransact, so both ends must use the same string.
		 */
		private static final String DESCRIPTOR = "com.draveto.jizhang.service.IDownloadService";
		/**
		 * There are eight consecutive codes. The parentheses differ, but each evaluates to
		 * FIRST_CALL_TRANSACTION plus 0 to 7, and Proxy and onTransact must use the same value for
		 * each method.
		 */
		static final int TRANSACTION_download = (IBinder.FIRST_CALL_TRANSACTION);
		static final int TRANSACTION_getServerEntry = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_pause = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_cancel = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_register = (IBinder.FIRST_CALL_TRANSACTION) + 4;
		static final int TRANSACTION_unRegister = (IBinder.FIRST_CALL_TRANSACTION) + 5;
		static final int TRANSACTION_setNotifyEnable = (IBinder.FIRST_CALL_TRANSACTION) + 6;
		static final int TRANSACTION_setTaskDownIntent = (IBinder.FIRST_CALL_TRANSACTION) + 7;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IDownloadService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			// A non-null local interface means the service object is in this process, so it is
			// returned as is and no parceling happens.
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iInterface != null && iInterface instanceof IDownloadService) {
				return (IDownloadService) iInterface;
			} else {
				return new Proxy(binder);
			}
		}

		/**
		 * The cases share _arg0, and each reads the entry right after the token. Reads must follow
		 * the exact order Proxy writes, because a Parcel is read sequentially and a skipped or
		 * swapped field misaligns everything after it.
		 */
		@Override
		public boolean onTransact(int i, Parcel parcel1, Parcel parcel2, int i1) throws RemoteException {
			DownloadEntry _arg0;
			switch (i) {
				case INTERFACE_TRANSACTION:
					parcel2.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_download: {
					parcel1.enforceInterface(DESCRIPTOR);
					if (0 != parcel1.readInt()) {
						_arg0 = DownloadEntry.CREATOR.createFromParcel(parcel1);
					} else {
						_arg0 = null;
					}
					// The client binder becomes a Proxy when it comes from another process, which
					// lets the service call back across processes. A null binder from
					// Proxy.download yields a null client.
					IDownloadClient _arg1 = IDownloadClient.Stub.asInterface(parcel1.readStrongBinder());
					int _result = this.download(_arg0, _arg1);
					parcel2.writeNoException();
					// The reply holds the no-exception header first and the int result second,
					// which is the order Proxy.download reads them back.
					parcel2.writeInt(_result);
					return true;
				}
				case TRANSACTION_getServerEntry: {
					parcel1.enforceInterface(DESCRIPTOR);
					if (0 != parcel1.readInt()) {
						_arg0 = DownloadEntry.CREATOR.createFromParcel(parcel1);
					} else {
						_arg0 = null;
					}
					DownloadEntry _result = this.getServerEntry(_arg0);
					parcel2.writeNoException();
					// A nullable result uses the same 1/0 presence flag as the arguments, so
					// Proxy.getServerEntry returns null when the flag is 0.
					if (null != _result) {
						parcel2.writeInt(1);
						// Flag 1 is PARCELABLE_WRITE_RETURN_VALUE and marks the entry as a return
						// value, not an argument.
						_result.writeToParcel(parcel2, 1);
					} else {
						parcel2.writeInt(0);
					}
					return true;
				}
				case TRANSACTION_pause: {
					parcel1.enforceInterface(DESCRIPTOR);
					if (0 != parcel1.readInt()) {
						_arg0 = DownloadEntry.CREATOR.createFromParcel(parcel1);
					} else {
						_arg0 = null;
					}
					int _result = this.pause(_arg0);
					parcel2.writeNoException();
					parcel2.writeInt(_result);
					return true;
				}
				case TRANSACTION_cancel: {
					parcel1.enforceInterface(DESCRIPTOR);
					if (0 != parcel1.readInt()) {
						_arg0 = DownloadEntry.CREATOR.createFromParcel(parcel1);
					} else {
						_arg0 = null;
					}
					int _result = this.cancel(_arg0);
					parcel2.writeNoException();
					parcel2.writeInt(_result);
					return true;
				}
				case TRANSACTION_register: {
					parcel1.enforceInterface(DESCRIPTOR);
					if (0 != parcel1.readInt()) {
						_arg0 = DownloadEntry.CREATOR.createFromParcel(parcel1);
					} else {
						_arg0 = null;
					}
					IDownloadClient _arg1 = IDownloadClient.Stub.asInterface(parcel1.readStrongBinder());
					// register returns the service's DownloadEntry, or null, using the same
					// presence-flag layout as getServerEntry.
					DownloadEntry _result = this.register(_arg0, _arg1);
					parcel2.writeNoException();
					if (null != _result) {
						parcel2.writeInt(1);
						_result.writeToParcel(parcel2, 1);
					} else {
						parcel2.writeInt(0);
					}
					return true;
				}
				case TRANSACTION_unRegister: {
					parcel1.enforceInterface(DESCRIPTOR);
					if (0 != parcel1.readInt()) {
						_arg0 = DownloadEntry.CREATOR.createFromParcel(parcel1);
					} else {
						_arg0 = null;
					}
					IDownloadClient _arg1 = IDownloadClient.Stub.asInterface(parcel1.readStrongBinder());
					int _result = this.unRegister(_arg0, _arg1);
					parcel2.writeNoException();
					parcel2.writeInt(_result);
					return true;
				}
				case TRANSACTION_setNotifyEnable: {
					parcel1.enforceInterface(DESCRIPTOR);
					if (0 != parcel1.readInt()) {
						_arg0 = DownloadEntry.CREATOR.createFromParcel(parcel1);
					} else {
						_arg0 = null;
					}
					// Booleans cross as ints, and any non-zero value reads as true. Proxy writes 1
					// for true and 0 for false.
					boolean _arg1 = 0 != parcel1.readInt();
					// The string is read between the boolean and the PendingIntent because
					// Proxy.setNotifyEnable writes it in that position.
					String _arg2 = parcel1.readString();
					PendingIntent _arg3;
					// The PendingIntent has its own presence flag, so a caller may pass null and
					// the implementation receives null.
					if (0 != parcel1.readInt()) {
						_arg3 = PendingIntent.CREATOR.createFromParcel(parcel1);
					} else {
						_arg3 = null;
					}
					int _result = this.setNotifyEnable(_arg0, _arg1, _arg2, _arg3);
					parcel2.writeNoException();
					parcel2.writeInt(_result);
					return true;
				}
				case TRANSACTION_setTaskDownIntent: {
					parcel1.enforceInterface(DESCRIPTOR);
					if (0 != parcel1.readInt()) {
						_arg0 = DownloadEntry.CREATOR.createFromParcel(parcel1);
					} else {
						_arg0 = null;
					}
					// The second argument is a PendingIntent that may be null, read with a
					// presence flag just like the entry before it.
					PendingIntent _arg1;
					if (0 != parcel1.readInt()) {
						_arg1 = PendingIntent.CREATOR.createFromParcel(parcel1);
					} else {
						_arg1 = null;
					}
					int _result = this.setTaskDownIntent(_arg0, _arg1);
					parcel2.writeNoException();
					parcel2.writeInt(_result);
					return true;
				}
			}
			return super.onTransact(i, parcel1, parcel2, i1);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		private static class Proxy implements IDownloadService {

			private IBinder mRemote;

			/**
			 * The binder is kept as given. Each call below sends a transaction through it and
			 * waits for the reply.
			 */
			Proxy(IBinder binder) {
				mRemote = binder;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			/**
			 * Every Proxy method follows the same steps: obtain two parcels, write the token and
			 * the arguments, and transact synchronously (flag 0). It then reads the exception
			 * header and the result, and recycles both parcels in finally.
			 */
			@Override
			public int download(DownloadEntry entry, IDownloadClient client) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (entry != null) {
						_data.writeInt(1);
						entry.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// A null client is sent as a null binder, and onTransact turns it back into a
					// null IDownloadClient.
					_data.writeStrongBinder(client != null ? client.asBinder() : null);
					// transact returns false when the remote did not handle the code. If a default
					// implementation is installed, it answers instead.
					if (!mRemote.transact(TRANSACTION_download, _data, _reply, 0)
							&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().download(entry, client);
					}
					// The reply begins with the header written by writeNoException, so
					// readException must consume it before readInt. It also rethrows any exception
					// the service reported.
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public DownloadEntry getServerEntry(DownloadEntry downloadEntry) throws RemoteException {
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
					if (!mRemote.transact(TRANSACTION_getServerEntry, _data, _reply, 0)
							&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().getServerEntry(downloadEntry);
					}
					_reply.readException();
					DownloadEntry _result;
					// The presence flag written by onTransact decides whether an entry follows.
					// With 0, the method returns null without reading further.
					if (0 != _reply.readInt()) {
						_result = DownloadEntry.CREATOR.createFromParcel(_reply);
					} else {
						_result = null;
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int pause(DownloadEntry downloadEntry) throws RemoteException {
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
					if (!mRemote.transact(TRANSACTION_pause, _data, _reply, 0)
							&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().pause(downloadEntry);
					}
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int cancel(DownloadEntry downloadEntry) throws RemoteException {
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
					if (!mRemote.transact(TRANSACTION_cancel, _data, _reply, 0)
							&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().cancel(downloadEntry);
					}
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public DownloadEntry register(DownloadEntry downloadEntry, IDownloadClient client) throws RemoteException {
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
					_data.writeStrongBinder(null != client ? client.asBinder() : null);
					if (!mRemote.transact(TRANSACTION_register, _data, _reply, 0)
							&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().register(downloadEntry, client);
					}
					_reply.readException();
					// _result starts as null, so a 0 flag in the reply returns null without a
					// separate else branch.
					DownloadEntry _result = null;
					if (0 != _reply.readInt()) {
						_result = DownloadEntry.CREATOR.createFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int unRegister(DownloadEntry downloadEntry, IDownloadClient client) throws RemoteException {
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
					_data.writeStrongBinder(null != client ? client.asBinder() : null);
					if (!mRemote.transact(TRANSACTION_unRegister, _data, _reply, 0)
							&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().unRegister(downloadEntry, client);
					}
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int setNotifyEnable(DownloadEntry downloadEntry, boolean enable, String value1, PendingIntent intent) throws RemoteException {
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
					// The write order (entry, boolean as 1 or 0, channel string, flagged
					// PendingIntent) must match the reads in the TRANSACTION_setNotifyEnable case
					// of onTransact.
					_data.writeInt(enable ? 1 : 0);
					_data.writeString(value1);
					if (null != intent) {
						_data.writeInt(1);
						intent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					if (!mRemote.transact(TRANSACTION_setNotifyEnable, _data, _reply, 0)
							&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().setNotifyEnable(downloadEntry, enable, value1, intent);
					}
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int setTaskDownIntent(DownloadEntry downloadEntry, PendingIntent intent) throws RemoteException {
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
					// The entry flag is written first and the intent flag second, so each
					// Parcelable is preceded by its own flag.
					if (null != intent) {
						_data.writeInt(1);
						intent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					if (!mRemote.transact(TRANSACTION_setTaskDownIntent, _data, _reply, 0)
							&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().setTaskDownIntent(downloadEntry, intent);
					}
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * This static field is shared by all Proxy instances and is changed only through
			 * setDefaultImpl.
			 */
			public static IDownloadService sDefaultImpl;
		}

		public static boolean setDefaultImpl(IDownloadService defaultImpl) {
			// Only the first non-null implementation is stored. A later call or a null argument
			// returns false and keeps the existing one.
			if (Proxy.sDefaultImpl == null && defaultImpl != null) {
				Proxy.sDefaultImpl = defaultImpl;
				return true;
			}
			return false;
		}

		public static IDownloadService getDefaultImpl() {
			return Proxy.sDefaultImpl;
		}

	}

	class Default implements IDownloadService {

		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public int download(DownloadEntry entry, IDownloadClient client) throws RemoteException {
			return 0;
		}

		@Override
		public DownloadEntry getServerEntry(DownloadEntry entry) throws RemoteException {
			return null;
		}

		@Override
		public int pause(DownloadEntry entry) throws RemoteException {
			return 0;
		}

		@Override
		public int cancel(DownloadEntry entry) throws RemoteException {
			return 0;
		}

		@Override
		public DownloadEntry register(DownloadEntry entry, IDownloadClient client) throws RemoteException {
			return null;
		}

		@Override
		public int unRegister(DownloadEntry entry, IDownloadClient callback) throws RemoteException {
			return 0;
		}

		@Override
		public int setNotifyEnable(DownloadEntry entry, boolean enable, String channelId, PendingIntent pendingIntent) throws RemoteException {
			return 0;
		}

		@Override
		public int setTaskDownIntent(DownloadEntry entry, PendingIntent pendingIntent) throws RemoteException {
			return 0;
		}
	}

	/**
	 * 下载
	 */
	int download(DownloadEntry entry, IDownloadClient client) throws RemoteException;

	/**
	 * 获取服务端信息
	 */
	DownloadEntry getServerEntry(DownloadEntry entry) throws RemoteException;

	/**
	 * 暂停
	 */
	int pause(DownloadEntry entry) throws RemoteException;

	/**
	 * 取消
	 */
	int cancel(DownloadEntry entry) throws RemoteException;

	/**
	 * 注册回调
	 */
	DownloadEntry register(DownloadEntry entry, IDownloadClient client) throws RemoteException;

	/**
	 * 取消注册
	 */
	int unRegister(DownloadEntry entry, IDownloadClient cb) throws RemoteException;

	/**
	 * 设置通知可用
	 *
	 * @param enable 是否打开显示通知
	 */
	int setNotifyEnable(DownloadEntry entry, boolean enable, String channelId, PendingIntent pendingIntent) throws RemoteException;

	/**
	 * 设置用户自定义的下载任务点击intent
	 */
	int setTaskDownIntent(DownloadEntry entry, PendingIntent pendingIntent) throws RemoteException;
}
