package unnamed;

import java.util.List;

/**
 * What shows the pages a {@link PageMenu} is opened on: its model, which the menu asks for extra
 * entries, and the selection of its pages.
 */
public interface Host {

	/** The pages chosen in the host. */
	interface Selection {
		/** Makes the pages the whole selection. */
		void setItems(List<BaseShape> pages);

		/** Makes the page the only selected one. */
		default void setItem(BaseShape page) {
			setItems(List.of(page));
		}
	}

	Object getModel();

	Selection getSelection();

	/** Shows the page as the host's current one. */
	void select(BaseShape page);
}
