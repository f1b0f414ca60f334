package com.valtario.psvep;

import android.preference.PreferenceManager;

import com.valtario.MyApplication;

import java.io.IOException;

import stubserver.StubServer;

/**
 * The app as the tests start it: each test gets a fresh stand-in server, whose address is saved where the
 * app reads it (default preferences "address", as SettingIPActivity saves it) before MyApplication starts.
 */
public class TestApp extends MyApplication {
    public static StubServer server;

    @Override
    public void onCreate() {
        try {
            if (server != null) {
                server.stop();
            }
            server = StubServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("address", server.baseUrl()).commit();
        super.onCreate();
    }
}
