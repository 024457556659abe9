/*
 * Holds the identity fields decoded from the Base64 Identity string of an AuthAResult. The
 * timestamps are kept as longs, and the IDs are kept as strings. Only getExpires converts its
 * value: seconds become milliseconds, which AuthAResult.getAuthResult compares with the current
 * time to decide whether to log in again. The static getIdentity goes through that same cached or
 * network login path.
 */
package com.fenvolia.autovera.ui7;

import android.content.Context;

import java.io.IOException;

public class Identity {
	/**
	 * Holds seconds as received; it is converted to milliseconds only in the getter.
	 */
	private long Expires;
	private long Generated;
	private String PK_Account;
	private String PK_AccountType;
	private String PK_AccountChild;
	private String PK_Account_Parent;
	private String PK_App;
	private String PK_Oem;
	private String PK_Oem_User;
	private String PK_PermissionRole;
	private String PK_User;
	private String PK_Server_Auth;
	private String PK_Server_Account;
	private String PK_Server_Event;
	private String Server_Auth;
	
	public Identity(){
		
	}
	
	/**
	 * Multiplies by 1000, so a stored value of 1500 is returned as 1500000 milliseconds.
	 */
	public long getExpires() {
		return Expires * 1000;
	}

	/**
	 * Expects seconds, so passing a getExpires result back in would scale it by 1000 a second
	 * time.
	 */
	public void setExpires(long expires) {
		Expires = expires;
	}

	/**
	 * Returned exactly as stored, with none of the conversion that getExpires applies.
	 */
	public long getGenerated() {
		return Generated;
	}

	public void setGenerated(long generated) {
		Generated = generated;
	}

	public String getPK_Account() {
		return PK_Account;
	}

	public void setPK_Account(String pK_Account) {
		PK_Account = pK_Account;
	}

	public String getPK_AccountType() {
		return PK_AccountType;
	}

	public void setPK_AccountType(String pK_AccountType) {
		PK_AccountType = pK_AccountType;
	}

	public String getPK_AccountChild() {
		return PK_AccountChild;
	}

	public void setPK_AccountChild(String pK_AccountChild) {
		PK_AccountChild = pK_AccountChild;
	}

	public String getPK_Account_Parent() {
		return PK_Account_Parent;
	}

	public void setPK_Account_Parent(String pK_Account_Parent) {
		PK_Account_Parent = pK_Account_Parent;
	}

	public String getPK_App() {
		return PK_App;
	}

	public void setPK_App(String pK_App) {
		PK_App = pK_App;
	}

	public String getPK_Oem() {
		return PK_Oem;
	}

	public void setPK_Oem(String pK_Oem) {
		PK_Oem = pK_Oem;
	}

	public String getPK_Oem_User() {
		return PK_Oem_User;
	}

	public void setPK_Oem_User(String pK_Oem_User) {
		PK_Oem_User = pK_Oem_User;
	}

	public String getPK_PermissionRole() {
		return PK_PermissionRole;
	}

	public void setPK_PermissionRole(String pK_PermissionRole) {
		PK_PermissionRole = pK_PermissionRole;
	}

	public String getPK_User() {
		return PK_User;
	}

	public void setPK_User(String pK_User) {
		PK_User = pK_User;
	}

	public String getPK_Server_Auth() {
		return PK_Server_Auth;
	}

	public void setPK_Server_Auth(String pK_Server_Auth) {
		PK_Server_Auth = pK_Server_Auth;
	}

	public String getPK_Server_Account() {
		return PK_Server_Account;
	}

	public void setPK_Server_Account(String pK_Server_Account) {
		PK_Server_Account = pK_Server_Account;
	}

	public String getPK_Server_Event() {
		return PK_Server_Event;
	}

	public void setPK_Server_Event(String pK_Server_Event) {
		PK_Server_Event = pK_Server_Event;
	}

	public String getServer_Auth() {
		return Server_Auth;
	}

	public void setServer_Auth(String server_Auth) {
		Server_Auth = server_Auth;
	}

	/**
	 * It may make a network login and token request through getAuthResult, which is why it can
	 * throw IOException.
	 */
	public static Identity getIdentity(Context context) throws IOException {
		AuthAResult authResult = AuthAResult.getAuthResult(context);
		return authResult.getIdentityObject();
	}
	
}
