/*
 * Stands in for the app's MQTT broker (utils/NetConfig.HOST): Moquette on 127.0.0.1, in this process, no persistence,
 * accepting the user and password the app connects with (utils/MqttInitConfiguration) or no user at all.
 * Moquette's trace log of a PUBLISH moves the payload's read index (DebugUtils.payload2Str), so subscribers get a
 * clipped payload once the app sets log4j's root to ALL (utils/log4j/LogUtils): its loggers stay at INFO, also across
 * the app's resetConfiguration.
 */
package standin.mqtt;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;

import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.spi.RootLogger;

import java.io.IOException;
import java.util.Collections;
import java.util.Properties;

public class Broker {
    static final String USER = "admin", PASSWORD = "your_mqtt_password";
    private final Server server;

    public Broker(int port) throws IOException {
        quietMoquette();
        server = new Server();
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        IAuthenticator users = (clientId, user, password) ->
                user == null || (USER.equals(user) && password != null && PASSWORD.equals(new String(password)));
        server.startServer(new MemoryConfig(p), Collections.emptyList(), null, users, null);
    }

    private static synchronized void quietMoquette() {
        if (LogManager.getLoggerRepository() instanceof Quiet) return;
        Hierarchy h = new Quiet();
        LogManager.setRepositorySelector(() -> h, new Object());
        h.resetConfiguration();
    }

    private static final class Quiet extends Hierarchy {
        Quiet() { super(new RootLogger(Level.DEBUG)); }

        @Override
        public void resetConfiguration() {
            super.resetConfiguration();
            getLogger("io.moquette").setLevel(Level.INFO);
        }
    }

    public int port() { return server.getPort(); }

    public void stop() { server.stopServer(); }
}
