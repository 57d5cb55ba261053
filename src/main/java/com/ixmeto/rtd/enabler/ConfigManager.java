/*
 * Keeps one process-wide configuration: initialise fills a subclass instance from a map or a
 * properties text, builds its OkHttp client and publishes it for getInstance, which throws until
 * then. Values are plain strings looked up by ConfigKey, with an optional test set, and URLs are
 * parsed anew on every call. setCertificateAlias can later rebuild the client with a client
 * certificate; every build rereads the credentials and attaches a new DownloadCookieJar, so stored
 * cookies do not carry over.
 */
package com.ixmeto.rtd.enabler;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Holds the enabler's config values, its transaction controller and framework, and the HTTP
 * client used to talk to the ticketing server. A platform subclass supplies the device details.
 */
public abstract class ConfigManager {

    private static final Logger logger = Logger.getLogger(ConfigManager.class.getName());

    /**
     * volatile, so a thread calling getInstance sees the published manager without taking the
     * class lock that initialise holds.
     */
    private static volatile ConfigManager instance = null;

    private final ITransactionController transactionController;
    private final IITSOFramework framework;
    /**
     * Filled only by initialise; a second initialise of the same manager overwrites matching keys
     * but keeps the others.
     */
    private final Map<String, String> config = new HashMap<>();
    /**
     * Replaced whole by setCertificateAlias; volatile so later getHttpClient calls on any thread
     * see the newest client.
     */
    private volatile OkHttpClient httpClient;

    /**
     * Only stores its arguments; the values and the HTTP client are set by initialise.
     */
    protected ConfigManager(ITransactionController transactionController, IITSOFramework framework) {
        this.transactionController = transactionController;
        this.framework = framework;
    }

    public static ConfigManager getInstance() {
        // Read once into a local so the null check and the return see the same object.
        ConfigManager manager = instance;
        if (manager == null) {
            throw new IllegalStateException("Config manager not initialised");
        }
        return manager;
    }

    /**
     * Sets the values, builds the HTTP client and makes the manager the current instance.
     */
    protected static synchronized void initialise(ConfigManager manager, Map<String, String> properties) {
        // Values go in before the client is built, because buildHttpClient reads USERNAME and
        // PASSWORD from them.
        manager.config.putAll(properties);
        manager.httpClient = manager.buildHttpClient(null, null);
        // Published only after the client exists, so getInstance never hands out a manager without
        // one.
        instance = manager;
        logger.info("Initialised enabler " + manager.getSoftwareBuildVersion() + " on " + manager.getPlatform());
    }

    /**
     * Reads the values as properties text ("KEY=value" lines).
     */
    protected static synchronized void initialise(ConfigManager manager, BufferedReader reader) throws IllegalArgumentException {
        // Properties.load takes "=" or ":" as separator, "#" and "!" comment lines and backslash
        // escapes, as in a properties file.
        Properties properties = new Properties();
        try {
            properties.load(reader);
        } catch (IOException e) {
            // On a read failure the map overload is not reached, so any earlier instance stays
            // current.
            throw new IllegalArgumentException("Failed to read config", e);
        }
        Map<String, String> values = new HashMap<>();
        // stringPropertyNames returns keys whose key and value are strings, which covers every
        // entry load reads.
        for (String name : properties.stringPropertyNames()) {
            values.put(name, properties.getProperty(name));
        }
        initialise(manager, values);
    }

    /**
     * Package access, used by BasicAuthenticator and DownloadCookieJar to log through this logger.
     */
    static Logger getLogger() {
        return logger;
    }

    /**
     * @return the value of the key, or of its "TEST_" twin when the test config is chosen and has
     *         it; null when not set
     */
    public String getValue(ConfigKey key) {
        String value = null;
        // Example: with USE_TEST_CONFIG=true, TEST_REQUEST_URL=a and REQUEST_URL=b the result is
        // a; without TEST_REQUEST_URL it falls back to b; with USE_TEST_CONFIG unset it is b.
        if (Boolean.parseBoolean(config.get(ConfigKey.USE_TEST_CONFIG.toString()))) {
            value = config.get("TEST_" + key);
        }
        return value != null ? value : config.get(key.toString());
    }

