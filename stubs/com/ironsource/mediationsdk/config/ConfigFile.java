package com.ironsource.mediationsdk.config;

/** Stand-in for ironSource's plugin configuration (no ad server here): plugin data is accepted and dropped. */
public class ConfigFile {
    private static final ConfigFile INSTANCE = new ConfigFile();

    private ConfigFile() {
    }

    public static ConfigFile getConfigFile() {
        return INSTANCE;
    }

    public void setPluginData(String pluginType, String pluginVersion, String pluginFrameworkVersion) {
    }
}
