package unnamed;

/** What a pick in a view found on a shape: the kind of part, its index (-1 for none) and where the pick was made. */
public class PickInfo {
	public PickKind kind = PickKind.NONE;
	public int index = -1;
	public PickScope scope = PickScope.SCENE;
}
