package unnamed;

/**
 * The kinds of shapes the annotation dialog draws, and which of its style controls each one uses.
 */
public enum ObjectType {
	NOTHING,
	ARROWS,
	RECTANGLES,
	CIRCLES,
	TEXTS;

	/** @return whether the shape is drawn with a line width (the outlined shapes) */
	public boolean usesLineWidth() {
		return this == ARROWS || this == RECTANGLES || this == CIRCLES;
	}

	/** @return whether the shape has a font size (text) */
	public boolean usesFontSize() {
		return this == TEXTS;
	}

	/** @return whether the shape has a line or text colour (every shape) */
	public boolean usesTextColor() {
		return this != NOTHING;
	}

	/** @return whether the shape has a fill or background colour (all but arrows, which are one colour) */
	public boolean usesBackColor() {
		return this == RECTANGLES || this == CIRCLES || this == TEXTS;
	}

	/** @return whether the tool menu applies: it does while no shape tool is chosen */
	public boolean usesMenu() {
		return this == NOTHING;
	}
}
