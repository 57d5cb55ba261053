/*
 * Keeps in memory the cookies of the download interface, so each post of a download session sends
 * back what the server set before. Both methods read the download interface URL from ConfigManager
 * anew on each call, so a config change applies at once. The cookies live only as long as this
 * jar, which ConfigManager replaces each time it rebuilds its HTTP client.
 */
package com.ixmeto.rtd.enabler;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

// keeps cookies for the download interface only
final class    DownloadCookieJar
    implements  CookieJar
{

    @Override
    public final List<Cookie> loadForRequest(HttpUrl httpurl)
    {
        ConfigManager.getLogger().log(Level.FINER, "inside loadForRequest " + httpurl);
        // Cookies are matched by the full URL string, so another path or query on the same host
        // gets none. An unset download interface URL means cookies are neither sent nor kept.
        URL url = ConfigManager.getInstance().getDownloadInterfaceURL();
        if((null != url) && httpurl.toString().equals(url.toString()))
        {
            // This stays null until a matching response saves cookies.
            if(cookies != null)
            {
                ConfigManager.getLogger().log(Level.FINE, "Returning cookies for download interface: " + cookies);
                // The stored list itself is returned, not a copy of it.
                return cookies;
            }
        }
        // A new empty list on every call, so every other URL gets no cookies.
        return new ArrayList<>();
    }

    @Override
    public final void saveFromResponse(HttpUrl httpurl, List<Cookie> list)
    {
        ConfigManager.getLogger().log(Level.FINER, "inside saveFromResponse " + httpurl);
        URL url = ConfigManager.getInstance().getDownloadInterfaceURL();
        // The same full-string match as loadForRequest, so cookies set by any other URL are
        // dropped.
        boolean shouldSave = (null != url) && httpurl.toString().equals(url.toString());
        if(shouldSave)
        {
            ConfigManager.getLogger().log(Level.FINE, "Saving cookies for download interface: " + list);
            // Each matching response replaces the earlier cookies rather than merging with them.
            this.cookies = list;
        }
    }

    DownloadCookieJar(ConfigManager manager)
    {
        super();
        this.manager = manager;
    }

    private List<Cookie> cookies;
    private ConfigManager manager;
}
