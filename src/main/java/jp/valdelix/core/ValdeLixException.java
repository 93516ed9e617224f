/*
 * Exception that carries an ErrorCode. The message-only constructor leaves the code at
 * VALDELIX_UNEXPECTED_ERROR.
 */
package jp.valdelix.core;

public class ValdeLixException extends Exception{

	private ErrorCode errorCode=ErrorCode.VALDELIX_UNEXPECTED_ERROR;

	public ValdeLixException(String message) {
		super(message);
	}
	public ValdeLixException(ErrorCode errorCode) {
		super(getMessage(errorCode));
		this.errorCode=errorCode;
	}

	public static String getMessage(ErrorCode errorCode){
		return errorCode.getMessage();
	}
}
