/*
 * JavaFX controller for one server entry: it tests the entry's connection and shows the result,
 * and it passes the entry's button actions to the main GUI controller. After the FXML is loaded,
 * initialize loads the edit and remove icons and sets the state icon to Trying. setData then
 * stores the connection data, builds the XML-RPC connector and runs TestConnection right away on
 * the calling thread. TestConnection fills the version labels and switches the state icon to OK or
 * Error. setData must run before TestConnection, execute or getIPorDNS, because CD and XMLRPC stay
 * null until then.
 */
package si.brivonix.fileexplorer.client.gui.components.serverpanelform;

import java.io.IOException;
import java.io.InputStream;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Accordion;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;

import si.brivonix.fileexplorer.client.config.ConnectionData;
import si.brivonix.fileexplorer.client.context.Context;
import si.brivonix.fileexplorer.client.utility.EnumHelper;
import si.brivonix.fileexplorer.client.utility.Log;
import si.brivonix.fileexplorer.client.utility.LogHelper;
import si.brivonix.fileexplorer.client.xmlrpc.XmlRpcConnector;
import si.brivonix.fileexplorer.client.xmlrpc.commands.BasicCommand;
import si.brivonix.fileexplorer.client.xmlrpc.commands.version.Version;

public class ServerPanelFormController {
	// Log
	private Log log = null;

	// FXML Define
	@FXML
	Accordion ACCORDION;
	@FXML
	ImageView IMAGEVIEW_STATE;
	@FXML
	Button BUTTON_EDIT;
	@FXML
	Button BUTTON_REMOVE;
	@FXML
	Label TEXT_SERVER_NAME;
	@FXML
	Label TEXT_INSTANCE_VERSION;
	@FXML
	Label TEXT_INSTANCE_SFVERSION;
	@FXML
	Label TEXT_INSTANCE_NAME;

	@FXML
	ImageView IMAGEVIEW_EDIT;
	@FXML
	ImageView IMAGEVIEW_REMOVE;

	// Variables
	private XmlRpcConnector XMLRPC;
	private ConnectionData CD;
	private AnchorPane Node;

	@FXML
	protected void initialize() {
		// The log must exist before LoadImage and Trying, because they log stream close failures
		// through it.
		log = new Log(this.getClass());
		log.debug("Initialized ServerPanelFormController");
		LoadImage();
		// The state icon shows Trying until setData's connection test replaces it.
		Trying();
	}

	public void setData(ConnectionData CD) {
		// If building the connector throws, the icon shows Error and no test runs. CD is already
		// stored, so getConnectionData still returns it.
		try {
			this.CD = CD;
			this.TEXT_SERVER_NAME.setText(CD.getIPorDNS());
			this.XMLRPC = new XmlRpcConnector(CD.getInstanceName(),
					CD.getIPorDNS(), CD.getToken(), CD.getModulepassword(),
					CD.isUseSSL());
		} catch (Exception e) {
			LogHelper.EtoStringLog(log, e);
			Error();
			return;
		}
		TestConnection();
	}

	/**
	 * Any exception here, such as a network failure or a missing key in the result map, is logged
	 * and shows Error. A missing key fails in the debug lines, before any label is set.
	 */
	public void TestConnection() {
		try {
			Version VC = new Version();
			XMLRPC.execute(
					VC);
			this.log.debug(VC.Result().Data().toString());
			// The map is keyed by enum constant names, so the keys are the strings "Version" and
			// "SFVersion".
			this.log.debug(VC.Result().Data()
					.get(EnumHelper.VersionData.Version.toString()).toString());
			this.log.debug(VC.Result().Data()
					.get(EnumHelper.VersionData.SFVersion.toString()).toString());
			this.TEXT_INSTANCE_NAME.setText(this.CD.getInstanceName());
			this.TEXT_INSTANCE_VERSION.setText(VC.Result().Data()
					.get(EnumHelper.VersionData.Version.toString()).toString());
			this.TEXT_INSTANCE_SFVERSION.setText(VC.Result().Data()
					.get(EnumHelper.VersionData.SFVersion.toString()).toString());
			// The icon turns to OK only after all three labels are filled.
			OK();
		} catch (Exception e) {
			LogHelper.EtoStringLog(log, e);
			Error();
		}
	}

