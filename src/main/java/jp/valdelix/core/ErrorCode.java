/*
 * Gives each SDK error a numeric code and a message. ValdeLixException and onActivityResult read
 * the messages, and onActivityResult falls back to the code of VALDELIX_UNEXPECTED_ERROR.
 */
package jp.valdelix.core;

public enum ErrorCode {
	// API Errors
	VALDELIX_UNEXPECTED_ERROR(1000,"Unexpexted error."),
	VALDELIX_PARAMETER_ERROR(1001,"Parameter error."),
	VALDELIX_AUTH_LOGIN_ERROR(1002,"Failed to log in."),
	VALDELIX_RESPONSE_EMPTY_ERROR(1003,"Response empty."),
	VALDELIX_LOGIN_TOKEN_GET_FAILED(1004,"Failed to get login token."),
	VALDELIX_LOGIN_TOKEN_REQUEST_ERROR(1005,"Login token request unexpected error."),
	VALDELIX_CONTENTS_SERVER_ERROR(1006,"Contents server error occurred."),
	VALDELIX_INVALID_CONTENTS_SERVER_STATUS(1007,"Contents server status is invalid."),
	VALDELIX_APPLICATION_INSTALL_ERROR(1008,"Application install error."),
	VALDELIX_APPLICATION_NOT_FOUND(1009,"Application not found."),
	VALDELIX_NEED_TO_INITIALIZE(1010,"Need to initialize."),
	VALDELIX_APPLI_LIST_EMPTY_ERROR(1011,"App list is empty."),
	VALDELIX_SDK_VERSION_NOT_SUPPORTED(1012,"This Android version is not supported."),

	VALDELIX_NETWORK_TIMEOUT(1013,"Network Timeout."),

	// Ad Model Errors
	VALDELIX_NO_AD_CONTENT(1204,"No Ad Content."),
	
	// For Limit Ad Tracking
	VALDELIX_AD_TRACKING_LIMITED(1020,"Ad tracking is limited by user."),;
	;

	/**
	 * Set only by the constructor and never changed afterwards, so each constant's code and
	 * message are fixed.
	 */
	private int code;

	private String message;

	ErrorCode(int code,String message){
		this.code=code;
		this.message=message;
	}
	public int getCode(){
		return code;
	}
	public String getMessage(){
		return message;
	}
}
