/*
 * JavaFX controller of the connection window. setData copies a ConnectionData into the fields and
 * clear empties them. The Save handler builds a new ConnectionData from whatever the fields hold,
 * passes it to Context.GUIController.addConnection and hides the window. setStage must be called
 * before Save is pressed, because the handler hides the stored Stage.
 */
package si.brivonix.fileexplorer.client.gui.components.serverform;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import si.brivonix.fileexplorer.client.config.ConnectionData;
import si.brivonix.fileexplorer.client.context.Context;
import si.brivonix.fileexplorer.client.utility.Log;

/**
 * Controller of the add-server window, used both to add and to edit a connection.
 */
public class AddServerFormController {
	// Log
	private Log log = null;

	// FXML Define
	@FXML
	TextField TEXTFIELD_IPORDNS;
	@FXML
	TextField TEXTFIELD_INSTANCE_NAME;
	@FXML
	TextField TEXTFIELD_TOKEN;
	@FXML
	PasswordField PASSWORDFIELD_MODULEPASSWORD;
	@FXML
	CheckBox CHECKBOX_SSL;

	// Variables
	private Stage Stage;

	@FXML
	protected void initialize() {
		// FXMLLoader calls initialize only after injecting the @FXML fields, so log stays null
		// until the FXML has been loaded.
		log = new Log(this.getClass());
		log.debug("Initialized AddServerFormController");
	}

	/**
	 * Empties every field.
	 */
	public void clear() {
		TEXTFIELD_IPORDNS.clear();
		TEXTFIELD_INSTANCE_NAME.clear();
		TEXTFIELD_TOKEN.clear();
		PASSWORDFIELD_MODULEPASSWORD.clear();
		CHECKBOX_SSL.setSelected(false);
	}

	/**
	 * Fills the fields from a connection.
	 */
	public void setData(ConnectionData CD) {
		TEXTFIELD_IPORDNS.setText(CD.getIPorDNS());
		TEXTFIELD_INSTANCE_NAME.setText(CD.getInstanceName());
		TEXTFIELD_TOKEN.setText(CD.getToken());
		PASSWORDFIELD_MODULEPASSWORD.setText(CD.getModulepassword());
		CHECKBOX_SSL.setSelected(CD.isUseSSL());
	}

	// FXML-Action
	@FXML
	private void BUTTON_SAVE_ACTION(ActionEvent event) {
		log.debug("BUTTON_SAVE_ACTION");
		// Field values are taken as typed, with no checks, so an empty field gives an empty
		// string.
		Context.GUIController.addConnection(new ConnectionData(TEXTFIELD_INSTANCE_NAME.getText(),
				TEXTFIELD_IPORDNS.getText(), TEXTFIELD_TOKEN.getText(), PASSWORDFIELD_MODULEPASSWORD.getText(),
				CHECKBOX_SSL.isSelected()));
		Stage.hide();
	}

	// Getter
	public void setStage(Stage Stage) {
		this.Stage = Stage;
	}

	public Stage getStage() {
		return this.Stage;
	}
}
