/*
 * Sets a TableView's preferred, minimum and maximum width to each new observed value minus Sub,
 * directly on the notifying thread. For example, a new value of 800.0 with Sub 20.0 gives 780.0.
 */
package si.brivonix.fileexplorer.client.gui.listener;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableView;

public class WidthResizer implements ChangeListener<Object> {
	/**
	 * With the default of 0, the table's width equals the observed value until SetSub is called.
	 */
	private Double Sub = 0.0;
	private TableView<?> TV = null;

	public WidthResizer(TableView<?> TV) {
		this.TV = TV;
	}

	@Override
	public void changed(ObservableValue<? extends Object> OV, Object Old, Object New) {
		if (this.TV != null) {
			this.TV.setPrefWidth((Double) New - this.Sub);
			this.TV.setMinWidth((Double) New - this.Sub);
			this.TV.setMaxWidth((Double) New - this.Sub);
		}
	}

	public void SetSub(Double Sub) {
		this.Sub = Sub;
	}
}
