/*
 * Controller for a view that lists a remote directory over XML-RPC in a table and downloads files
 * from it. setConnectionData builds the connector and then, on the FX thread, init runs a version
 * check and lists "/". Double-clicking a row calls Goto: folders, including the fixed "../" entry
 * Back, lead to Navigatepath, which refills FolderView and updates the path field, while files
 * open a save dialog and DownloadFile fetches the Base64 content on a separate thread and writes
 * it locally. The path text field holds the current remote directory and is the base for every
 * relative step; Working and Done show and hide the progress indicator around each operation.
 */
package si.brivonix.fileexplorer.client.gui.components.explorer;

import java.io.File;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellDataFeatures;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.stage.FileChooser;
import javafx.util.Callback;

import si.brivonix.fileexplorer.client.config.ConnectionData;
import si.brivonix.fileexplorer.client.context.Context;
import si.brivonix.fileexplorer.client.gui.components.FileItem.FileItem;
import si.brivonix.fileexplorer.client.gui.listener.HeightResizer;
import si.brivonix.fileexplorer.client.gui.listener.MaximizedResizer;
import si.brivonix.fileexplorer.client.gui.listener.WidthResizer;
import si.brivonix.fileexplorer.client.utility.EnumHelper;
import si.brivonix.fileexplorer.client.utility.Log;
import si.brivonix.fileexplorer.client.utility.LogHelper;
import si.brivonix.fileexplorer.client.xmlrpc.XmlRpcConnector;
import si.brivonix.fileexplorer.client.xmlrpc.commands.navigation.DownloadFile;
import si.brivonix.fileexplorer.client.xmlrpc.commands.navigation.Navigatepath;
import si.brivonix.fileexplorer.client.xmlrpc.commands.version.Version;
import si.brivonix.fileexplorer.shared.SharedEnum;

public class ExplorerFormController {
 private Log log=null;
 /**
  * Stays null until setConnectionData succeeds; if construction fails, the later execute call
  * throws, and TestConnection catches that and reports "Connection Error!".
  */
 private XmlRpcConnector XMLRPC;

 // ANCHOR PANE //
 @FXML
 AnchorPane ANCHOR_PANE;
 
 // TABLEVIEW FOR FILE AND FOLDER LIST //
 @FXML
 TableView<FileItem> TABLEVIEW_FILES;
 
 // TABLE COLUMNS //
 @FXML
 TableColumn<FileItem,ImageView>TC_ICONS;
 @FXML
 TableColumn<FileItem,String>TC_NAME;
 @FXML
 TableColumn<FileItem,String>TC_SIZE;
 @FXML
 TableColumn<FileItem,String>TC_LASTMODIFIED;
 @FXML
 TableColumn<FileItem,String>TC_CREATIONDATE;
 @FXML
 TableColumn<FileItem,String>TC_RIGHTS_OWNER;
 @FXML
 TableColumn<FileItem,String>TC_RIGHTS_GROUP;
 @FXML
 TableColumn<FileItem,String>TC_RIGHTS_OTHER;
 @FXML
 TableColumn<FileItem,String>TC_OWNER;

 // TEXTFIELD FOR LOGGING //
 @FXML
 TextField TEXTFIELD_LOG;
 
 // TEXT FIELD CONTAINING THE CURRENT PATH //
 @FXML
 TextField TEXTFIELD_CURRENT_PATH;

 // PROGRESS INDICATOR //
 @FXML
 ProgressIndicator PI_PROGRESS;
 
 // RESIZER //
 private HeightResizer HR=null;
 private WidthResizer WR=null;
 private MaximizedResizer MR=null;

 /**
  * The list the table displays, bound once in TableColumnConfig; Navigatepath clears and refills
  * it on every successful listing.
  */
 private ObservableList<FileItem>FolderView=FXCollections.observableArrayList();
 /**
  * One fixed instance serving as the "go up" row. FileItem does not override equals, so Goto
  * recognises it by identity and never mistakes a server entry named "../" for it.
  */
 private FileItem Back=new FileItem(true,"",0L,"","../","","","","");

 
 // METHODS //
 @FXML
 protected void initialize() {
	 // Created first because every later step and callback logs through it.
	 log=new Log(this.getClass());
	 log.debug("Initialized ExplorerFormController");

	 // RESIZER //
	 HR=new HeightResizer(TABLEVIEW_FILES);
	 WR=new WidthResizer(TABLEVIEW_FILES);
	 // Context.GUIController and Context.MainStage must already be set when the FXML loader calls
	 // initialize, since the listeners are attached to the tab pane and the main stage here.
	 MR=new MaximizedResizer(Context.GUIController.getTAB_PANE(),TABLEVIEW_FILES);
	 Context.GUIController.getTAB_PANE().heightProperty().addListener(HR);
	 Context.GUIController.getTAB_PANE().widthProperty().addListener(WR);
	 Context.MainStage.maximizedProperty().addListener(MR);
		 
	 TableColumnConfig();
	 
	 TextfieldEnterKeyDetection();
 }

