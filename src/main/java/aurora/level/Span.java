/*
 * A package-private start and end with a closed flag.
 */
package aurora.level;

public final class Span {
	float start, end;
	boolean closed;
}
