/*
 * Finds an address for a local server to bind to, returning the nolist.cast.host system property
 * if set, otherwise the first non-loopback interface address that Util.isIPv4Address accepts. Each
 * candidate is checked on a short-lived thread that the caller joins at once, so the checks run
 * one after another. The result comes back through the shared static address and found fields,
 * whose getters and setter are synchronized. When no candidate passes, a bare Exception is thrown.
 */
package nolist.base.data.network.httpd;

import com.connectsdk.core.Util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class IpAddressResolver {

    private static String address;
    private static boolean found;

    private synchronized static String getAddress() {
        return address;
    }

    private synchronized static boolean setFound(boolean isFound) {
        found = isFound;
        return found;
    }

    private synchronized static boolean isFound() {
        return found;
    }

    /**
     * The system property nolist.cast.host, when set, names the address to serve on instead.
     */
    public static String getLocalIpAddress() throws Exception {
        if (System.getProperty("nolist.cast.host") != null) {
            return System.getProperty("nolist.cast.host");
        }
        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
        for (NetworkInterface intf : interfaces) {
            List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
            for (final InetAddress inetAddress : addrs) {
                if (!inetAddress.isLoopbackAddress()) {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The join below makes this write visible to the calling thread before
                            // it reads address.
                            address = inetAddress.
                                    getHostAddress()
                                    .toUpperCase();
                            if (Util.isIPv4Address(getAddress())) {
                                setFound(true);
                                Thread.currentThread().interrupt();
                            } else {
                                setFound(false);
                            }
                        }
                    });
                    thread.start();
                    thread.join();

                    // found holds the verdict on this candidate only, because every run sets it to
                    // true or false before the join returns.
                    if (isFound()) {
                        return getAddress();
                    }
                }
            }
        }
        throw new Exception();
    }
}
