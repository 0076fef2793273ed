package com.renratro.android.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of SingleSignOnService: one call, getToken, that trades the shared secret
 * for an SsoToken. Stub is the service side: it reads the secret from the incoming parcel and
 * writes back the token, or a null marker when there is none.
 */
public interface SingleSignOnStub extends IInterface {
    String DESCRIPTOR = "com.renratro.android.lib.provisioning.sso.SingleSignOnService";
    int TRANSACTION_getToken = IBinder.FIRST_CALL_TRANSACTION;

    SsoToken getToken(String sharedSecret) throws RemoteException;

    abstract class Stub extends Binder implements SingleSignOnStub {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_getToken) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            SsoToken token = getToken(data.readString());
            reply.writeNoException();
            if (token != null) {
                reply.writeInt(1);
                token.writeToParcel(reply, 0);
            } else {
                reply.writeInt(0);
            }
            return true;
        }
    }
}