 private void Working() {
	 PI_PROGRESS.setVisible(true);
 }
 private void Done() {
	 // The download thread calls this too, so it is handed to the FX thread.
	 if(!Platform.isFxApplicationThread()) { Platform.runLater(()->Done()); return; }
	 PI_PROGRESS.setVisible(false);
 }
 
 // ENTER KEY INPUT DETECTION //
 private void TextfieldEnterKeyDetection() {
	 TEXTFIELD_CURRENT_PATH.setOnKeyPressed(new EventHandler<KeyEvent>() {
		 @Override
		 public void handle(KeyEvent Event) {
			 if(Event.getCode().equals(KeyCode.ENTER)) {
			   // Navigates to whatever text was typed. The field is only rewritten on a successful
			   // listing, so after a failed path the typed text stays in place while the table
			   // keeps the previous folder.
			   Navigatepath(TEXTFIELD_CURRENT_PATH.getText());	 
			 };
		 }
	 });

 }
 
 // DATA DISPLAYING IN TABLES //
 @SuppressWarnings("unchecked")
 private void TableColumnConfig() {
  	// ICONS TABLE COLUMN //
	 TC_ICONS.setCellValueFactory(new Callback<CellDataFeatures<FileItem,ImageView>,ObservableValue<ImageView>>(){
		 @Override
		 public ObservableValue<ImageView> call(CellDataFeatures<FileItem, ImageView> Param) {
	    	// Each row gets its own ImageView from getImage(), sharing the cached icon.
	    	return new SimpleObjectProperty<>(Param.getValue().getImage());
		 }});
	 	 
	 // NAME TABLE COLUMN //
	 TC_NAME.setCellValueFactory(new Callback<CellDataFeatures<FileItem,String>,ObservableValue<String>>(){
		 @Override
		 public ObservableValue<String> call(CellDataFeatures<FileItem, String> Param) {
    	  return new SimpleStringProperty(Param.getValue().getName());
		 }});

	 // OWNER TABLE COLUMN //
	 TC_OWNER.setCellValueFactory(new Callback<CellDataFeatures<FileItem,String>,ObservableValue<String>>(){
	 @Override
	 public ObservableValue<String> call(CellDataFeatures<FileItem, String> Param) {
      return new SimpleStringProperty(Param.getValue().getOwner());
	 }});
	 
	 // SIZE TABLE COLUMN //
	 TC_SIZE.setCellValueFactory(new Callback<CellDataFeatures<FileItem,String>,ObservableValue<String>>(){
	 @Override
	 public ObservableValue<String> call(CellDataFeatures<FileItem, String> Param) {
      // The size is shown as text, so sorting this column compares strings: "100" sorts before
      // "20".
      return new SimpleStringProperty(Param.getValue().getSize()+"");
	 }});

	 // LASTMODIFIED TABLE COLUMN //
	 TC_LASTMODIFIED.setCellValueFactory(new Callback<CellDataFeatures<FileItem,String>,ObservableValue<String>>(){
	 @Override
	 public ObservableValue<String> call(CellDataFeatures<FileItem, String> Param) {
     return new SimpleStringProperty(Param.getValue().getLastmodified());
	 }});

	 // CREATION DATE TABLE COLUMN //
	 TC_CREATIONDATE.setCellValueFactory(new Callback<CellDataFeatures<FileItem,String>,ObservableValue<String>>(){
	 @Override
	 public ObservableValue<String> call(CellDataFeatures<FileItem, String> Param) {
    return new SimpleStringProperty(Param.getValue().getCreationtime());
	 }});

	 // OWNER RIGHTS TABLE COLUMN //
	 TC_RIGHTS_OWNER.setCellValueFactory(new Callback<CellDataFeatures<FileItem,String>,ObservableValue<String>>(){
	 @Override
	 public ObservableValue<String> call(CellDataFeatures<FileItem, String> Param) {
      return new SimpleStringProperty(Param.getValue().getPermissionowner());
	 }});
	 
	 // GROUP RIGHTS TABLE COLUMN //
	 TC_RIGHTS_GROUP.setCellValueFactory(new Callback<CellDataFeatures<FileItem,String>,ObservableValue<String>>(){
	 @Override
	 public ObservableValue<String> call(CellDataFeatures<FileItem, String> Param) {
      return new SimpleStringProperty(Param.getValue().getPermissiongroup());
	 }});

	 // OTHER RIGHTS TABLE COLUMN //
	 TC_RIGHTS_OTHER.setCellValueFactory(new Callback<CellDataFeatures<FileItem,String>,ObservableValue<String>>(){
	 @Override
	 public ObservableValue<String> call(CellDataFeatures<FileItem, String> Param) {
      return new SimpleStringProperty(Param.getValue().getPermissionother());
	 }});

	 // CELL CLICKED LISTENER //
	 TABLEVIEW_FILES.onMouseClickedProperty().set(Event-> {
			// Any click count of two or more opens the selected row, if a row is selected.
			if(Event.getClickCount()>=2 && TABLEVIEW_FILES.getSelectionModel().getSelectedItem()!=null) {
				FileItem TargetItem=TABLEVIEW_FILES.getSelectionModel().getSelectedItem();
				log.debug("Double Clicked on: "+TargetItem.getName());
				Goto(TargetItem);
		    }
	 });
	 
	 // Binding the list once means later clear and add calls on FolderView update the table
	 // directly.
	 TABLEVIEW_FILES.setItems(FolderView);
}

 
// CONNECTION DATA //
 public void setConnectionData(ConnectionData CD) {
   try {
	 XMLRPC=new XmlRpcConnector(CD.getInstanceName(),CD.getIPorDNS(),CD.getToken(),CD.getModulepassword(),CD.isUseSSL());
   } catch(MalformedURLException E) {
	 SetLog("Connection Error!");
	 LogHelper.EtoStringLog(log,E);
   } 
	  
   // init is queued for the FX thread because the version check and the listing both touch
   // controls. It runs even if the connector could not be built.
   Platform.runLater(new Runnable() {
		   @Override
		   public void run() {
			 init();
		   }});
}


// CONNECTION & INIT //
  private void init() {
	  log.debug("Initializing Connection...");
	  SetLog("Initializing...");
	  TestConnection();
  }
  
