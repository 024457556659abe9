/*
 * Holds the outcome of a Tasker action (success, or an error code and message) and maps it to the
 * result code reported back to Tasker.
 */
package com.fenvolia.common.tasker;

public class ActionFireResult {
	public String errorCode;
	public String errorMessage;
	public boolean success;
	public ActionFireResult(Boolean success, String errorCode, String errorMessage) {
		this.success = success;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
	public ActionFireResult(Exception e) {
		success = false;
		String errorMessage = e.getMessage();
		if (errorMessage != null){
			this.errorMessage = errorMessage;
		}
		else{
			this.errorMessage = e.getClass().getName();
		}
		// The code is the decimal string of the message's hash, so equal messages always give
		// equal codes.
		this.errorCode = "" + this.errorMessage.hashCode();
	}
	
	public Integer getErrorCodeInt() {
		return this.errorCode != null?Math.abs(this.errorCode.hashCode()):null;
	}

	public ActionFireResult(Boolean success) {
		this.success = success;
	}
	public int getFinishResultCode() {
		// Success gives RESULT_CODE_OK, a failure without a code gives RESULT_CODE_FAILED, and any
		// other failure gives the absolute hash of the code string plus 10.
		return this.success?TaskerPlugin.Setting.RESULT_CODE_OK:errorCode == null?TaskerPlugin.Setting.RESULT_CODE_FAILED:getErrorCodeInt() + 10;
	}
	
	public String toString(){
		return this.success?"OK":"Error " + errorCode + ": " + errorMessage;
	}
}
