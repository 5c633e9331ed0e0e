/*
 * Starts the JavaFX application: main stores an optional config directory in Path before launch,
 * and start loads GUI.fxml, whose controller builds Config from that Path during load. It then
 * shows the window maximized and ends the JVM when the window is closed.
 */
package si.brivonix.fileexplorer.client.gui;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import si.brivonix.fileexplorer.client.context.Context;

/**
 * Main class.
 * Main application startup.
 */
public class Main_App extends Application {

    //Java FX preference
    public static BorderPane BP_ROOT = null;

    //Shutdown preference
    public static boolean Shutdown = false;

    //Main Stage preference
    public static Stage ROOT_STAGE = null;

    /**
     * Empty means config files resolve against the working directory; it must be set before launch
     * because Config reads it while GUI.fxml loads.
     */
    public static String Path = "";

    @Override
    public void start(Stage Root_Stage) {
        try {
            //Init main stage
            ROOT_STAGE = Root_Stage;
            FXMLLoader GUILOADER = new FXMLLoader();

            BP_ROOT = GUILOADER.load(
                    Main_App.class.getResourceAsStream("/si/brivonix/fileexplorer/client/gui/GUI.fxml"));

            // Assigns again the controller that its initialize already stored in Context.
            Context.GUIController = GUILOADER.getController();

            Scene scene = new Scene(BP_ROOT);

            Root_Stage.setScene(scene);
            Root_Stage.show();
            Root_Stage.setTitle("STARFACE File Explorer");
            Context.MainStage = Root_Stage;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These lines sit outside the try, so the stage is still maximized and given its close
        // handler when GUI.fxml fails to load.
        ROOT_STAGE = Root_Stage;

        //UI preference
        ROOT_STAGE.setMaximized(true);

        //Shutdown setup
        ROOT_STAGE.setOnCloseRequest(event -> {
            Shutdown = true;
            // Closing exits the JVM at once; nothing on this path saves the connections.
            System.exit(0);
        });

    }

    /**
     * Main method.
     * The optional first argument is the directory of the config files.
     */
    public static void main(String[] args) {
        if (args.length > 0) {
            System.out.println(args[0]);
            Path = args[0];
        }

        launch(args);
    }

}
