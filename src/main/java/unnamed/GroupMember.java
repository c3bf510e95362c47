package unnamed;

/**
 * A record that can move with another one: it joins and leaves the group that the other leads.
 */
public interface GroupMember {
	void joinGroup(ItemRecord leader);

	void leaveGroup(ItemRecord leader);
}
