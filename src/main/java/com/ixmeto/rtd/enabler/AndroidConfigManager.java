package com.ixmeto.rtd.enabler;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;
import android.security.KeyChainException;

import com.ixmeto.rtd.enabler.common.OtherUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Logger;

import javax.net.ssl.X509KeyManager;

/**
 * Android configuration manager. Config values can be read from the application's meta-data,
 * and the certificate alias chosen through the key chain is handed on to the base manager.
 */
public class AndroidConfigManager extends ConfigManager implements KeyChainAliasCallback {

    private static final Logger logger = Logger.getLogger(AndroidConfigManager.class.getName());


    protected AndroidConfigManager(Application application, IITSOFramework framework, boolean passiveDetection) {
        super(new TransactionControllerProxy(), framework);

        // appContext is static, so each new manager replaces the context used by every instance.
        appContext = application.getApplicationContext();
        connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);

        CardDetector.initialise(application, passiveDetection);
    }

    /**
     * Builds the map from each ConfigKey and its "TEST_" variant. If the package is not found or
     * there is no meta-data, the map stays empty and initialisation still goes ahead.
     */
    private static synchronized void loadMetaDataConfig(Application application, boolean passiveDetection) {

        Map<String, String> newConfig = new Hashtable<>();
        try {
            PackageItemInfo ai = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                for (ConfigKey key : ConfigKey.values()) {
                    // Bundle.getInt returns 0 when the key is absent or not an int, so only
                    // positive resource ids are read as config values.
                    int resId = ai.metaData.getInt(key.toString());
                    if (resId > 0) {
                        newConfig.put(key.toString(), application.getString(resId));
                    }

                    resId = ai.metaData.getInt("TEST_" + key.toString());
                    if (resId > 0) {
                        newConfig.put("TEST_" + key.toString(), application.getString(resId));
                    }
                }
            } else {
                logger.warning("Application info had no meta-data");
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            logger.warning("Failed to initialise config values");
            logger.warning(OtherUtils.getStackTrace(e));
        }

        // always initialised with passive detection enabled
        AndroidConfigManager.initialise(application, newConfig, true);
    }

    @Deprecated
    public static synchronized void initialise(Application application) {
        loadMetaDataConfig(application, true);
    }

    @Deprecated
    public static synchronized void initialise(Application application, InputStream inputStream) throws IllegalArgumentException {
        initialise(application, new InputStreamReader(inputStream));
    }

    @Deprecated
    public static synchronized void initialise(Application application, String fileLoc) throws IllegalArgumentException {
        // The string is read as the config text itself through a StringReader.
        initialise(application, new StringReader(fileLoc));
    }

    @Deprecated
    public static synchronized void initialise(Application application, Reader reader) throws IllegalArgumentException {
        initialise(application, new BufferedReader(reader));
    }

    /**
     * The stream, string and reader overloads all end here, always with passive detection on.
     */
    @Deprecated
    public static synchronized void initialise(Application application, BufferedReader reader) throws IllegalArgumentException {
        AndroidConfigManager manager = new AndroidConfigManager(application, new ITSOFrameworkProxy(), true);
        ConfigManager.initialise(manager, reader);
    }

    /**
     * Initialises the config from the given map of values
     *
     * @param application Android application context used to get the application context & connectivity manager
     * @param properties Map of java properties to be used as config values
     */
    @Deprecated
    public static synchronized void initialise(Application application, Map<String, String> properties) {
        initialise(application, properties, true);
    }

    /**
     * Initialises the config from the given map of values
     *
     * @param application Android application context used to get the application context & connectivity manager
     * @param properties Map of java properties to be used as config values
     * @param passiveDetection flag passed to the card detector when it is initialised
     *
     */
    public static synchronized void initialise(Application application, Map<String, String> properties, boolean passiveDetection) {
        AndroidConfigManager manager = new AndroidConfigManager(application, new ITSOFrameworkProxy(), passiveDetection);

        ConfigManager.initialise(manager, properties);
    }

    /**
     * Method for setting the pre detection hook.
     *
     * @see IsoDepDetectionHook
     *
     * @param newHook {@link IsoDepDetectionHook} to set.
     */
    public static void setIsoDepDetectionHook(IsoDepDetectionHook newHook) {
        CardDetector.setPreDetectionHook(newHook);
    }

    public static void startDetection(Activity activity) {
        ActivityDetector.getInstance().enableDetection(activity);
    }

    public static void stopDetection(Activity activity) {
        ActivityDetector.getInstance().disableDetection(activity);
    }

    @Override
    public void alias(String alias) {
        try {
            // The key chain calls this with the chosen alias, which may be null if none was
            // picked. Security exceptions are only printed, so the key chain is not told of a
            // failure.
            super.setCertificateAlias(alias);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    public void closeEnabler() {
        // The shared card factory instance is cleared only if one is set.
        if (CardFactory.getInstance() == null) {
            return;
        }
        CardFactory.setInstance(null);
    }

    @Override
    public String getDeviceId() {
        // A device id from the key values takes precedence over the Android ID, and both get the
        // same prefix. For example, prefix "AB" and key value id "123" give "AB123".
        String prefix = getDeviceIdPrefix();
        String configuredId = getDeviceIdFromKeyVals();
        if (configuredId != null) {
            return prefix + configuredId;
        }

        return prefix + Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    protected X509KeyManager getKeyManager(String certificateAlias) throws CertificateException {
        try {

            // get all information about the certificate
            X509Certificate[] chain = KeyChain.getCertificateChain(appContext, certificateAlias);
            PrivateKey privateKey = KeyChain.getPrivateKey(appContext, certificateAlias);

            if (chain != null && privateKey != null) {
                return new SingleAliasKeyManager(certificateAlias, chain, privateKey);
            }
            else {
                throw new CertificateException("Can't access certificate from keystore");
            }
        } catch (KeyChainException kce) {
            throw new CertificateException(kce);
        } catch (InterruptedException ie) {
            throw new CertificateException(ie);
        }
    }

    @Override
    public String getPlatform() {
        return "Android";
    }

    @Override
    public String getSoftwareBuildVersion() {
        return "1.9.163";
    }

    @Override
    public boolean hasConnection() {
        // There is no active network info when no default network exists, and that counts as no
        // connection.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null)
            return activeNetwork.isConnected();
        else
            return false;
    }

    //
    // android requires access to an android application context
    //
    protected static Context appContext;

    // and connectivity manager, used to determine whether network is available
    private final ConnectivityManager connectivityManager;
}
