package unnamed;

/** The part a user plays in validation: an ordinary user, a validator of others' items, or not known. */
public enum Role {
	USER,
	VALIDATION,
	UNDEFINED
}
