// Stand-in for the Honor video kit's AIDL interface IHnVideoService (not served; the vendor's system service, on Honor devices
// only). Stub.asInterface answers a local implementation only: there is no remote service on this host.
package com.hihonor.android.magicx.media.audioengine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IHnVideoService extends IInterface {
    void init(String packageName) throws RemoteException;

    boolean isServiceSupported(int serviceType) throws RemoteException;

    abstract class Stub extends Binder implements IHnVideoService {
        public static final String DESCRIPTOR = "com.hihonor.android.magicx.media.audioengine.IHnVideoService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHnVideoService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IHnVideoService ? (IHnVideoService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