	// FXML-Action
	@FXML
	private void BUTTON_EDIT_ACTION(ActionEvent event) {
		log.debug("BUTTON_EDIT_ACTION");
		try {
			// The controller passes itself, so GUIController reaches the connection data, node and
			// connector through its public methods.
			Context.GUIController.editConnection(this);
		} catch (Exception e) {
			LogHelper.EtoStringLog(log, e);
		}
	}

	@FXML
	private void BUTTON_REMOVE_ACTION(ActionEvent event) {
		log.debug("BUTTON_REMOVE_ACTION");
		try {
			Context.GUIController.removeConnection(this);
		} catch (Exception e) {
			LogHelper.EtoStringLog(log, e);
		}
	}

	@FXML
	private void BUTTON_CONNECT_ACTION(ActionEvent event) {
		log.debug("BUTTON_CONNECT_ACTION");
		try {
			Context.GUIController.Connect(this);
		} catch (Exception e) {
			LogHelper.EtoStringLog(log, e);
		}
	}

	/**
	 * OK, Trying and Error all replace the same state image, loaded from the classpath at 8x8
	 * without keeping the ratio or smoothing.
	 */
	private void OK() {
		InputStream IS = ServerPanelFormController.class.getResourceAsStream(EnumHelper.ResImage.OK.getValue());
		this.IMAGEVIEW_STATE.setImage(new Image(IS, 8, 8, false, false));

		try {
			IS.close();
		} catch (IOException e) {
			LogHelper.EtoStringLog(log, e);
		}
	}

	/**
	 * Each icon's stream is closed once its Image has been built from it.
	 */
	private void LoadImage() {
		InputStream IS = ServerPanelFormController.class.getResourceAsStream(EnumHelper.ResImage.Edit.getValue());
		this.IMAGEVIEW_EDIT.setImage(new Image(IS, 8, 8, false, false));

		try {
			IS.close();
		} catch (IOException e) {
			LogHelper.EtoStringLog(log, e);
		}

		IS = ServerPanelFormController.class.getResourceAsStream(EnumHelper.ResImage.Remove.getValue());
		this.IMAGEVIEW_REMOVE.setImage(new Image(IS, 8, 8, false, false));

		try {
			IS.close();
		} catch (IOException e) {
			LogHelper.EtoStringLog(log, e);
		}
	}

	private void Trying() {
		InputStream IS = ServerPanelFormController.class.getResourceAsStream(EnumHelper.ResImage.Trying.getValue());
		this.IMAGEVIEW_STATE.setImage(new Image(IS, 8, 8, false, false));

		try {
			IS.close();
		} catch (IOException e) {
			LogHelper.EtoStringLog(log, e);
		}
	}

	private void Error() {
		InputStream IS = ServerPanelFormController.class.getResourceAsStream(EnumHelper.ResImage.Error.getValue());
		this.IMAGEVIEW_STATE.setImage(new Image(IS, 8, 8, false, false));

		try {
			IS.close();
		} catch (IOException e) {
			LogHelper.EtoStringLog(log, e);
		}
	}

	// Getter
	public ConnectionData getConnectionData() {
		return this.CD;
	}

	/**
	 * The node is supplied by whoever loads this form.
	 */
	public void setNode(AnchorPane Node) {
		this.Node = Node;
	}

	public AnchorPane getNode() {
		return this.Node;
	}

	public String getIPorDNS() {
		return this.CD.getIPorDNS();
	}

	/**
	 * This returns the label text, so it is whatever the last successful test displayed, or the
	 * FXML's initial text otherwise.
	 */
	public String getModuleVersion() {
		return this.TEXT_INSTANCE_VERSION.getText();
	}

	public String getSFVersion() {
		return this.TEXT_INSTANCE_SFVERSION.getText();
	}

	// XML
	public void execute(BasicCommand BC) {
		try {
			this.XMLRPC.execute(BC);
		} catch (Exception e) {
			LogHelper.EtoStringLog(log, e);
		}
	}
}
