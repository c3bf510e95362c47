package unnamed;

/**
 * The kinds of items: of the scene's item lists, and of the message and progress items.
 */
public enum ItemKind implements ContentType2 {
	DEFAULT, STRUCTURE, USER_DEFINED, VERTEX,
	MESSAGE, MESSAGEWITHACTION, PROGRESSBAR, SUBSCRIPTIONNOTIFICATION
}
