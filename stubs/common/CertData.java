package common;

import android.os.RemoteException;

import wrapper.ObjectHandle;

/** Stand-in for the Play services certificate interface used by app.signature. */
public interface CertData {

    int getCertHash() throws RemoteException;

    ObjectHandle getWrappedBytes() throws RemoteException;
}
