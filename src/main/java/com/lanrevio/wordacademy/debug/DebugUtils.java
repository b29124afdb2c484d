package com.lanrevio.wordacademy.debug;

public class DebugUtils {

    public static String exportDatabase(String databaseName) {
        return "";
    }

}
