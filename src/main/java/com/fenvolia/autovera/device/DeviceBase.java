/*
 * Shared base for Vera devices. It holds a device's identity, nickname, status-update flag and the
 * ids of its Vera and room, and loads the Vera and Room objects from their databases on first use.
 * doServiceSync turns a DeviceService into a request URL through fillQueryParameters, which
 * subclasses extend, then logs and toasts the command and sends a GET with an optional session
 * header. doService runs the same on a new thread and passes the result to a callback.
 */
package com.fenvolia.autovera.device;

import android.content.Context;
import android.util.Pair;

import com.google.gson.JsonSyntaxException;
import com.fenvolia.autovera.R;
import com.fenvolia.autovera.action.DeviceAction;
import com.fenvolia.autovera.action.DeviceService;
import com.fenvolia.autovera.db.IVeraItem;
import com.fenvolia.autovera.db.RoomDB;
import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.autovera.room.Room;
import com.fenvolia.autovera.ui7.AuthAResult;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.autovera.vera.Vera;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.action.Func;
import com.fenvolia.common.control.ArrayListAdapterControl;
import com.fenvolia.common.entities.ArrayListAdapterItem;
import com.fenvolia.common.tasker.TaskerVariable;
import com.fenvolia.common.web.HttpRequest;
import com.fenvolia.common.web.HttpResult;
import com.fenvolia.common8.NotificationInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;

