package unnamed;

/** Whether the items of a store go through validation: not at all, on request, or always. */
public enum ValidationMode {
	DEFAULT,
	VALIDATION,
	MANDATORYVALIDATION
}
