/*
 * Hand-written Binder interface. Stub decodes each incoming transaction by code, checks the
 * interface token, calls the matching abstract method, and writes a no-exception header followed
 * by the boolean as an int. Clients must use the same descriptor string and transaction numbering.
 */
package com.evlerel.viki.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder interface of ControllerService (the Java form of its AIDL; other apps bring their own client side): server status and start/stop. */
public interface IControllerService extends IInterface {

	boolean getServerStatue() throws RemoteException;

	boolean setServerRun(boolean runflag) throws RemoteException;

	boolean setServiceStart() throws RemoteException;

	abstract class Stub extends Binder implements IControllerService {
		static final String DESCRIPTOR = "com.evlerel.viki.service.IControllerService";
		/**
		 * Codes follow declaration order starting at FIRST_CALL_TRANSACTION; renumbering them
		 * breaks existing clients.
		 */
		static final int TRANSACTION_getServerStatue = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_setServerRun = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_setServiceStart = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			// Registers this object under DESCRIPTOR so that an in-process queryLocalInterface
			// returns it without marshalling.
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Descriptor queries are answered without enforcing the token.
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			boolean result;
			switch (code) {
			case TRANSACTION_getServerStatue:
				data.enforceInterface(DESCRIPTOR);
				result = getServerStatue();
				break;
			case TRANSACTION_setServerRun:
				data.enforceInterface(DESCRIPTOR);
				// Any nonzero int counts as true.
				result = setServerRun(data.readInt() != 0);
				break;
			case TRANSACTION_setServiceStart:
				data.enforceInterface(DESCRIPTOR);
				result = setServiceStart();
				break;
			default:
				// Unknown codes go to Binder's default handling.
				return super.onTransact(code, data, reply, flags);
			}
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
	}
}
