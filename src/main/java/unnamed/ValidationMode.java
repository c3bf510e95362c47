package unnamed;

/** Whether the items of a store go through validation: not at all, on request, or always. */
public enum ValidationMode {
	DEFAULT,
	VALIDATION,
	MANDATORYVALIDATION;

	/** Items of the store are to be validated. */
	public boolean requiresValidation() {
		return this != DEFAULT;
	}
}
