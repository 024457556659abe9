/*
 * Implements the Tasker action that loads the rooms of one Vera from the room database and exposes
 * them as av-prefixed variables. The Vera id comes from the configured value or, when none is set,
 * from the favourite Vera, whose id is cached after the first successful lookup. fire stores the
 * rooms in a field, and getLastReceivedUpdate returns that field, which is null until fire has
 * run.
 */
package com.fenvolia.autovera.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.achievements.UtilAchievements;
import com.fenvolia.autovera.R;
import com.fenvolia.autovera.activity.ActivityConfigRequestRooms;
import com.fenvolia.autovera.db.RoomDB;
import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.autovera.room.Rooms;
import com.fenvolia.autovera.service.ServiceLongRunningTaskerActionAutoVera;
import com.fenvolia.autovera.vera.Vera;
import com.fenvolia.autovera.vera.Veras;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;

public class IntentRequestRooms extends IntentTaskerActionPlugin {
	/**
	 * Null until fire assigns it.
	 */
	Rooms rooms;
    /**
     * If no favourite Vera exists, this stays null and Veras.getFavourite is called again on every
     * getVera call.
     */
    String favouriteVeraId = null;

	public IntentRequestRooms(Context context) {
		super(context);
	}

	public IntentRequestRooms(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	protected void addKeysToList() {
		super.addKeysToList();

		addStringKey(R.string.config_Vera);
	}

	@Override
	protected void appendToStringBlurb(StringBuilder blurbBuilder) {
        Object vera = getTaskerValue(R.string.config_Vera);

        // Shows "Favorite Vera" when no Vera is configured. Otherwise it shows the Vera's name, or
        // "Unknown".
        appendIfNotNull(blurbBuilder, "Vera", vera!=null?getVeraName():"Favorite Vera");
		
		super.appendToStringBlurb(blurbBuilder);
	}

	
	public String getVera() {
		String vera = getTaskerValue(R.string.config_Vera);
        if (vera==null){
            if(favouriteVeraId==null) {
                Vera favouriteVeraObject = Veras.getFavourite(context);
                if (favouriteVeraObject != null)
                    favouriteVeraId = favouriteVeraObject.getId();
            }
            return favouriteVeraId;
        }
		return vera;
	}
	
	
	public String getVeraName(){
		// Falls back to "Unknown" when no id resolves or the database has no Vera with that id.
		String vera = getVera();
        if(vera!=null) {
            Vera veraObject = VeraDB.getHelper(context).select(vera);
            if (veraObject != null) return veraObject.getName();
        }
		return "Unknown";
	}
	

	@Override
	public ActionFireResult fire() {
        String veraId= getVera();
        // veraId is null when neither a configured nor a favourite Vera exists, and it is passed
        // on as it is.
        rooms = RoomDB.getHelper(context).selectForVera(veraId);
        // Unlocked on every fire, whatever the number of rooms.
        UtilAchievements.unlockAchievement(context, R.string.achievement_room_info);
        return new ActionFireResult(true);
	}

	@Override
	protected Object getLastReceivedUpdate() {
		return rooms;
	}
	
	@Override
	protected String getVarNamePrefix() {
		return "av";
	}

	@Override
	protected Class<?> getConfigActivity() {
		return ActivityConfigRequestRooms.class;
	}

    @Override
    public Class<?> getLongRunningServiceClass() {
        return ServiceLongRunningTaskerActionAutoVera.class;
    }
}
