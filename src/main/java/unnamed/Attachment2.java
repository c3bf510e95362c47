package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A named site of a record: the entries (accounts) placed there, in order.
 */
public class Attachment2 implements PopupSource {
	private String name;
	/** The entries of the site; {@link #items} is the same list. */
	public final List<Account> accounts = new ArrayList<>();
	public final List<Account> items = this.accounts;

	public Attachment2(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Whether the site has local areas: entries placed with a position and an angle of their own. */
	public boolean hasLocalAreas() {
		return !this.accounts.isEmpty();
	}

	/** The file the site is exported to unless another is chosen: its name, in the working folder. */
	public String getFilePath() {
		return this.name;
	}

	/**
	 * Writes the site as text: the title and the note (when given), then a line for each entry
	 * (number and name); the span and activity filters of the records' reports do not apply to a
	 * site's entries.
	 */
	public void write(DataWriter out, String title, String note, java.util.Calendar from, boolean activeOnly,
			java.util.Calendar to) throws java.io.IOException {
		if (title != null) {
			out.writeBytes(title + "\n");
		}
		if (note != null) {
			out.writeBytes(note + "\n");
		}
		for (Account account : this.accounts) {
			out.writeBytes(account.getId() + ";" + account.getName() + "\n");
		}
		out.flush();
	}

	/** What the site is listed under: its name. */
	public String getDescription() {
		return this.name;
	}

	/** The number of entries placed on the site. */
	public int getSize() {
		return this.accounts.size();
	}

	public List<Account> getAccounts() {
		return this.accounts;
	}

	public void addAccount(Account account) {
		this.accounts.add(account);
	}

	public boolean removeAccount(Account account) {
		return this.accounts.remove(account);
	}

	/** The site's menu in the tables that list it: edit, view, remove, export or delete the site. */
	@Override
	public java.util.Collection<MenuItem> getItems(Object areaOfApplication) {
		List<MenuItem> menu = new ArrayList<>();
		AppContext window = AppContext.getInstance();
		menu.add(new ButtonMenuEntry(new Message("Edit"), () -> ProjectActions.openEditor(window, this)));
		menu.add(new ButtonMenuEntry(new Message("View"), () -> ProjectActions.openViewer(window.getController(), this)));
		menu.add(new ButtonMenuEntry(new Message("Remove"), () -> ProjectActions.removeItem(window.getController(), this)));
		menu.add(new ButtonMenuEntry(new Message("Export"), () -> ProjectActions.exportToFile(window, this)));
		menu.add(new ButtonMenuEntry(new Message("Delete"), () -> ProjectActions.confirmDelete(window, this)));
		return menu;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
