package unnamed;

/** The part a user plays in validation: an ordinary user, or a validator of others' items. */
public enum Role {
	USER,
	VALIDATION
}
