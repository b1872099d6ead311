/*
 * Background task that asks the server to delete this device's push token for the current role.
 * When the reply is not an error, it runs the post-logout cleanup and logs out. The preferences
 * read in doInBackground are kept in a field for onPostExecute, which AsyncTask runs on the main
 * thread after the background step finishes.
 */
package net.selsavan.eisdigital.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.AppNavigator;
import net.selsavan.eisdigital.LoginActivity;
import net.selsavan.eisdigital.LogoutActivity;
import net.selsavan.eisdigital.config.CleanupService;

public class ForceLogoutTask extends AsyncTask<Void, Void, String> {
    Context context;
    SharedPreferences thePrefs ;
    CleanupService cleanupService;

    public ForceLogoutTask(Context context, CleanupService cleanupService) {
        this.context = context;
        this.cleanupService = cleanupService;
    }

    @Override
    protected String doInBackground(Void... params) {
        thePrefs = context.getSharedPreferences(
                "my_pref_store", Context.MODE_PRIVATE);

        String fcmUserToken = thePrefs.getString("fcm_user_token", null);

        // The path includes the lower-cased role, so LoginActivity.EISC_ROLE must be set before
        // the task runs.
        String serviceUrl = HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + "/fcm/deleteUserToken";
        Map<String, Object> requestParams = new HashMap<String, Object>();
        // A missing token goes in as null, which HttpUtil.send sends as an empty value. When the
        // server refuses it, send returns an "ERROR" string, so the logout steps are skipped.
        requestParams.put("fcmUserToken", fcmUserToken);
        requestParams.put("devicePlatform", "Android");

        return HttpUtil.send(serviceUrl, "post", requestParams, LoginActivity.EISC_ACCESS_TOKEN);
    }

    @Override
    protected void onPostExecute(String res) {
        successTaskHandler(res, thePrefs);
    }

    private void successTaskHandler(String res, SharedPreferences prefs ){
        try {
            // Only a reply that is null or starts with "error" stops here; a reply starting with
            // "failed" still leads to cleanup and logout.
            if(HttpUtil.hasError(res))
                return;

            LogoutActivity.postLogoutCleanupTask(cleanupService, prefs);
            AppNavigator.logout(context.getApplicationContext());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