public abstract class DeviceBase<TDevices extends ArrayList<TDevice>, TDevice extends DeviceBase<TDevices, TDevice, TArrayList, TItem, TControl>, TArrayList extends ArrayList<TItem>, TItem extends ArrayListAdapterItem<TArrayList, TItem, TControl>, TControl extends ArrayListAdapterControl<TItem, TArrayList, TControl>>
		extends ArrayListAdapterItem<TArrayList, TItem, TControl> implements IVeraItem {

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	protected Context context;
	private String name;
	private String number;
	private Vera vera;
	private String veraId;
	private Room room;
	private String nickname;
	private boolean statusUpdates = false;
	private String roomId;

	public DeviceBase(Context c) {
		context = c;
	}

	@Override
	@TaskerVariable(Label = "Name")
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@TaskerVariable(Label = "Number")
	public String getNumber() {
		return number;
	}

	@Override
	public void setNumber(String number) {
		this.number = number;
	}

	public String getStatusUpdates() {
		return Boolean.toString(statusUpdates);
	}	
	
	public boolean isStatusUpdates() {
		return statusUpdates;
	}

	public void setStatusUpdates(boolean statusUpdates) {
		this.statusUpdates = statusUpdates;
	}

	/**
	 * The service's id becomes the action name passed to getRequestUrl, while its toString goes
	 * into the serviceId parameter.
	 */
	private String getActionUrl(DeviceService state) throws IOException {
		List<Pair<String, String>> queryParameters = new ArrayList<Pair<String, String>>();
		fillQueryParameters(state, queryParameters);
		return UtilAutoVera.getRequestUrl(context, state.getId(), vera, queryParameters);
	}

	protected void fillQueryParameters(DeviceService state, List<Pair<String, String>> queryParameters) {
		queryParameters.add(new Pair<String, String>("serviceId", state.toString()));
	}

	public void doService(DeviceAction state) {
		doService(state, null);
	}
	
	/**
	 * Copies nickname and status-update flag from an older instance of the device so they survive
	 * its replacement; a null argument changes nothing.
	 */
	public void setCachedProperties(final TDevice deviceOld) {
		if (deviceOld!=null) {
			nickname = deviceOld.getNickname();
			this.statusUpdates = deviceOld.isStatusUpdates();
		}
	}	

	/**
	 * Returns null when the device number is null or empty, when no Vera is set, or when building
	 * or sending the request throws ParseException or IOException; those cases are only logged.
	 * Otherwise it returns the response body, or "OK" when the lite build blocks the service.
	 */
	public String doServiceSync(DeviceService state) {
		String result = null;
		if (getNumber() == null || getNumber().equals(""))
			UtilAutoVera.insertLogChangeStatusSystem(context, "Can't change status. No Valid device selected");
		else if (getVera() == null)
			UtilAutoVera.insertLogChangeStatusSystem(context, "Can't change status. No Vera selected");
		else {
			try {

				String url = getActionUrl(state);
				HttpRequest req = new HttpRequest();
				// The log and toast text put the service description before the device
				// description, so a service described as X on device Lamp gives "X Lamp".
				String theToast = getDescription();
				if (state != null)
					theToast = state.getDescription() + " " + theToast;
				UtilAutoVera.insertLogChangeStatus(context, theToast);
				Util.showToastWithIconLong(context, theToast, R.drawable.ic_launcher, R.string.config_Show_toasts_commands);
				
				// On the lite build a service not allowed on lite is never sent; the user gets a
				// notification offering the full version instead.
				if (!state.doOnLite() && UtilAutoVera.isLite(context)) {
					NotificationInfo
					.notifyGetFullVersion(
							context,
							"ControlLite",
							"Device Control",
							"Lite version: not "
									+ theToast
									+ ". Unlock the full version to be able to control your devices.",
							"com.fenvolia.autovera.unlock");
					return "OK";
				} else {
					NameValuePair[] headers = getHeaders(url);
					try {												
						HttpResult httpResult = req.sendGet(url, null, headers);
						result = httpResult.getResult();
					} catch (JsonSyntaxException ex) {
						// The stored token is stale: drop it, fetch a new one and retry once
						AuthAResult.resetStoredTokenForUrl(context, url);
						headers = getHeaders(url);
						HttpResult httpResult = req.sendGet(url, null, headers);
						result = httpResult.getResult();
					}									
				}

			} catch (ParseException e) {
				UtilAutoVera.insertLogURL(context, "Error Do Service: " + e.getMessage());
			} catch (IOException e) {
				UtilAutoVera.insertLogURL(context, "Error: " + e.getMessage());
			}
		}
		return result;		
	}

	/**
	 * Each call starts its own thread, so the callback runs on that worker thread, not the
	 * caller's. It receives whatever doServiceSync returned, including null.
	 */
	public void doService(final DeviceService state, final Action<String> callback) {
		Thread doServiceThread = new Thread() {
			@Override
			public void run() {
				doCallback(callback, doServiceSync(state));
			}
		};
		doServiceThread.start();
	}

	/**
	 * Only a UI7 Vera with no local IP address gets a header, an MMSSession token looked up for
	 * the URL. For any other Vera the result is null and the request goes out without extra
	 * headers.
	 */
	public NameValuePair[] getHeaders(String url) throws IOException {
		NameValuePair[] headers = null;
		if (getVera().isUI7() && (getVera().getIpAddress()==null || getVera().getIpAddress().equals(""))) {
			String token = AuthAResult.getTokenFromUrl(context, url);			
			headers = new NameValuePair[] {new BasicNameValuePair("MMSSession", token)};	
		}
		return headers;
	}

	public void doCallback(final Action<String> callback, String httpResultString) {
		if (callback!=null) {
			callback.run(httpResultString);
		}
	}

	protected abstract Func<TDevices> getAllDevices();

	/**
	 * The adapter tells rows apart by device number.
	 */
	@Override
	public Object getAdapterItemId() {
		return getNumber();
	}

	/**
	 * Falls back to the number when there is no name and prefixes a non-empty nickname; name null,
	 * number 12 and nickname Lamp give "Lamp - device number 12".
	 */
	public String getDescription() {
		String description = null;
		if (getName() != null)
			description = getName();
		else
			description = "device number " + getNumber();

		if (getNickname() != null && !getNickname().equals(""))
			description = getNickname() + " - " + description;

		return description;
	}

	/**
	 * Loaded from VeraDB once and cached; if the lookup returns null it is tried again on the next
	 * call.
	 */
	@Override
	public Vera getVera() {
		if (vera == null && veraId != null)
			vera = VeraDB.getHelper(context).select(veraId);
		return vera;
	}

	@Override
	public String getRoomId() {
		return roomId;
	}
	
	public String getRoomName() {
		Room room = getRoom();
		return room != null?room.getName():null;
	}

	@Override
	public void setVeraId(String id) {
		veraId = id;
	}

	@Override
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	/**
	 * Room id "0" means no room; a null room id counts as having one.
	 */
	public boolean hasRoom() {
		return !"0".equals(getRoomId());
	}

	/**
	 * Cached after the first call. Without a room, a placeholder numbered "0" and named "No Room"
	 * is built for this device's Vera, which needs getVera to be non-null.
	 */
	public Room getRoom() {
		if (room == null) {
			if (hasRoom())
				room = RoomDB.getHelper(context).select(getRoomId());
			else {
				room = new Room(context);
				room.setNumber("0");
				room.setName("No Room");
				room.setVeraId(getVera().getId());
			}
		}
		return room;
	}

	@Override
	public String getNickname() {
		return nickname;
	}

	@Override
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
