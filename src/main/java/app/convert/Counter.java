/*
 * Holds one package-visible integer count, which starts at zero by default.
 */
package app.convert;

public class Counter {
	int count;
}
