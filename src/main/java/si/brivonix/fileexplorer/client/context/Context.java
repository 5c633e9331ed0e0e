/*
 * Holds static references shared across components: GUIController sets Config, GUIController and
 * AddServerFormController during its initialize, and Main_App sets GUIController again and
 * MainStage after showing the window.
 */
package si.brivonix.fileexplorer.client.context;

import javafx.stage.Stage;

import si.brivonix.fileexplorer.client.config.Config;
import si.brivonix.fileexplorer.client.gui.GUIController;
import si.brivonix.fileexplorer.client.gui.components.serverform.AddServerFormController;

/**
 * Context class.
 * For easy access through all classes.
 */
public class Context {
    //Utility
    public static GUIController GUIController = null;
    public static AddServerFormController AddServerFormController = null;
    public static Config Config = null;
    public static Stage MainStage = null;
}
