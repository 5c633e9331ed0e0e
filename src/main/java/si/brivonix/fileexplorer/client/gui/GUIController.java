/*
 * Drives the main window: when the FXML loads, it builds the Config, registers itself and the
 * add-server dialog in Context, and restores the connections saved in the Java-serialized file
 * named by the Clients key. Each connection becomes a ServerPanelForm pane whose controller is
 * kept in Connections, in the same order as the panes in the VBox. Saving serializes their
 * ConnectionData back to that file. The add-server form feeds addConnection, which updates an
 * entry with the same address or appends a new one, and Connect opens one ExplorerForm tab per
 * call.
 */
package si.brivonix.fileexplorer.client.gui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import si.brivonix.fileexplorer.client.config.Config;
import si.brivonix.fileexplorer.client.config.ConnectionData;
import si.brivonix.fileexplorer.client.context.Context;
import si.brivonix.fileexplorer.client.gui.components.explorer.ExplorerFormController;
import si.brivonix.fileexplorer.client.gui.components.serverpanelform.ServerPanelFormController;
import si.brivonix.fileexplorer.client.utility.EnumHelper;
import si.brivonix.fileexplorer.client.utility.Log;
import si.brivonix.fileexplorer.client.utility.LogHelper;

/**
 * GUIController class.
 * Controls the main GUI.
 */
public class GUIController {

    //Java FX References
    @FXML
    VBox VBOX_STARFACE_CONNECTIONS;

    @FXML
    TabPane TAB_PANE;


    private Log log = null;
    private Config config = null;

    /**
     * Kept in step with the children of the connections VBox: AddConnectiontoGUI and
     * removeConnection change both, and SaveConnections writes entries in this list's order.
     */
    private List<ServerPanelFormController> Connections = new ArrayList<>();
    /**
     * Each Connect call appends here, and nothing in this class removes entries.
     */
    private List<ExplorerFormController> Explorers = new ArrayList<>();

    /**
     * Initializes the controller after the FXML is loaded.
     */
    @FXML
    protected void initialize() {
        log = new Log(this.getClass());
        log.debug("Initialized GUIController");

        // Config has to exist before LoadConnections, which reads the Clients path from it.
        config = new Config();
        Context.Config = config;
        Context.GUIController = this;

        LoadConnections();
        InitServerFormController();
    }

    /**
     * Load the connections.
     */
    private void LoadConnections() {
        File ClientFile = new File(config.S(EnumHelper.CoreConfig.Clients));
        log.debug("Loading: " + ClientFile.getAbsolutePath());

        // A missing file leaves the list empty; a file that fails to read is logged, and any panes
        // added before the failure stay.
        if (ClientFile.exists()) {
            try (FileInputStream fis = new FileInputStream(ClientFile);
                    ObjectInputStream ois = new ObjectInputStream(fis)) {
                // The file holds one serialized List written by SaveConnections; the element type
                // is only checked as each entry is used in the loop.
                List<ConnectionData> Connections = (List<ConnectionData>) ois.readObject();

                for (ConnectionData connectionData : Connections) {
                    AddConnectiontoGUI(connectionData);
                }
            } catch (Exception e) {
                LogHelper.EtoStringLog(log, e);
            }
        }
    }

