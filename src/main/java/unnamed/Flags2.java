package unnamed;

/**
 * How items are added to the model and documents are loaded: three placement flags given when an
 * item is added (for example visible, expanded and locked), and the load options of a document.
 */
public class Flags2 {
	private boolean flagP;
	private boolean flagM;
	private boolean flagO;
	private boolean onlySelectionSet;
	private boolean onlyRenderModel;
	private boolean newPoints;

	public Flags2() {
	}

	public Flags2(boolean flagP, boolean flagM, boolean flagO) {
		this.flagP = flagP;
		this.flagM = flagM;
		this.flagO = flagO;
	}

	public Flags2(Flags2 other) {
		this(other.flagP, other.flagM, other.flagO);
		this.onlySelectionSet = other.onlySelectionSet;
		this.onlyRenderModel = other.onlyRenderModel;
		this.newPoints = other.newPoints;
	}

	public boolean isFlagP() {
		return flagP;
	}

	public void setFlagP(boolean flagP) {
		this.flagP = flagP;
	}

	public boolean isFlagM() {
		return flagM;
	}

	public void setFlagM(boolean flagM) {
		this.flagM = flagM;
	}

	public boolean isFlagO() {
		return flagO;
	}

	public void setFlagO(boolean flagO) {
		this.flagO = flagO;
	}

	public boolean isOnlySelectionSet() {
		return onlySelectionSet;
	}

	public void setOnlySelectionSet(boolean onlySelectionSet) {
		this.onlySelectionSet = onlySelectionSet;
	}

	public boolean isOnlyRenderModel() {
		return onlyRenderModel;
	}

	public void setOnlyRenderModel(boolean onlyRenderModel) {
		this.onlyRenderModel = onlyRenderModel;
	}

	public boolean isNewPoints() {
		return newPoints;
	}

	public void setNewPoints(boolean newPoints) {
		this.newPoints = newPoints;
	}
}
