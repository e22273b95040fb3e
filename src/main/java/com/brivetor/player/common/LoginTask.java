/*
 * Logs a user in against a player_api.php server on a background thread and records the account
 * and server details that come back. doInBackground takes the username, password and server
 * address from its parameters and fetches the login JSON over http or https. It parses that JSON
 * into a new UserAccount, then probes which protocol and port answer and edits the account to
 * match. It also clears the layouts of the LAF_DOMAINS entries and reloads the current domain's
 * custom layout. The user field is the shared state: parsing replaces it, and getUser reads it
 * afterwards.
 */
package com.brivetor.player.common;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import net.noone.smv.utility.Constants;
import net.noone.smv.utility.DataAccess;

import org.json.JSONObject;

/**
 * Asynchronous login task used to authenticate the user.
 */
public class LoginTask extends AsyncTask<String, Void, String> {
    //login task after grabbing the user login info
    //will pull down whatever the initial connection info /player_api.php? GIVES
    //THEN SET THE UserAccount info into an object that can easily be shared

    private UserAccount user;

    /**
     * Sends one GET with 5-second connect and read timeouts and returns true only for status 200.
     * Any other status, a timeout or any exception gives false, and that includes the failed cast
     * when plain is false but the URL is not https.
     */
    private boolean connectionWorked(URL connectionUrl, boolean plain){
        try {
            int responseCode = 0;
            HttpURLConnection connection;
            HttpsURLConnection connectionHttps;
            if (!plain) {
                connectionHttps = (HttpsURLConnection) connectionUrl.openConnection();
                connectionHttps.setReadTimeout(5000);
                connectionHttps.setConnectTimeout(5000);
                connectionHttps.setRequestMethod("GET");
                responseCode = connectionHttps.getResponseCode();
                connectionHttps.disconnect();
            } else {
                connection = (HttpURLConnection) connectionUrl.openConnection();
                connection.setReadTimeout(5000);
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("GET");
                responseCode = connection.getResponseCode();
                connection.disconnect();
            }
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Tries four URLs in a fixed order and stops at the first that answers 200. https with no port
     * sets the protocol to https and clears https_port; https on https_port sets the protocol to
     * https; http with no port clears port; http on port changes nothing. If none answers, the
     * parsed values stand. It reads the user's fields, so it must run after parseLoginResponse has
     * set them.
     */
    private void findWorkingProtocolAndPort() {
        //add in port authorization test, https first: the credentials go over plain http only
        //to a server that does not answer on https
        try {
            String mUrlString = user.getUrl();
            String clearedPort = user.getPort();
            String httpsClearedPort = user.getHttps_port();
            // A null username or password makes encode throw, and the catch below swallows it, so
            // the account is left unchanged.
            String username = URLEncoder.encode(user.getUsername(), "UTF-8");
            String password = URLEncoder.encode(user.getPassword(), "UTF-8");
            String testURL = String.format("https://%s/player_api.php?username=%s&password=%s&action=get_vod_categories",
                    mUrlString,
                    username,
                    password);
            URL clearedWithOutPortUrl = new URL(testURL);
            if (connectionWorked(clearedWithOutPortUrl, false)) {
                user.setProtocol("https");
                user.setHttps_port(null);
            } else {
                String testURLCleared = String.format("https://%s:%s/player_api.php?username=%s&password=%s&action=get_vod_categories",
                        mUrlString,
                        httpsClearedPort,
                        username,
                        password);
                URL clearedUrl = new URL(testURLCleared);
                if (connectionWorked(clearedUrl, false)) {
                    user.setProtocol("https");
                } else {
                    testURL = String.format("http://%s/player_api.php?username=%s&password=%s&action=get_vod_categories",
                            mUrlString,
                            username,
                            password);
                    clearedWithOutPortUrl = new URL(testURL);
                    if (connectionWorked(clearedWithOutPortUrl, true)) {
                        user.setPort(null);
                    } else {
                        testURLCleared = String.format("http://%s:%s/player_api.php?username=%s&password=%s&action=get_vod_categories",
                                mUrlString,
                                clearedPort,
                                username,
                                password);
                        URL clearedPUrl = new URL(testURLCleared);
                        if (connectionWorked(clearedPUrl, true)) {
                            // the given port works, keep it
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the response body, or an empty string when the status is not 200 or anything throws;
     * doInBackground takes that empty result as failure.
     */
    private String httpConnect(String mUrlString, String user, String pass) {
        StringBuffer sb = new StringBuffer();
        try {
            mUrlString = mUrlString.replaceFirst("(?i)^http://", "");
            URL mUrl = new URL(String.format("http://%s/player_api.php?username=%s&password=%s", mUrlString, URLEncoder.encode(user, "UTF-8"), URLEncoder.encode(pass, "UTF-8")));
            // The password is left out of the logged URL.
            Log.d("httpURL", String.format("http://%s/player_api.php?username=%s", mUrlString, user));
            HttpURLConnection mUrlConnection = (HttpURLConnection) mUrl.openConnection();
            mUrlConnection.setReadTimeout(Constants.CURRENT_DOMAIN.getDnsLogonTimeout()); // milliseconds
            mUrlConnection.setConnectTimeout(Constants.CURRENT_DOMAIN.getDnsLogonTimeout()); // milliseconds
            mUrlConnection.setRequestMethod("GET");
            int responseCode = mUrlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(mUrlConnection.getInputStream()));
                String inputLine;
                // readLine removes line breaks, so a body on several lines is joined into one;
                // JSON parsing is not affected.
                while ((inputLine = br.readLine()) != null) {
                    sb.append(inputLine);
                }
                br.close();
            }
            mUrlConnection.disconnect();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sb.toString();
    }

    private String httpsConnect(String mUrlString, String user, String pass) {
        StringBuffer sb = new StringBuffer();
        try {
            mUrlString = mUrlString.replaceFirst("(?i)^https://", "");
            URL mUrl = new URL(String.format("https://%s/player_api.php?username=%s&password=%s", mUrlString, URLEncoder.encode(user, "UTF-8"), URLEncoder.encode(pass, "UTF-8")));
            HttpsURLConnection mUrlConnection = (HttpsURLConnection) mUrl.openConnection();
            mUrlConnection.setReadTimeout(Constants.CURRENT_DOMAIN.getDnsLogonTimeout()); // milliseconds
            mUrlConnection.setConnectTimeout(Constants.CURRENT_DOMAIN.getDnsLogonTimeout()); // milliseconds
            mUrlConnection.setRequestMethod("GET");
            int responseCode = mUrlConnection.getResponseCode();
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(mUrlConnection.getInputStream()));
                String inputLine;
                while ((inputLine = br.readLine()) != null) {
                    sb.append(inputLine);
                }
                br.close();
            }
            mUrlConnection.disconnect();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Does nothing unless the current domain asks for a custom layout and names a non-empty layout
     * URL. If anything fails, setCustomLayout is not called.
     */
    private void loadCustomLayout () {
        //pull down the layout for domains that use a custom one
        if (Constants.CURRENT_DOMAIN.isUseCustomLayout()) {
            if (Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null && Constants.CURRENT_DOMAIN.getCustomLayoutURL().length() > 0) {
                try {
                    String jsonData = "";
                    //pull the text file down
                    String layoutFileName = Constants.CURRENT_DOMAIN.getCustomLayoutURL().substring(Constants.CURRENT_DOMAIN.getCustomLayoutURL().lastIndexOf("/")+1);
                    // Only the part after the last slash is passed on, so a URL ending in
                    // /layouts/dark.json gives dark.json. An address with no slash is passed
                    // whole, because lastIndexOf returns -1.
                    jsonData = new DataAccess().grabLayout(layoutFileName);
                    //set the loaded layout to the correct domain object
                    Constants.CURRENT_DOMAIN.setCustomLayout(jsonData);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Each call builds a new UserAccount, which replaces any account given through setUser. A
     * missing required key throws JSONException, so an empty or non-JSON response leaves the
     * account empty or partly filled and the protocol probe is skipped.
     */
    private void parseLoginResponse(String login_result) {
        try {
            user = new UserAccount();
            JSONObject root = new JSONObject(login_result);
            JSONObject account = root.getJSONObject("user_info");
            user.setUsername(account.getString("username"));
            user.setPassword(account.getString("password"));
            user.setAuth(account.getString("auth"));
            user.setMax_connections(account.getString("max_connections"));
            user.setExp_date(account.getString("exp_date"));
            //if there is a status field just make sure we capture it
            if (account.has("status")) {
                user.setStatus(account.getString("status"));
            }
            user.setActive_cons(account.getString("active_cons"));
            user.setAllowed_output_formats(account.getString("allowed_output_formats"));
            JSONObject server = root.getJSONObject("server_info");
            user.setUrl(server.getString("url"));
            user.setPort(server.getString("port"));
            user.setHttps_port(server.getString("https_port"));
            user.setProtocol(server.getString("server_protocol"));
            user.setRtmp_port(server.getString("rtmp_port"));
            //check for the IPTV editor flag
            if (root.has("iptveditor")) {
                if (root.getBoolean("iptveditor")) {
                    user.iptveditor = true;
                }
            }
            // This is reached only after every required field has been set, since the probe reads
            // url, port, https_port, username and password.
            findWorkingProtocolAndPort();
        } catch (Exception ex) {
            Log.d("ExceptionJSON", "could not parse login response");
            ex.printStackTrace();
        }
    }

    /**
     * params needs at least three entries, in this order: username, password, server address.
     */
    @Override
    protected String doInBackground(String... params) {
        //try plain http first when no protocol is given, then https if nothing came back
        //first reset the custom layouts to not use from domains without them
        for (ServerDomain sd: Constants.LAF_DOMAINS) {
            sd.setCustomLayout(null);
        }
        StringBuffer sb = new StringBuffer();
        // An explicit scheme, matched in any letter case, selects one protocol with no fallback.
        if (params[2].toLowerCase().startsWith("http://")) {
            sb.append(httpConnect(params[2], params[0], params[1]));
        } else if (params[2].toLowerCase().startsWith("https://")) {
            sb.append(httpsConnect(params[2], params[0], params[1]));
        } else {
            sb.append(httpConnect(params[2], params[0], params[1]));
            // An empty buffer means the http attempt failed or sent back nothing, so https is
            // tried once.
            if (sb.length() == 0) {
                sb.append(httpsConnect(params[2], params[0], params[1]));
            }
        }
        parseLoginResponse(sb.toString());
        loadCustomLayout();
        // Returns the raw response, which is empty on failure; the parsed account is read through
        // getUser.
        return sb.toString();
    }

    /**
     * Null until doInBackground or setUser runs. After a login attempt it is the account built
     * during parsing, which may be incomplete.
     */
    public UserAccount getUser() {
        return user;
    }

    public void setUser(UserAccount user) {
        this.user = user;
    }
}
