/*
 * Keeps the signed-in session and a few user and course values in one private SharedPreferences
 * file, one key per value. Each getter reads with a default, so a value never written comes back
 * as an empty string, 0 or false instead of null. Each setter opens its own editor and calls
 * apply(), which updates the in-memory copy at once and writes to disk later, so a get straight
 * after a set already sees the new value.
 */
package com.zenlevio.medlearnapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and session, kept in SharedPreferences. Written with Java getters and
 * setters so that Kotlin callers may use either the property or the method form.
 */
public class SharedPreferenceUtils {
    /**
     * Every instance opens this same file, so a value written through one instance is read by any
     * other, including the fresh instance that each prefs access in the tests builds.
     */
    private static final String PREFS = "medlearn_prefs";
    private static final String AUTH = "auth";
    private static final String TOKEN = "token";
    private static final String USERNAME = "username";
    private static final String EMAIL = "email";
    private static final String PHOTO = "photo";
    private static final String PLAN_LEVEL = "plan_level";
    private static final String LOGGED_IN = "logged_in";
    private static final String CURRENT_COURSE_ID = "current_course_id";
    private static final String LECT_TITLE = "lect_title";

    private final SharedPreferences preferences;

    public SharedPreferenceUtils(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getAuth() {
        return preferences.getString(AUTH, "");
    }

    public void setAuth(String auth) {
        preferences.edit().putString(AUTH, auth).apply();
    }

    public String getToken() {
        return preferences.getString(TOKEN, "");
    }

    public void setToken(String token) {
        preferences.edit().putString(TOKEN, token).apply();
    }

    public String getUsername() {
        return preferences.getString(USERNAME, "");
    }

    public void setUsername(String username) {
        preferences.edit().putString(USERNAME, username).apply();
    }

    public String getEmail() {
        return preferences.getString(EMAIL, "");
    }

    public void setEmail(String email) {
        preferences.edit().putString(EMAIL, email).apply();
    }

    public String getPhoto() {
        return preferences.getString(PHOTO, "");
    }

    public void setPhoto(String photo) {
        preferences.edit().putString(PHOTO, photo).apply();
    }

    public Integer getPlanLevel() {
        return preferences.getInt(PLAN_LEVEL, 0);
    }

    /**
     * putInt takes an int, so the Integer is unboxed here and a null argument throws
     * NullPointerException.
     */
    public void setPlanLevel(Integer planLevel) {
        preferences.edit().putInt(PLAN_LEVEL, planLevel).apply();
    }

    public boolean getLoggedIn() {
        return preferences.getBoolean(LOGGED_IN, false);
    }

    public void setLoggedIn(boolean loggedIn) {
        preferences.edit().putBoolean(LOGGED_IN, loggedIn).apply();
    }

    public int getCurrentCourseId() {
        return preferences.getInt(CURRENT_COURSE_ID, 0);
    }

    /**
     * The name ends in ID while the getter ends in Id, so Kotlin does not pair them as one
     * writable property and callers invoke this method by name.
     */
    public void setCurrentCourseID(int currentCourseId) {
        preferences.edit().putInt(CURRENT_COURSE_ID, currentCourseId).apply();
    }

    public String getLectTitle() {
        return preferences.getString(LECT_TITLE, "");
    }

    public void setLectTitle(String lectTitle) {
        preferences.edit().putString(LECT_TITLE, lectTitle).apply();
    }
}
