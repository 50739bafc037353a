// Stand-in for the Honor video kit's AIDL interface IHnLightInfoService (not served; the vendor's system service, on Honor devices
// only). Stub.asInterface answers a local implementation only: there is no remote service on this host.
package com.hihonor.android.magicx.media.audioengine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IHnLightInfoService extends IInterface {
    void init(String packageName) throws RemoteException;

    boolean checkPermission() throws RemoteException;

    void enableHdrMode() throws RemoteException;

    void disableHdrMode() throws RemoteException;

    void enableColorMode() throws RemoteException;

    void registerBrightnessNotification(IHnLightInfoCallBack callback) throws RemoteException;

    void unRegisterBrightnessNotification() throws RemoteException;

    abstract class Stub extends Binder implements IHnLightInfoService {
        public static final String DESCRIPTOR = "com.hihonor.android.magicx.media.audioengine.IHnLightInfoService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHnLightInfoService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IHnLightInfoService ? (IHnLightInfoService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