    /**
     * Save the connections.
     */
    private void SaveConnections() {
        try {
            File ClientFile = new File(config.S(EnumHelper.CoreConfig.Clients));
            log.debug("Saving: " + ClientFile.getAbsolutePath());
            // createNewFile returns false instead of failing when the file exists, and the stream
            // below then replaces the old contents.
            ClientFile.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(ClientFile);
                    ObjectOutputStream oos = new ObjectOutputStream(fos)) {

                // Only each panel's ConnectionData is serialized, not the controllers, so loading
                // rebuilds the panes through AddConnectiontoGUI.
                List<ConnectionData> Connections_Data = new ArrayList<>();

                for (ServerPanelFormController controller : Connections) {
                    Connections_Data.add(controller.getConnectionData());
                }

                // An exception closes the stream, but leaves the file truncated.
                oos.writeObject(Connections_Data);
            }
        } catch (Exception e) {
            LogHelper.EtoStringLog(log, e);
        }
    }

    /**
     * Add connection to the GUI.
     */
    private void AddConnectiontoGUI(ConnectionData connectionData) {
        log.debug("AddConnectiontoGUI");
        FXMLLoader loader = new FXMLLoader();
        AnchorPane pane = null;

        try {
            pane = loader.load(Main_App.class.getResourceAsStream("/si/brivonix/fileexplorer/client/gui/components/serverpanelform/ServerPanelForm.fxml"));
        } catch (IOException e) {
            LogHelper.EtoStringLog(log, e);
            return;
        }
        ServerPanelFormController controller = loader.getController();
        // The pane is stored on its controller so removeConnection can take it out of the VBox
        // given only the controller.
        controller.setNode(pane);
        controller.setData(connectionData);

        Connections.add(controller);
        VBOX_STARFACE_CONNECTIONS.getChildren().add(pane);
    }

    /**
     * Init ServerForm controller.
     */
    private void InitServerFormController() {
        // The dialog is built once and reused; its Stage is created here but only shown by the add
        // and edit handlers.
        if (Context.AddServerFormController == null) {
            Stage stage = new Stage();
            FXMLLoader loader = new FXMLLoader();
            AnchorPane pane = null;

            try {
                pane = loader.load(Main_App.class.getResourceAsStream("/si/brivonix/fileexplorer/client/gui/components/serverform/AddServerForm.fxml"));
            } catch (IOException e) {
                LogHelper.EtoStringLog(log, e);
                return;
            }

            Scene scene = new Scene(pane);
            stage.setScene(scene);
            Context.AddServerFormController = loader.getController();
            Context.AddServerFormController.setStage(stage);
        }
    }

    /**
     * Save Connection button click.
     */
    @FXML
    private void SAVE_CONNECTIONS_ACTION(ActionEvent event) {
        log.debug("SAVE_CONNECTIONS_ACTION");
        SaveConnections();
    }

    /**
     * Add Connection button click.
     */
    @FXML
    private void ADD_STARFACE_ACTION(ActionEvent event) {
        log.debug("ADD_STARFACE_ACTION");
        Context.AddServerFormController.clear();
        Context.AddServerFormController.getStage().show();
    }

    /**
     * Add connection from the ServerForm.
     * An existing connection with the same address is overwritten instead.
     */
    public void addConnection(ConnectionData connectionData) {
        boolean found = false;

        // contentEquals makes the match exact and case-sensitive, so example.org and EXAMPLE.org
        // stay two connections; the break means only the first match is updated.
        for (ServerPanelFormController connection : Connections) {
            if (connection.getConnectionData().getIPorDNS().contentEquals(connectionData.getIPorDNS())) {
                found = true;
                log.debug("Overwriting:" + connection.getConnectionData().getIPorDNS());
                // Only token and instance name are copied into the existing ConnectionData, so the
                // panel keeps its original object and address.
                connection.getConnectionData().setToken(connectionData.getToken());
                connection.getConnectionData().setInstanceName(connectionData.getInstanceName());
                // Rebuilds the connector from the updated data, then re-tests it.
                connection.setData(connection.getConnectionData());
                break;
            }
        }

        // A new connection reaches the panel list but not the file until SAVE_CONNECTIONS_ACTION
        // calls SaveConnections.
        if (!found) {
            log.debug("Saving:" + connectionData.getIPorDNS());
            AddConnectiontoGUI(connectionData);
        }
    }

    /**
     * Edit connection from gui.
     */
    public void editConnection(ServerPanelFormController controller) {
        // Reuses the shared dialog from ADD_STARFACE_ACTION, cleared and then filled with this
        // panel's ConnectionData before it is shown.
        Context.AddServerFormController.clear();
        Context.AddServerFormController.setData(controller.getConnectionData());
        Context.AddServerFormController.getStage().show();
    }

    /**
     * Remove connection from gui.
     */
    public void removeConnection(ServerPanelFormController controller) {
        // Only the GUI and the list change; the saved file keeps this connection until the next
        // save.
        Connections.remove(controller);
        VBOX_STARFACE_CONNECTIONS.getChildren().remove(controller.getNode());
    }

    /**
     * Get all connection controllers as a List.
     */
    public List<ServerPanelFormController> getConnections() {
        // Returns the field itself, so changes made by callers affect the list that
        // SaveConnections writes.
        return Connections;
    }

    /**
     * Open an explorer tab for the given connection.
     */
    public void Connect(ServerPanelFormController controller) {
        FXMLLoader loader = new FXMLLoader();
        AnchorPane pane = null;

        try {
            pane = loader.load(Main_App.class.getResourceAsStream("/si/brivonix/fileexplorer/client/gui/components/explorer/ExplorerForm.fxml"));
        } catch (IOException e) {
            LogHelper.EtoStringLog(log, e);
            return;
        }

        Tab tab = new Tab();
        // Each call opens a new tab, so several tabs can share the same address as their title.
        tab.setText(controller.getIPorDNS());
        tab.setContent(pane);
        tab.setClosable(true);

        getTAB_PANE().getTabs().add(tab);

        ExplorerFormController explorerController = loader.getController();
        Explorers.add(explorerController);
        // FXMLLoader has already run the explorer's initialize during load, so the ConnectionData
        // arrives afterwards.
        explorerController.setConnectionData(controller.getConnectionData());
    }

    /**
     * Get the tab pane of the GUI.
     */
    public TabPane getTAB_PANE() {
        return TAB_PANE;
    }
}