  private void SetLog(String S) {
	  // The download thread calls this too, so it is handed to the FX thread.
	  if(!Platform.isFxApplicationThread()) { Platform.runLater(()->SetLog(S)); return; }
	  TEXTFIELD_LOG.setText(S);
  }
  
  // TEST CONNECTION //
  public void TestConnection() {
	  Working();
		try {
		  Version VC=new Version();
		  XMLRPC.execute(VC);
		  // A missing version entry throws here, which the catch below treats as a connection
		  // error.
		  log.debug(VC.Result().Data().get(EnumHelper.VersionData.Version.toString()).toString());
	      SetLog("Connection Successfull! Listing Folders...");
	      // Navigatepath catches its own failures and reports them itself, so an error while
	      // listing does not reach the catch below.
	      Navigatepath("/"); // Load root folder content
		} catch(Exception e) {
		  LogHelper.EtoStringLog(log,e);
	      SetLog("Connection Error!");
	      Done();
	      return;
		}
		Done();
  }

  
  // NAVIGATE INTO THE CLICKED FOLDER OR DOWNLOAD THE CLICKED FILE //
  private void Goto(FileItem TargetItem) {
	  // Each folder and file branch must end in Done, directly or through Navigatepath or the
	  // download thread, or the progress indicator stays visible.
	  if(TargetItem.isFolder()) {
		  Working();
		  // java.io.File is used only to compute the parent path; its separator is a backslash on
		  // Windows, hence the replace before use. Example: "/home/user" gives "/home", while "/"
		  // has no parent and leaves the view unchanged.
		  File F=new File(TEXTFIELD_CURRENT_PATH.getText());
		  // Go up? //
		  if(TargetItem.equals(Back)) {
			 log.debug("Going Back up!");
			 if(F.getParent()==null) {
				 log.debug("Cant go further up!");
				 Done();
				 return;
			 }
			 log.debug(F.getParent().replace("\\","/"));
			 Navigatepath(F.getParent().replace("\\","/"));
		  } else {
		    String NewPath=TEXTFIELD_CURRENT_PATH.getText();
		    // Joins without doubling the slash: "/home" plus "docs" gives "/home/docs", and "/"
		    // plus "docs" gives "/docs".
		    if(!NewPath.endsWith("/")) { NewPath=NewPath+"/"; };
		    NewPath=NewPath+TargetItem.getName();
		    Navigatepath(NewPath);
		  }
	 } else {
		 Working();
		 log.debug("Target is File!");
		 
		 // OPEN SAVE DIALOG //
		 FileChooser FC=new FileChooser();
		 FC.setInitialFileName(TargetItem.getName());
		 FC.setTitle("Download File");
         // Opens with no owner window and blocks until it is closed; it returns null on cancel, in
         // which case only the indicator is cleared.
         File LocalFile=FC.showSaveDialog(null);
        
         if(LocalFile!=null) {
			DownloadFile(TargetItem,LocalFile);
         } else { Done(); }
	 }
  }
  
