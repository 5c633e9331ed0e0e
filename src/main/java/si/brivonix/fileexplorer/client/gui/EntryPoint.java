package si.brivonix.fileexplorer.client.gui;

/**
 * EntryPoint class.
 * To init the application.
 */
public class EntryPoint {

    /**
     * Main method init from outside.
     */
    public static void main(String[] args) {
        // Passes the arguments through unchanged, so the first one still selects the config
        // directory.
        Main_App.main(args);
    }
}
