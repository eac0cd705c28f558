package nolist.base.data.network.cast.services;

import java.lang.ref.WeakReference;

/**
 * CastTranscodeBinder is a Binder for exposing the public APIs of the {@link CastTranscodeService}
 * to any client that binds to the service.
 */
public class CastTranscodeBinder extends ICastTranscodeService.Stub {

    /** This a reference to the service we are binding to */
    private WeakReference<CastTranscodeService> serviceRef;

    /**
     * Constructor. Creates a new binder for the given service.
     * @param service The service to bind to
     */
    public CastTranscodeBinder(CastTranscodeService service) {
        // Weak reference, so an outstanding binder does not keep a destroyed service alive.
        this.serviceRef = new WeakReference<CastTranscodeService>(service);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stopStreaming() {
        // Every call goes through getService, which returns null once the service has been
        // collected, and the call then throws.
        getService().stopStreaming();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getHost() {
        return getService().getHost();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getStreamUrl(String format) {
        // The format is passed through, but the service currently ignores it.
        return getService().getStreamUrl(format);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPort() {
        return getService().getPort();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startCasting(CastDevice device) {
        // Device switching and server startup happen inside the service; this binder only
        // delegates the call.
        getService().startCasting(device);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void shutdown() {
        // This stops the service itself, not just the stream.
        getService().shutdown();
    }

    private CastTranscodeService getService() {
        return serviceRef.get();
    }
}
