package com.fenvolia.autovera.vera;

import android.content.Context;

import com.fenvolia.autovera.action.DeviceServiceAutoVeraGetVariable;
import com.fenvolia.autovera.category.Categories;
import com.fenvolia.autovera.category.Category;
import com.fenvolia.autovera.category.Service;
import com.fenvolia.autovera.db.DeviceDB;
import com.fenvolia.autovera.db.INameItem;
import com.fenvolia.autovera.device.Device;
import com.fenvolia.autovera.info.DeviceGetter;
import com.fenvolia.autovera.info.GetterLocatorUI5;
import com.fenvolia.autovera.json.locator.Locator;
import com.fenvolia.autovera.json.locator.UnitsEntry;
import com.fenvolia.autovera.ui7.AuthAResult;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.entities.ArrayListAdapterItem;

import java.io.IOException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One controller, as stored in VeraDB. Its id is the serial number (UI5) or PK_Device (UI7). A null
 * or empty IP address means it is reached through the cloud.
 */
public class Vera extends ArrayListAdapterItem<Veras, Vera, VeraControl> implements INameItem {

    /**
     * Result of one IP lookup: result is true when a local IP address was found and set.
     */
    public static class RefreshIPsResult {
        public Vera vera;
        public boolean result;

        public RefreshIPsResult(Vera vera, boolean result) {
            this.vera = vera;
            this.result = result;
        }
    }

    private final Context context;
    private String id;
    private String ipAddress;
    private String activeServer;
    private String uiVersion;

    public Vera(Context context) {
        this.context = context;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The id, which getId() returns and VeraDB stores.
     */
    @Override
    public Object getAdapterItemId() {
        return id;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getActiveServer() {
        return activeServer;
    }

    public void setActiveServer(String activeServer) {
        this.activeServer = activeServer;
    }

    /**
     * Stored in the firmware column. Rows written before that column existed give null and count
     * as UI5.
     */
    public String getUiVersion() {
        return uiVersion;
    }

    public void setUiVersion(String uiVersion) {
        this.uiVersion = uiVersion;
    }

    public void setUiVersion(int uiVersion) {
        this.uiVersion = Integer.toString(uiVersion);
    }

    public boolean isUI7() {
        return "7".equals(uiVersion);
    }

    /**
     * A UI7 request to a cloud or relay host (https) carries the session token. A local request
     * (http://ip:3480) and any UI5 request get no headers. The URL decides, not the stored IP: the
     * UI7 locator sets the IP before it asks the cloud about the unit.
     */
    public NameValuePair[] getHeaders(String url) throws IOException {
        if (!isUI7() || url == null || !url.startsWith("https://"))
            return null;
        return new NameValuePair[]{new BasicNameValuePair("MMSSession", AuthAResult.getTokenFromUrl(context, url))};
    }

    /**
     * Asks the cloud for this unit's internal IP and sets it when there is one. Blocks.
     */
    public boolean findIpAddressUI7() throws IOException {
        com.fenvolia.autovera.ui7.Device device = new DeviceGetter(this, context).getSync();
        if (device == null)
            return false;
        String ip = device.getInternalIP();
        if (ip == null || ip.equals(""))
            return false;
        setIpAddress(ip);
        return true;
    }

    private boolean findIpAddressUI5() {
        Locator locator = new GetterLocatorUI5(context).getSync();
        if (locator == null || locator.getUnits() == null)
            return false;
        for (UnitsEntry unit : locator.getUnits()) {
            String ip = unit.getIpAddress();
            if (getId() != null && getId().equals(unit.getSerialNumber()) && ip != null && !ip.equals("")) {
                setIpAddress(ip);
                return true;
            }
        }
        return false;
    }

    /**
     * Looks the local IP up on a worker thread (UI7 through the cloud device info, UI5 through the
     * locator) and then always calls back on that thread, also when the lookup fails.
     */
    public void findIpAddressAsync(final Action<RefreshIPsResult> callback) {
        new Thread() {
            @Override
            public void run() {
                boolean found = false;
                try {
                    found = isUI7() ? findIpAddressUI7() : findIpAddressUI5();
                } catch (Exception e) {
                    UtilAutoVera.insertLogSystem(context, "Error finding IP address for " + getName() + ": " + e.getMessage());
                }
                callback.run(new RefreshIPsResult(Vera.this, found));
            }
        }.start();
    }

    public void setFavourite() {
        Preferences.setScreenPreference(context, Veras.PREF_FAVOURITE_VERA, getId());
    }

    /**
     * This Vera's device whose category offers the AutoVera plug-in service (categories of plug-in
     * devices come from lu_invoke), or null when there is none.
     */
    public Device getAutoVeraDevice() {
        for (Device device : DeviceDB.getHelper(context).selectForVera(getId())) {
            Category category = Categories.getCategory(context, device.getCategory());
            if (category == null)
                continue;
            for (Service service : category.getSupportedServices()) {
                if (DeviceServiceAutoVeraGetVariable.SERVICE_AUTOVERA.equals(service.getSystemName()))
                    return device;
            }
        }
        return null;
    }
}
