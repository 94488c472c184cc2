/*
 * Checked throwable that carries a message, an optional cause and an integer error code, which
 * defaults to 0 unless the three-argument constructor or setErrorCode sets it. Because it extends
 * Throwable directly and not Exception, a catch of Exception does not catch it.
 */
package com.cylelio.baking;

public class RssException extends Throwable {

	private static final long serialVersionUID = 1595158272330587332L;

	private int errorCode;
	
	
	
	public RssException(String detailMessage, int code, Throwable throwable) {
		super(detailMessage, throwable);
		errorCode = code;
	}

	public RssException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		errorCode = 0;
	}

	public RssException(String detailMessage) {
		super(detailMessage);
		errorCode = 0;
	}

	/**
	 * @return the errorCode
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * @param errorCode the errorCode to set
	 */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

}
