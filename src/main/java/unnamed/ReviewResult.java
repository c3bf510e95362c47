package unnamed;

/** The answer of a review of a record sent for validation, as the review notes name it. */
public enum ReviewResult {
	Pending, Validated, Refused
}
