package com.lanrevio.wordacademy.debug;

import com.lanrevio.wordacademy.AppController;
import com.lanrevio.wordacademy.utils.AppLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DebugUtils {

    /**
     * Copies the named database into the app's files folder and returns the copy's path, or "" when
     * the copy fails.
     */
    public static String exportDatabase(String databaseName) {
        AppController context = AppController.getInstance();
        File copy = new File(context.getFilesDir(), databaseName);
        try {
            Files.copy(context.getDatabasePath(databaseName).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            AppLog.w("[DEBUG] database export failed: " + e);
            return "";
        }
        return copy.getAbsolutePath();
    }

}
