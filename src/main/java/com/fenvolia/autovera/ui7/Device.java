/*
 * Holds one controller record as received from the account service. Every field is kept as a
 * String, so ports, flags and versions arrive as text that callers must convert themselves. Only
 * getAliveDate does any conversion: it parses the stored text into an android Time when read. All
 * the other members are plain getters and setters with no checks, and nulls pass through
 * unchanged.
 */
package com.fenvolia.autovera.ui7;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Device {
	/**
	 * Devices.getDevice matches against this value with equals, so it must be non-null on every
	 * entry that gets searched.
	 */
	private String PK_Device;
	private String MacAddress;
	private String PK_DeviceType;
	private String PK_DeviceSubType;
	private String Server_Device;
	private String Server_Event;
	private String PK_Account;
	private String Server_Account;
	private String InternalIP;
	/**
	 * Kept as raw text; unlike AliveDate, it is never parsed.
	 */
	private String LastAliveReported;
	private String Name;
	private String Using_2G;
	private String ExternalIP;
	/**
	 * Held as text like LocalPort below; convert to a number before use.
	 */
	private String AccessiblePort;
	/**
	 * Stored as the raw string set by setAliveDate; it is parsed only inside getAliveDate.
	 */
	private String AliveDate;
	private String FirmwareVersion;
	private String PriorFirmwareVersion;
	/**
	 * Also left as unparsed text, even though it is a date like AliveDate.
	 */
	private String UpgradeDate;
	private String Uptime;
	private String Server_Relay;
	private String Server_Support;
	private String Server_Storage;
	private String Timezone;
	private String LocalPort;
	private String ZWaveLocale;
	private String ZWaveVersion;
	private String FK_Branding;
	private String Platform;
	private String UILanguage;
	private String UISkin;
	/**
	 * Boolean-like flags are held as strings, so compare their text rather than treating them as
	 * booleans.
	 */
	private String HasWifi;
	private String HasAlarmPanel;
	private String UI;
	private String EngineStatus;
	private String AccessPermissions;

	public String getPK_Device() {
		return PK_Device;
	}

	public void setPK_Device(String pK_Device) {
		PK_Device = pK_Device;
	}

	public String getMacAddress() {
		return MacAddress;
	}

	public void setMacAddress(String macAddress) {
		MacAddress = macAddress;
	}

	public String getPK_DeviceType() {
		return PK_DeviceType;
	}

	public void setPK_DeviceType(String pK_DeviceType) {
		PK_DeviceType = pK_DeviceType;
	}

	public String getPK_DeviceSubType() {
		return PK_DeviceSubType;
	}

	public void setPK_DeviceSubType(String pK_DeviceSubType) {
		PK_DeviceSubType = pK_DeviceSubType;
	}

	public String getServer_Device() {
		return Server_Device;
	}

	public void setServer_Device(String server_Device) {
		Server_Device = server_Device;
	}

	public String getServer_Event() {
		return Server_Event;
	}

	public void setServer_Event(String server_Event) {
		Server_Event = server_Event;
	}

	public String getPK_Account() {
		return PK_Account;
	}

	public void setPK_Account(String pK_Account) {
		PK_Account = pK_Account;
	}

	public String getServer_Account() {
		return Server_Account;
	}

	public void setServer_Account(String server_Account) {
		Server_Account = server_Account;
	}

	public String getInternalIP() {
		return InternalIP;
	}

	public void setInternalIP(String internalIP) {
		InternalIP = internalIP;
	}

	public String getLastAliveReported() {
		return LastAliveReported;
	}

	public void setLastAliveReported(String lastAliveReported) {
		LastAliveReported = lastAliveReported;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getUsing_2G() {
		return Using_2G;
	}

	public void setUsing_2G(String using_2g) {
		Using_2G = using_2g;
	}

	public String getExternalIP() {
		return ExternalIP;
	}

	public void setExternalIP(String externalIP) {
		ExternalIP = externalIP;
	}

	public String getAccessiblePort() {
		return AccessiblePort;
	}

	public void setAccessiblePort(String accessiblePort) {
		AccessiblePort = accessiblePort;
	}

	/**
	 * Parses AliveDate with the pattern yyyy-MM-dd HH:mm:ss in the device's default time zone. It
	 * uses Locale.US so the digits parse the same under any device locale. Text in any other shape
	 * throws ParseException. If AliveDate is null, it returns a fresh Time that was never set.
	 */
	public Time getAliveDate() throws ParseException {
		Time time = new Time();
		if (AliveDate != null) {
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.US);
			Date date = fmt.parse(AliveDate);
			time.set(date.getTime());
		}
		return time;
	}

	/**
	 * Takes the raw string, whereas the getter returns a parsed Time, so the two are not
	 * symmetric.
	 */
	public void setAliveDate(String aliveDate) {
		AliveDate = aliveDate;
	}

	public String getFirmwareVersion() {
		return FirmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		FirmwareVersion = firmwareVersion;
	}

	public String getPriorFirmwareVersion() {
		return PriorFirmwareVersion;
	}

	public void setPriorFirmwareVersion(String priorFirmwareVersion) {
		PriorFirmwareVersion = priorFirmwareVersion;
	}

	public String getUpgradeDate() {
		return UpgradeDate;
	}

	public void setUpgradeDate(String upgradeDate) {
		UpgradeDate = upgradeDate;
	}

	public String getUptime() {
		return Uptime;
	}

	public void setUptime(String uptime) {
		Uptime = uptime;
	}

	public String getServer_Relay() {
		return Server_Relay;
	}

	public void setServer_Relay(String server_Relay) {
		Server_Relay = server_Relay;
	}

	public String getServer_Support() {
		return Server_Support;
	}

	public void setServer_Support(String server_Support) {
		Server_Support = server_Support;
	}

	public String getServer_Storage() {
		return Server_Storage;
	}

	public void setServer_Storage(String server_Storage) {
		Server_Storage = server_Storage;
	}

	public String getTimezone() {
		return Timezone;
	}

	public void setTimezone(String timezone) {
		Timezone = timezone;
	}

	public String getLocalPort() {
		return LocalPort;
	}

	public void setLocalPort(String localPort) {
		LocalPort = localPort;
	}

	public String getZWaveLocale() {
		return ZWaveLocale;
	}

	public void setZWaveLocale(String zWaveLocale) {
		ZWaveLocale = zWaveLocale;
	}

	public String getZWaveVersion() {
		return ZWaveVersion;
	}

	public void setZWaveVersion(String zWaveVersion) {
		ZWaveVersion = zWaveVersion;
	}

	public String getFK_Branding() {
		return FK_Branding;
	}

	public void setFK_Branding(String fK_Branding) {
		FK_Branding = fK_Branding;
	}

	public String getPlatform() {
		return Platform;
	}

	public void setPlatform(String platform) {
		Platform = platform;
	}

	public String getUILanguage() {
		return UILanguage;
	}

	public void setUILanguage(String uILanguage) {
		UILanguage = uILanguage;
	}

	public String getUISkin() {
		return UISkin;
	}

	public void setUISkin(String uISkin) {
		UISkin = uISkin;
	}

	public String getHasWifi() {
		return HasWifi;
	}

	public void setHasWifi(String hasWifi) {
		HasWifi = hasWifi;
	}

	public String getHasAlarmPanel() {
		return HasAlarmPanel;
	}

	public void setHasAlarmPanel(String hasAlarmPanel) {
		HasAlarmPanel = hasAlarmPanel;
	}

	public String getUI() {
		return UI;
	}

	public void setUI(String uI) {
		UI = uI;
	}

	public String getEngineStatus() {
		return EngineStatus;
	}

	public void setEngineStatus(String engineStatus) {
		EngineStatus = engineStatus;
	}

	public String getAccessPermissions() {
		return AccessPermissions;
	}

	public void setAccessPermissions(String accessPermissions) {
		AccessPermissions = accessPermissions;
	}
}
