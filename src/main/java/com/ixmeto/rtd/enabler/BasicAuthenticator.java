/*
 * Answers an HTTP authentication challenge by repeating the request with a Basic Authorization
 * header built from the configured user name and password. ConfigManager installs it on its OkHttp
 * client only when a non-empty user name and a password are set, so every authenticated server
 * call goes through it.
 */
package com.ixmeto.rtd.enabler;

import java.io.IOException;
import java.util.logging.Level;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

final class  BasicAuthenticator
    implements Authenticator
{

    /**
     * OkHttp gives up once null is returned, so the header check limits each request to one retry
     * with credentials.
     */
    @Override
    public final Request authenticate(Route route, Response response)
        throws IOException
    {
        // credentials were already sent, give up
        if(response.request().header("Authorization") != null)
            return null;
        // The logged response text includes the request URL and status code, at FINE level.
        ConfigManager.getLogger().log(Level.FINE, "Authenticating for response: " + response);
        // Builds the value of a Basic Authorization header from the user name and password.
        String credential = Credentials.basic(username, password);
        // newBuilder starts from the challenged request, so method, URL and body stay the same and
        // only the Authorization header is set.
        return response.request().newBuilder().header("Authorization", credential).build();
    }

	BasicAuthenticator(ConfigManager manager, String username, String password)
    {
        super();
        this.manager = manager;
        this.username = username;
        this.password = password;
    }

	private ConfigManager manager;
	private String username;
	private String password;
}