    public URL getRequestURL() {
        return getURL(ConfigKey.REQUEST_URL);
    }

    public URL getDownloadInterfaceURL() {
        return getURL(ConfigKey.DOWNLOAD_INTERFACE_URL);
    }

    private URL getURL(ConfigKey key) {
        String value = getValue(key);
        // An unset or empty value gives null without a log line; only a malformed one is logged.
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            // The URL constructor only checks the form; nothing is contacted here.
            return new URL(value);
        } catch (MalformedURLException e) {
            logger.warning("Invalid URL for " + key + ": " + value);
            return null;
        }
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public ITransactionController getTransactionControllerInstance() {
        return transactionController;
    }

    public IITSOFramework getITSOFrameworkInstance() {
        return framework;
    }

    /**
     * @return the configured prefix, or "" when none
     */
    protected String getDeviceIdPrefix() {
        String prefix = getValue(ConfigKey.DEVICE_ID_PREFIX);
        return prefix != null ? prefix : "";
    }

    /**
     * @return the configured device id, or null when none
     */
    protected String getDeviceIdFromKeyVals() {
        String id = getValue(ConfigKey.DEVICE_ID);
        // An empty DEVICE_ID counts as unset.
        return (id == null || id.isEmpty()) ? null : id;
    }

    /**
     * Rebuilds the HTTP client so that it presents the certificate of the alias; null drops the
     * client certificate.
     */
    public void setCertificateAlias(String alias) throws GeneralSecurityException {
        // A null alias builds the client again with the default TLS setup, as initialise did.
        if (alias == null) {
            httpClient = buildHttpClient(null, null);
            return;
        }
        TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore gives the platform's default trusted certificates, so only the client
        // side of TLS changes.
        trustFactory.init((KeyStore) null);
        // The first trust manager is cast to X509TrustManager, which OkHttp needs alongside the
        // socket factory.
        X509TrustManager trustManager = (X509TrustManager) trustFactory.getTrustManagers()[0];
        SSLContext context = SSLContext.getInstance("TLS");
        // The key manager from the subclass presents the alias's certificate; a null SecureRandom
        // lets the TLS provider choose its own.
        context.init(new KeyManager[] { getKeyManager(alias) }, new TrustManager[] { trustManager }, null);
        // A new client also brings a new DownloadCookieJar, so cookies saved by the old client are
        // dropped.
        httpClient = buildHttpClient(context.getSocketFactory(), trustManager);
        logger.info("Client certificate set to " + alias);
    }

    /**
     * Cookies of the download interface are kept (DownloadCookieJar); with a user name and password
     * configured, a server's authentication challenge is answered (BasicAuthenticator).
     */
    private OkHttpClient buildHttpClient(SSLSocketFactory socketFactory, X509TrustManager trustManager) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().cookieJar(new DownloadCookieJar(this));
        String username = getValue(ConfigKey.USERNAME);
        String password = getValue(ConfigKey.PASSWORD);
        // The user name must be non-empty while the password may be empty; without them no
        // authenticator is set and a challenge comes back to the caller as the response.
        if (username != null && !username.isEmpty() && password != null) {
            builder.authenticator(new BasicAuthenticator(this, username, password));
        }
        if (socketFactory != null) {
            builder.sslSocketFactory(socketFactory, trustManager);
        }
        return builder.build();
    }

    /**
     * Goes into every request message that CardTransactions builds.
     */
    public abstract String getDeviceId();

    protected abstract X509KeyManager getKeyManager(String certificateAlias) throws CertificateException;

    public abstract String getPlatform();

    public abstract String getSoftwareBuildVersion();

    /**
     * Checked by CardTransactions before each post attempt; false counts as a network error and is
     * retried.
     */
    public abstract boolean hasConnection();
}
