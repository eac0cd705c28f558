/*
 * Binder interface for the transcoding service: six calls, a Stub that unpacks incoming
 * transactions and runs them on the local implementation, and a Proxy that packs calls into
 * Parcels for a remote binder. Both sides must agree on the descriptor token and on the
 * transaction codes at the end of Stub, numbered from FIRST_CALL_TRANSACTION. asInterface returns
 * the local object when the binder lives in this process and a Proxy otherwise. Callers therefore
 * use the same interface either way.
 */
package nolist.base.data.network.cast.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The public interface for the CastTranscodeService, which handles the
 * Chromecast and DLNA transcoding services.
 */
public interface ICastTranscodeService extends IInterface {

    /**
     * Stop streaming.
     *
     * @throws RemoteException
     */
    void stopStreaming() throws RemoteException;

    /**
     * Retrieve the host ip address that we are running on.
     *
     * @return String - a value representing the local ip
     * @throws RemoteException
     */
    String getHost() throws RemoteException;

    /**
     * Retrieve the URL of the stream that we serve over HTTP.
     *
     * @return the URL, or null if the server is not running
     * @throws RemoteException
     */
    String getStreamUrl(String format) throws RemoteException;

    /**
     * Retrieve the port that our HTTP server listens on.
     * <p/>
     * This returns 0 if the HTTP server has not yet been started.
     *
     * @return int - the port that can be used for the connection.
     * @throws RemoteException
     */
    int getPort() throws RemoteException;

    /**
     * Start serving for the given cast device.
     *
     * @throws RemoteException
     */
    void startCasting(CastDevice device) throws RemoteException;

    /**
     * Shut down the local HTTP server and the service.
     *
     * @throws RemoteException
     */
    void shutdown() throws RemoteException;

    /**
     * Server side: a subclass supplies the six methods, and the stub routes each transaction code
     * to the matching one.
     */
    abstract class Stub extends Binder implements ICastTranscodeService {

        /**
         * The Proxy writes this token first into every request, and enforceInterface checks it on
         * arrival, so a Parcel meant for another interface is rejected. Both sides read this same
         * constant.
         */
        private static final String DESCRIPTOR = "nolist.base.data.network.cast.services.ICastTranscodeService";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering this object under the descriptor is what lets queryLocalInterface in
            // asInterface hand it back directly within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ICastTranscodeService interface,
         * generating a proxy if needed.
         *
         * @param binder The binder passed down
         * @return An instance of ICastTranscodeService, or a
         * proxy wrapper object.
         */
        public static ICastTranscodeService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            // A local object registered under the descriptor is returned as is, so in-process
            // calls skip parceling. Any other binder is wrapped in a new Proxy on each call.
            if ((iface != null) && (iface instanceof ICastTranscodeService)) {
                return (ICastTranscodeService) iface;
            }

            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the platform's query for the descriptor, answered
                // without checking a token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_stopStreaming: {
                    // Every case first checks the token the Proxy wrote, then reads arguments in
                    // the order the Proxy wrote them. It writes the no-exception header before any
                    // result, because the Proxy's readException consumes that header first.
                    data.enforceInterface(DESCRIPTOR);
                    this.stopStreaming();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getHost: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getHost();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getStreamUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // The format arrives as the only string after the token, and is null if the
                    // caller passed null.
                    _arg0 = data.readString();
                    String result = this.getStreamUrl(_arg0);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getPort: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getPort();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_startCasting: {
                    data.enforceInterface(DESCRIPTOR);
                    CastDevice _arg0;
                    // A leading int flags whether a device follows: 0 hands null to startCasting,
                    // and any other value reads the enum name through CastDevice.CREATOR.
                    if (0 != data.readInt()) {
                        _arg0 = CastDevice.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.startCasting(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_shutdown: {
                    data.enforceInterface(DESCRIPTOR);
                    this.shutdown();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above fall to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client side, used when the service sits behind a remote binder. Each method obtains a
         * request and a reply Parcel and recycles both in finally, even when transact or
         * readException throws.
         */
        private static class Proxy implements ICastTranscodeService {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not the proxy itself.
                return remote;
            }

            @Override
            public void stopStreaming() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stopStreaming, data, reply, 0);
                    // readException rethrows any exception recorded in the reply header and
                    // otherwise moves past it; calls without a result need nothing more.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getHost() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getHost, data, reply, 0);
                    reply.readException();
                    // The result is read after the header, mirroring the Stub's write order, and
                    // the local copy is returned only after both Parcels are recycled.
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public String getStreamUrl(String providedFormat) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Arguments follow the token in the same order onTransact reads them.
                    data.writeString(providedFormat);
                    remote.transact(TRANSACTION_getStreamUrl, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int getPort() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getPort, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void startCasting(CastDevice providedCastDevice) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Mirrors the Stub's flag: a device is sent as 1 followed by its name, so DLNA
                    // travels as 1 then "DLNA", while null is sent as a lone 0.
                    if (providedCastDevice != null) {
                        data.writeInt(1);
                        providedCastDevice.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_startCasting, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void shutdown() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_shutdown, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Codes are fixed offsets from FIRST_CALL_TRANSACTION, 0 for stopStreaming up to 5 for
         * shutdown. If one side renumbers them, a Proxy call reaches a different method on a stub
         * using the other numbering.
         */
        static final int TRANSACTION_stopStreaming = (FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getHost = (FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getStreamUrl = (FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getPort = (FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_startCasting = (FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_shutdown = (FIRST_CALL_TRANSACTION + 5);
    }
}
