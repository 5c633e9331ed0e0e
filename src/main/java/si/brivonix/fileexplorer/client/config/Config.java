/*
 * Finds Core.config in the working directory or under the directory held in Main_App.Path, then
 * either creates it with one entry per EnumHelper.CoreConfig key or loads its entries into a
 * Properties table. The constructor does all the file work, so Main_App.Path must be set before
 * the first Config is built; S only reads the table in memory.
 */
package si.brivonix.fileexplorer.client.config;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import si.brivonix.fileexplorer.client.gui.Main_App;
import si.brivonix.fileexplorer.client.utility.EnumHelper;
import si.brivonix.fileexplorer.client.utility.Log;
import si.brivonix.fileexplorer.client.utility.LogHelper;

/**
 * Config class.
 * Handle the configuration save/load actions.
 */
public class Config {
    private File configFile = null;
    private Properties properties = null;
    private Log log = null;

    /**
     * Constructor.
     * Creates the config file with default values if it does not exist, otherwise loads it.
     */
    public Config() {
        log = new Log(this.getClass());

        // An empty Path gives a relative name resolved against the working directory; a Path of
        // /opt/fx gives /opt/fx/Core.config.
        if (Main_App.Path.isEmpty()) {
            this.configFile = new File("Core.config");
        } else {
            this.configFile = new File(Main_App.Path + "/Core.config");
        }

        log.debug("Config File: " + this.configFile.getAbsolutePath());

        if (!configFile.exists()) {
            try {
                configFile.createNewFile();
                properties = new Properties();

                // Only the Clients key gets a default, pointing at Server.config beside
                // Core.config; every other key is stored as an empty string.
                for (EnumHelper.CoreConfig configKey : EnumHelper.CoreConfig.values()) {
                    switch (configKey) {
                        case Clients:
                            if (Main_App.Path.isEmpty()) {
                                properties.setProperty(configKey.toString(), "Server.config");
                            } else {
                                properties.setProperty(configKey.toString(), Main_App.Path + "/Server.config");
                            }
                            break;
                        default:
                            properties.setProperty(configKey.toString(), "");
                            break;
                    }
                }
                try (FileWriter writer = new FileWriter(this.configFile)) {
                    properties.store(writer, "");
                }
            } catch (IOException e) {
                LogHelper.EtoStringLog(log, e);
            }
        } else {
            properties = new Properties();
            // Keys missing from an existing file are not filled in with defaults.
            try (FileReader reader = new FileReader(this.configFile)) {
                properties.load(reader);

                for (EnumHelper.CoreConfig configKey : EnumHelper.CoreConfig.values()) {
                    log.debug(properties.getProperty(configKey.toString()));
                }
            } catch (IOException e) {
                LogHelper.EtoStringLog(log, e);
            }
        }
    }

    /**
     * Get the value of a config key.
     */
    public String S(EnumHelper.CoreConfig configKey) {
        // Returns null for any key the file does not contain.
        return properties.getProperty(configKey.toString());
    }
}
