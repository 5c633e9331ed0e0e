/*
 * Listens to a boolean property and, after each change, copies the Source tab pane's sizes onto
 * the Target table. The table's height gets min, pref and max equal to the tab pane's preferred
 * height.
 */
package si.brivonix.fileexplorer.client.gui.listener;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;

import si.brivonix.fileexplorer.client.gui.components.FileItem.FileItem;
import si.brivonix.fileexplorer.client.utility.Log;

public class MaximizedResizer implements ChangeListener<Object> {
	private Log log = null;
	private TabPane Source = null;
	private TableView<FileItem> Target = null;

	public MaximizedResizer(TabPane Source, TableView<FileItem> Target) {
		this.log = new Log(MaximizedResizer.class);
		this.Source = Source;
		this.Target = Target;
	}

	@Override
	public void changed(ObservableValue<? extends Object> OV, final Object Old, final Object New) {

		// Old and New must be Booleans, because these casts unbox them and fail on any other type.
		final boolean BOld = (boolean) Old;
		final boolean BNew = (boolean) New;
		this.log.debug(BOld + " -> " + BNew);
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				// Runs right after the current event; the resizers that follow the tab pane's size
				// then set the final size.
				log.debug("Source Height:" + Source.getPrefHeight());
				log.debug("Source Width:" + Source.getPrefWidth());
				// Min width comes from the source's min width, but min height comes from its
				// preferred height, so the table cannot shrink below the tab pane's preferred
				// height.
				Target.setMinWidth(Source.getMinWidth());
				Target.setMinHeight(Source.getPrefHeight());
				Target.setPrefWidth(Source.getPrefWidth());
				Target.setPrefHeight(Source.getPrefHeight());
				Target.setMaxWidth(Source.getPrefWidth());
				Target.setMaxHeight(Source.getPrefHeight());
			}
		});
	}
}
