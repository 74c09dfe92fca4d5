/*
 * Stands in for the app's MQTT broker (utils/NetConfig.HOST): Moquette on 127.0.0.1, in this process, no persistence,
 * accepting the user and password the app connects with (utils/MqttInitConfiguration) or no user at all.
 */
package standin.mqtt;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;

import java.io.IOException;
import java.util.Collections;
import java.util.Properties;

public class Broker {
    static final String USER = "admin", PASSWORD = "your_mqtt_password";
    private final Server server = new Server();

    public Broker(int port) throws IOException {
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

    public int port() { return server.getPort(); }

    public void stop() { server.stopServer(); }
}
