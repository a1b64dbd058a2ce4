package in.param.exception;

/**
 * Checked exception that the DAO layer throws for persistence failures, with the cause attached.
 */
public class ApplicationException extends Exception {

	public ApplicationException(String message, Throwable cause) {
		super(message, cause);
	}
}
