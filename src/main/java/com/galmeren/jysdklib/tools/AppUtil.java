package com.galmeren.jysdklib.tools;

import com.galmeren.jygeneralimp.config.ExtApp;
import com.galmeren.jysdklib.mvp.user.UserData;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

/**
 * Keeps the logged-in user's data as JSON in a file in the app's private storage, one file per
 * account, and remembers which one was saved last.
 */
public class AppUtil {
    /** The folder of the user files, under the app's private files. */
    public static final String USER_DATA_PATH = "dkmgame/user";
    private static final String LAST = ".last";

    private static File folder(String dir) {
        return new File(ExtApp.app().getFilesDir(), dir);
    }

    private static File fileOf(UserData userData) {
        return new File(folder(userData.getDir()), userData.getName());
    }

    public static void saveDatatoFile(UserData userData) {
        if (!FileUtilEx.isSDCardAvailable()) {
            return;
        }
        try {
            File folder = folder(userData.getDir());
            folder.mkdirs();
            Files.write(fileOf(userData).toPath(), userData.toJson().getBytes(StandardCharsets.UTF_8));
            Files.write(new File(folder, LAST).toPath(), userData.getName().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the fields kept in the user's file into userData.
     */
    public static void getDatatoFile(UserData userData) {
        try {
            JSONObject json = new JSONObject(read(fileOf(userData)));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                userData.put(key, json.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteDataFile(UserData userData) {
        if (userData != null && FileUtilEx.isSDCardAvailable()) {
            fileOf(userData).delete();
        }
    }

    /**
     * The user saved last, or null when there is none.
     */
    public static UserData getUserData() {
        File folder = folder(USER_DATA_PATH);
        try {
            File file = new File(folder, read(new File(folder, LAST)));
            return file.isFile() ? new UserData(read(file)) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
