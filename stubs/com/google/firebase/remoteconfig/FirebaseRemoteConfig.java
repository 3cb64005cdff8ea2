// Stand-in for Firebase Remote Config. No server: the values are the
// app's defaults (assets/remote_config_defaults.json, a flat JSON object of key -> value), then those given
// to setDefaultsAsync (tests), then the values of the JSON file named by the system property
// "remoteconfig.file" if set (a setting, e.g. for the start runner). getString gives "" for a missing key.
// One instance per running Application, so each Robolectric test starts from the defaults.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class FirebaseRemoteConfig {
    public static final String DEFAULTS_ASSET = "remote_config_defaults.json";
    public static final String FILE_PROPERTY = "remoteconfig.file";

    private static FirebaseRemoteConfig instance;

    private final Application app;
    private final Map<String, String> values = new HashMap<>();
    private final Map<String, String> fileValues = new HashMap<>();
    private String filePath;

    private FirebaseRemoteConfig(Application app) {
        this.app = app;
        // Firebase needs no defaults asset, but this stub throws IllegalStateException when the
        // asset is missing or is not a JSON object.
        try (InputStream in = app.getAssets().open(DEFAULTS_ASSET)) {
            putAll(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)), values);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + DEFAULTS_ASSET, e);
        }
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || instance.app != app) instance = new FirebaseRemoteConfig(app);
        return instance;
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        for (Map.Entry<String, Object> e : defaults.entrySet()) values.put(e.getKey(), String.valueOf(e.getValue()));
        return Tasks.forResult(null);
    }

    /** Nothing to fetch: the values are already active. */
    public Task<Boolean> fetchAndActivate() {
        // This stub always gives true, while Firebase gives true only when fetched values were
        // activated and false when they already were.
        return Tasks.forResult(true);
    }

    public synchronized String getString(String key) {
        readFile();
        String value = fileValues.containsKey(key) ? fileValues.get(key) : values.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        String value = getString(key).toLowerCase();
        // Firebase also counts "t" as true, but this stub does not.
        return value.equals("true") || value.equals("1") || value.equals("yes") || value.equals("y") || value.equals("on");
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** (Re)reads the override file when the setting names another one. */
    private void readFile() {
        String path = System.getProperty(FILE_PROPERTY, "");
        if (path.equals(filePath)) return;
        filePath = path;
        fileValues.clear();
        if (path.isEmpty()) return;
        try {
            putAll(new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8)), fileValues);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
    }

    private static void putAll(JSONObject json, Map<String, String> into) {
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, String.valueOf(json.opt(key)));
        }
    }
}
