/*
 * Full refresh of one Vera: room and scene caches are read, every device, scene and room row for
 * that Vera is deleted, and all three are rebuilt from the status data. Rooms go first, then
 * devices through updateDevices, then scenes, which are appended to the same result list as the
 * devices.
 */
package com.fenvolia.autovera.util;

import android.content.Context;
import android.util.Log;

import com.fenvolia.autovera.db.DeviceDB;
import com.fenvolia.autovera.db.DeviceStateDB;
import com.fenvolia.autovera.db.RoomDB;
import com.fenvolia.autovera.db.SceneDB;
import com.fenvolia.autovera.device.DeviceBase;
import com.fenvolia.autovera.device.Devices;
import com.fenvolia.autovera.json.lusdata.DevicesEntry;
import com.fenvolia.autovera.json.lusdata.LuSdata;
import com.fenvolia.autovera.json.lusdata.RoomsEntry;
import com.fenvolia.autovera.json.lusdata.ScenesEntry;
import com.fenvolia.autovera.room.Room;
import com.fenvolia.autovera.room.Rooms;
import com.fenvolia.autovera.scene.Scene;
import com.fenvolia.autovera.scene.Scenes;
import com.fenvolia.autovera.vera.Vera;

import java.util.ArrayList;

import org.json.JSONObject;

public class DeviceRefresherAllDevices extends DeviceRefresher {

	public DeviceRefresherAllDevices(Context context, Vera vera) {
		super(context, vera);
	}

	@Override
	protected ArrayList<DeviceBase> getRefreshedDevices(String veraId, DeviceDB deviceDB, Devices devicesCache, DeviceStateDB deviceStateDB, ArrayList<DeviceBase> devices, Devices insertedDevices,
			LuSdata luSdata, JSONObject luSdataJson) {
		Vera vera = getVera();
		if (luSdata != null) {
			SceneDB sceneDB = SceneDB.getHelper(context);
			RoomDB roomDB = RoomDB.getHelper(context);
			// Read before the deletes below, so cached properties survive the wipe and are copied
			// onto the new rows.
			Scenes scenesCache = sceneDB.selectForVera(veraId);
			Rooms roomsCache = roomDB.selectForVera(veraId);

			// delete everything
			int deleted = deviceDB.deleteForVera(veraId);
			Log.v("DELETED", deleted + " devices");
			sceneDB.deleteForVera(veraId);
			roomDB.deleteForVera(veraId);

			for (RoomsEntry room : luSdata.getRooms()) {
				Room roomObject = new Room(context);
				roomObject.setNumber(room.getId().toString());
				roomObject.setName(room.getName());
				roomObject.setVeraId(veraId);
				roomObject.setSection(room.getSection().toString());
				Room cacheProps = roomsCache.get(roomObject.getNumber());
				roomObject.setCachedProperties(cacheProps);
				roomDB.insert(roomObject);
			}

			updateDevices(context, vera, luSdata, luSdataJson, devices, deviceDB, deviceStateDB, veraId, devicesCache, insertedDevices);

			// Only devices written in this pass are checked, since insertedDevices starts empty in
			// refresh.
			checkCategoriesForOverlordAchievement(insertedDevices);

			for (ScenesEntry entry : luSdata.getScenes()) {
				Scene scene = new Scene(context);
				scene.setNumber(entry.getId().toString());
				scene.setName(entry.getName());
				scene.setVeraId(veraId);
				scene.setRoomId(entry.getRoom().toString());

				Scene cacheProps = scenesCache.get(scene.getNumber());
				scene.setCachedProperties(cacheProps);

				sceneDB.insert(scene);
				// Scenes join the same list, so the callback sees devices followed by scenes.
				devices.add(scene);
			}
		} else {
			devices = null;
		}
		return devices;
	}

	@Override
	protected boolean shouldUpdateDevice(DevicesEntry entry) {
		// Every device entry is rebuilt.
		return true;
	}

	@Override
	protected boolean shouldDeleteDeviceBeforeInserting() {
		// No per-row delete is needed because all of this Vera's device rows were deleted above.
		return false;
	}

}