  // DOWNLOAD FILE FROM THE REMOTE HOST //
  private void DownloadFile(FileItem TargetItem,File LocalFile) {

	 // The download runs off the FX thread so a large transfer does not freeze the UI; the path
	 // is read here, on the FX thread.
	 String CurrentPath=TEXTFIELD_CURRENT_PATH.getText();
	 Thread T=new Thread(new Runnable() {
		 @Override
		 public void run() {
			 // SetLog and Done post themselves to the FX thread when called from here, so this
			 // thread never touches controls directly.
			 SetLog("Downloading File: "+TargetItem.getName());
			 
			 Map<String,String>Params=new HashMap<>();
			 String TargetFile=CurrentPath;
			 // Same joining rule as in Goto, applied to the path read before the thread started,
			 // so later navigation cannot change which file is requested.
			 if(!TargetFile.endsWith("/")) { TargetFile=TargetFile+"/"; };
			 TargetFile=TargetFile+TargetItem.getName();
			 log.debug("TargetFile:"+TargetFile);
			 Params.put(SharedEnum.FileData.TargetFile.toString(), TargetFile);
			 
			 DownloadFile DF=new DownloadFile(Params);
			 try {
		      XMLRPC.execute(DF);
		     } catch(Exception e) {
	   	      LogHelper.EtoStringLog(log,e);
	   	      SetLog(e.getMessage());
		     }
   	     if(DF.Result().Success()) {
   	       log.debug("Download Completed!");
	   	   SetLog("Download completed");
	   	   try {
	    	// The whole file arrives as one Base64 string and is decoded into memory in full
	    	// before writing. Files.write with no options creates the file or truncates an
	    	// existing one.
	    	String B64=(String)DF.Result().Data().get(SharedEnum.FileData.Data.toString());
	    	byte[]Data=Base64.getDecoder().decode(B64);
	        Files.write(Paths.get(LocalFile.getAbsolutePath()),Data);
	        SetLog("Filewrite Completed!");
	   		Done();
	   		} catch(Exception e) {
		   	      LogHelper.EtoStringLog(log,e);
		   	      SetLog(e.getMessage());
	   		}
   	     } else {
   	    	 log.debug("An Error Occured!");
	    	 // The server's error text replaces the status line.
	    	 SetLog(DF.Result().Errormessage());
	    	 Done();
   	      }
		 }});
	 T.start();

  }
  
  
  // PERFORM A NAVIGATE COMMAND TO GET A FOLDER LIST //
  private void Navigatepath(String Folderpath) {
	 // Runs the XML-RPC call on the calling thread; every caller in this class calls it from the
	 // FX thread, so the table and the path field can be changed directly below.
	 SetLog("Listing Folders for: "+Folderpath);
	 Map<String,String>Params=new HashMap<>();
	 Params.put(EnumHelper.NavigatePathData.Folderpath.toString(), Folderpath); 
	 Navigatepath NP=new Navigatepath(Params);
	 try {
      XMLRPC.execute(NP);
     } catch(Exception e) {
   	  LogHelper.EtoStringLog(log,e);
   	  SetLog(e.getMessage());
     }
   if(NP.Result().Success()) {
	   SetLog("Listing Folders completed");
	   Object[]Folderdata=(Object[])NP.Result().Data().get(EnumHelper.NavigatePathData.Folderdata.toString());
	   FolderView.clear();
	   // Back is added first, so the "../" row sits above the server's entries until the user
	   // sorts the table.
	   FolderView.add(Back);
	   Map<String,Object> Map;
	   for(Object O:Folderdata) {
		// Each array element is expected to be a string-keyed map matching the keys FileItem's map
		// constructor reads.
		Map=(Map<String,Object>)O;
		log.debug(Map.toString());
		FileItem FI=new FileItem(Map);
	    FolderView.add(FI);
	   }	   
	   TEXTFIELD_CURRENT_PATH.setText(Folderpath);
	   // The caret is moved to the end so that typing continues after the new path.
	   TEXTFIELD_CURRENT_PATH.positionCaret(TEXTFIELD_CURRENT_PATH.getText().length());
   } else {
    	log.debug("An Error Occured!");
    	SetLog(NP.Result().Errormessage());
    }
   // Runs after both success and failure, clearing the indicator that the caller showed.
   Done();
  }  

  
}
