package app.net.client;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

/**
 * The clients' name lookup: the system's, with the answers kept until the next client is
 * prepared.
 */
public class ConnectionOptions implements Dns {

    public static class Holder {
        public static final ConnectionOptions instance = new ConnectionOptions();
    }

    public final Map<String, List<InetAddress>> addresses = new ConcurrentHashMap<>();

    /** Forgets the kept answers, so that a client being built looks names up afresh. */
    public void prepare() {
        addresses.clear();
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> found = addresses.get(hostname);
        if (found == null) {
            found = Dns.SYSTEM.lookup(hostname);
            addresses.put(hostname, found);
        }
        return found;
    }
}
