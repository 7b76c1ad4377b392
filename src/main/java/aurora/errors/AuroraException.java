package aurora.errors;

/**
 * Exception of the game with an optional message.
 */
public final class AuroraException extends Exception
{
	/** Exception output */
	private String message;
	
	/**
	 * Constructor for exceptions that don't specify a message
	 */
	public AuroraException (){
		// This default text is used when no message is given.
		this("Unknown Error");
	}
	
	/**
	 * Constructor for exceptions that do specify a message
	 * @param s The exception message
	 */
	public AuroraException(String s){
		// getMessage comes from super; the message field holds the same text.
		super(s);
		message=s;
	}
}
