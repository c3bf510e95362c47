package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A named site of a record: the entries (accounts) placed there, in order.
 */
public class Attachment2 {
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

	public List<Account> getAccounts() {
		return this.accounts;
	}

	public void addAccount(Account account) {
		this.accounts.add(account);
	}

	public boolean removeAccount(Account account) {
		return this.accounts.remove(account);
	}

	@Override
	public String toString() {
		return this.name;
	}
}
