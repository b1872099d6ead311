/*
 * Sends form-encoded GET and POST requests over HttpURLConnection and returns either the response
 * body or a string beginning "ERROR", which hasError recognises. isFailed checks a "failed" prefix
 * the same way. send adds the bearer token and applies the shared timeouts. It turns selected
 * status codes into error strings or, for 401, a forced logout. A static initializer installs the
 * TLS socket factory before any request, and hasConnection checks connectivity through
 * ConnectivityManager.
 */
package net.selsavan.eisdigital.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import net.selsavan.eisdigital.AppNavigator;
import net.selsavan.eisdigital.LoginActivity;

public class HttpUtil {

    private static final String LOG_TAG = "EISDIG_HttpUtil";
    public static final String EISC_UPLOADS_CONTEXT = "/eiscuploads";
    public static final String VIDEO_LIB_UPLOADS_CONTEXT = "/eisvideouploads";

    /**
     * Both timeouts are in milliseconds and start at 0, which HttpURLConnection treats as no
     * timeout. They must be set before send can bound a request.
     */
    public static int httpTimeoutRead;
    public static int httpTimeoutConnect;

    // Delegates to the platform's default hostname verification
    static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    // Installs an SSL socket factory that validates certificate chains with the platform's default trust managers
    public static void installDefaultSslSocketFactory() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            // If setup throws, the exception is printed and the previously installed default
            // factory stays in use.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static {
        // Runs once when the class loads, so the factory is in place before the first send.
        installDefaultSslSocketFactory();
    }

    public static String ROOT_URL = "https://www.learnhub.example";

    /**
     * Computed once at class load, so assigning ROOT_URL later does not change EISC_URL.
     */
    public static String EISC_URL = ROOT_URL + "/ecr";
    public static String EISC_DOWNLOAD_URL = "http://dl.learnhub.example/ecr";
    public static String EISC_UPLOAD_ACCESS_ROOT = "http://up.learnhub.example";



    /**
     * Returns the response body, or a string starting "ERROR: " when anything fails. Exceptions
     * are turned into those strings rather than thrown to the caller.
     */
    public static String send(String serviceUrl, String method, Map<String, Object> params, String accessToken) {
        StringBuilder bodyBuilder = new StringBuilder();
        InputStream inputStream = null;
        DataOutputStream wr = null;
        HttpURLConnection con = null;

        try {
            Iterator<String> iterator = (params != null) ? params.keySet().iterator()  : null;

            while (iterator != null && iterator.hasNext()) {
                String key = iterator.next();

                // Keys are appended as given, and only values are URL-encoded; a null value
                // becomes an empty value. For example, {"a": "x y", "b": null} gives the body
                // "a=x+y&b=", in the map's iteration order.
                bodyBuilder.append(key)
                        .append('=')
                        .append(URLEncoder.encode(params.get(key) == null ? "" : params.get(key).toString(), "UTF-8"));

                if (iterator.hasNext()) {
                    bodyBuilder.append('&');
                }
            }

            String body = bodyBuilder.toString();
            URL url = null;

            if(method.equalsIgnoreCase("GET")) {
                if (body.length() == 0) {
                    url = new URL(serviceUrl);
                } else {
                    url = new URL(serviceUrl + "?" + body);
                }
            }

            // Only GET and POST, in any letter case, set url. Any other method leaves it null, the
            // next line throws, and the generic handler returns an "ERROR: " string.
            if(method.equalsIgnoreCase("POST")) {
                url = new URL(serviceUrl);
            }

            if (url.getProtocol().toLowerCase().equals("https")) {
                con = (HttpsURLConnection) url.openConnection();
                ((HttpsURLConnection) con).setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
            } else {
                con = (HttpURLConnection) url.openConnection();
            }

            if(accessToken!=null){
                con.setRequestProperty("authorization", "bearer "+accessToken);
            }

            con.setReadTimeout(httpTimeoutRead);
            con.setConnectTimeout(httpTimeoutConnect);
            con.setDoInput(true);

            if(method.equalsIgnoreCase("POST")) {
                con.setDoOutput(true);
                // An empty body writes nothing. getOutputStream already opens the connection, so
                // the later connect call is then ignored.
                wr = (body.length() != 0) ? new DataOutputStream(con.getOutputStream()) : null;

                if (wr != null) {
                    wr.writeBytes(body);
                    wr.flush();
                }
            }

            con.connect();

            // A 401 logs the user out and then falls through; getInputStream throws for the error
            // status, so send returns "ERROR: Unable to connect server.". The listed 403, 404, 408
            // and 500 codes become "ERROR: " plus their message. Other statuses of 400 or above
            // fail in getInputStream the same way as 401.
            int statusCode = con.getResponseCode();
            if(statusCode==401){
                forceLogout();
            }else if(statusCode==403){
                throw new Exception("Security error");
            }else if(statusCode==404){
                throw new Exception("Page not found");
            }else if(statusCode==408){
                throw new Exception("Session timeout");
            }else if(statusCode==500){
                throw new Exception("Server failed to process request");
            }

            inputStream = con.getInputStream();
            return readResponse(inputStream);

        } catch(MalformedURLException mue) {
            Log.e(LOG_TAG, "ERROR: Invalid URL"+mue);
            return "ERROR: Invalid URL";

        } catch(SocketTimeoutException ste) {
            Log.e(LOG_TAG, "ERROR: Connection Timeout, too long waiting."+ste);
            return "ERROR: Connection Timeout, too long waiting.";

        } catch(IOException ioe) {
            Log.e(LOG_TAG, "ERROR: Unable to connect server."+ioe);
            return "ERROR: Unable to connect server.";

        } catch (Exception e) {
            Log.e(LOG_TAG, ""+e);
            return "ERROR: "+e.getMessage();
        } finally {
            try {
                if (wr != null)
                    wr.close();

                // The connection is disconnected only when a response stream was opened.
                if (inputStream!=null) {
                    inputStream.close();
                    con.disconnect();
                }
            }catch(IOException ioe){
                Log.e(LOG_TAG, ""+ioe);
            }
        }
    }

    /**
     * Logs out through the context stored in LoginActivity.loginActivityContext, on whatever
     * thread called send. Failures are printed and otherwise ignored.
     */
    public static void forceLogout(){
        try {
            AppNavigator.logout(LoginActivity.loginActivityContext);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * readLine drops line breaks, and the lines are joined with nothing between them, so "a\nb"
     * comes back as "ab". Bytes are decoded with the default charset, and the stream is left for
     * the caller to close.
     */
    public static String readResponse(InputStream inputStream) throws IOException  {
        InputStreamReader streamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(streamReader);
        StringBuilder responseBuilder = new StringBuilder();

        String inputStr;
        while ((inputStr = bufferedReader.readLine()) != null) {
            responseBuilder.append(inputStr);
        }

        return responseBuilder.toString();
    }


    /**
     * Null counts as an error. The check ignores letter case and leading whitespace, so "  Error:
     * x" is an error; any body that starts with "error", such as "errors", counts too.
     */
    public static boolean hasError(String res){
        if(res!=null){
            res = res.trim().toLowerCase();
            return res.startsWith("error");

        }else{
            return true;
        }
    }

    /**
     * Uses the same rule as hasError with the prefix "failed"; null also counts as failed.
     */
    public static boolean isFailed(String res){
        if(res!=null){
            res = res.trim().toLowerCase();
            return res.startsWith("failed");

        }else{
            return true;
        }
    }

    /**
     * A null manager is treated as connected. Otherwise Wi-Fi, then mobile data, then the active
     * network are checked, and the first one found connected gives true.
     */
    public static boolean hasConnection(ConnectivityManager cm) {
        if (cm == null) {
            return true;
        }

        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }

        networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }

        networkInfo = cm.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
	}
}
