/*
 * Checked exception that carries an optional detail message.
 */
package aurora.exception;

public final class AuroraException extends Exception {
	public AuroraException() {
		super();
	}
	
	public AuroraException(String message) {
		super(message);
	}
}
