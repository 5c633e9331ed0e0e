/*
 * A ChangeListener that sets a TableView's preferred, minimum and maximum height to each new
 * observed value. The update is deferred to the FX thread with Platform.runLater.
 */
package si.brivonix.fileexplorer.client.gui.listener;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableView;

public class HeightResizer implements ChangeListener<Object> {
	private TableView<?> TV = null;

	public HeightResizer(TableView<?> TV) {
		this.TV = TV;
	}

	@Override
	public void changed(ObservableValue<? extends Object> OV, final Object Old, final Object New) {
		System.out.println("[HR]" + New);
		if (this.TV != null) {
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					// The new value must be a Double, or the cast fails inside the deferred task.
					TV.setPrefHeight((Double) New);
					TV.setMinHeight((Double) New);
					TV.setMaxHeight((Double) New);
				}
			});
		}
	}
}
