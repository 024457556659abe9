/*
 * Renders one device row, showing its description and a bell button whose icon shows whether
 * status updates are on. Tapping the bell shows a progress dialog and asks the device to switch
 * the flag to its opposite. On success the list is refreshed and an achievement unlocked; on
 * failure a toast shows the error.
 */
package com.fenvolia.autovera.device;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvolia.achievements.UtilAchievements;
import com.fenvolia.autovera.R;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.adapter.IArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControl;
import com.fenvolia.common.dialogs.DialogProgress;

public class DeviceControl extends ArrayListAdapterControl<Device, Devices, DeviceControl> {

	public DeviceControl(Activity context, Device device,
			IArrayListAdapter<Devices, Device> adapter) {
		super(context, device, adapter);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.control_device;
	}

	@Override
	public void populateControl(final Device device) {		 
        TextView textViewName = (TextView)findViewById(R.id.textViewName);
        textViewName.setText( device.getDescription());
        // The button is kept unfocusable so it does not take focus from the list row, which in a
        // ListView would stop the row itself from receiving clicks.
        ImageButton imageButtonAlerts = (ImageButton)findViewById(R.id.imageButtonAlerts);
        imageButtonAlerts.setFocusable(false);
        imageButtonAlerts.setFocusableInTouchMode(false);        
        
        boolean statusUpdates = device.isStatusUpdates();        
        if (statusUpdates)        
        	imageButtonAlerts.setImageResource(R.drawable.ic_bell_icon);
        else
        	imageButtonAlerts.setImageResource(R.drawable.ic_bell_icon_bw); 

		imageButtonAlerts.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Both callbacks close this dialog; the error toast appends whatever reply the
				// plugin sent, shown as "null" when there was none.
				final DialogProgress dialog = DialogProgress.show(context, "Updating", "Setting Status Updates");
				device.setStatusUpdates(!device.isStatusUpdates(), new Runnable() {
					
					@Override
					public void run() {
						DeviceControl.this.notifyDataChanged();
						UtilAchievements.unlockAchievement(context, R.string.achievement_feedback);
						dialog.finished();
					}
				}, new Action<String>() {					
					@Override
					public void run(String errorMessage) {
						dialog.finished();
						UtilAutoVera.showToastLong(context, "Can't update.\n\nCheck that you have the latest version of the AutoVera plugin installed on your Vera:\n\n " + errorMessage);
					}
				});
			}
		});               	
	}


}
