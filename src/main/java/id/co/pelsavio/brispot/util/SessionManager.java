/*
 * Wraps a private SharedPreferences file, "briSpotSess", with one shared editor. The save methods
 * only stage values, and applyChanges commits them. removeSessionKey and clearSession commit at
 * once, which also writes any values still staged.
 */
package id.co.pelsavio.brispot.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import id.co.pelsavio.brispot.LoginActivity;

public class SessionManager {
    // SharedPreferences
    private SharedPreferences preferences;
    // Editor
    private SharedPreferences.Editor editor;
    // Context
    private Context context;

    public SessionManager(Context context) {
        this.context = context;
        //store shared pref
        preferences = this.context.getSharedPreferences("briSpotSess", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Returns true on both paths. When not signed in, it starts LoginActivity and finishes the
     * caller, so the context must be an Activity. When signed in, it replaces the editor, which
     * drops values saved but not yet applied.
     */
    public Boolean checkLogin(){
        Boolean isLogin = false;
        if(!isSignedIn()){
            isLogin = true;
            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(context, LoginActivity.class);

            // Staring Login Activity
            context.startActivity(i);
            ((Activity)context).finish();
        }else{
            editor = preferences.edit();
            isLogin = true;
        }
        return isLogin;
    }

    public String getSessionString(String key){
        return preferences.getString(key, "");
    }
    public Boolean getSessionBoolean(String key){
        return preferences.getBoolean(key, false);
    }

    public void saveString(String key, String param){
        editor.putString(key, param);
    }

    public void saveFloat(String key, Float param){
        editor.putFloat(key, param);
    }

    public void saveBoolean(String key, Boolean param){
        editor.putBoolean(key, param);
    }

    public void applyChanges(){
        editor.commit();
    }

    public void removeSessionKey(String key){
        editor.remove(key);
        editor.commit();
    }

    public void clearSession(){
        editor.clear();
        editor.commit();
    }

    public Boolean isSignedIn(){
        // Reads the "isSignIn" flag, which is false when absent.
        return preferences.getBoolean("isSignIn", false);
    }
}
