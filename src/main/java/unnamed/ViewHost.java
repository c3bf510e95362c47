/*
 * Services that a view container offers: cursor, status text, background, height, scene,
 * projection state, refresh and pointer listener registration.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;

public interface ViewHost {

	void setCursor(Cursor cursor);

	void setStatus(String message);

	Color getBackground();

	int getHeight();

	ViewMode getScene();

	ProjectionType getRenderState();

	void setRenderState(ProjectionType state);

	void refresh();

	void addListener(PointerEvent listener);
}
