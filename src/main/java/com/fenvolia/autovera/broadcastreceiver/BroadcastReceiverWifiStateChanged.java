/*
 * Reacts to wifi state changes. On connect, it asks every stored Vera to find its local IP address
 * and saves each Vera whose lookup succeeds. On disconnect, it clears the stored local addresses.
 * The per-Vera lookups are wrapped as actions and handed to MultipleAsyncOperations, whose
 * completion callback receives all the results at once; logging of each result and the database
 * writes happen there.
 */
package com.fenvolia.autovera.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiManager;

import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.autovera.vera.Vera;
import com.fenvolia.autovera.vera.Vera.RefreshIPsResult;
import com.fenvolia.common.MultipleAsyncOperations;
import com.fenvolia.common.MultipleAsyncOperations.Results;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.action.ActionWithException;

import java.util.ArrayList;
import java.util.List;

public class BroadcastReceiverWifiStateChanged extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
		final VeraDB db = VeraDB.getHelper(context);
		// Only the CONNECTED and DISCONNECTED states act; intermediate states such as connecting
		// fall through and do nothing.
		if (networkInfo.getDetailedState() == DetailedState.CONNECTED) {
			UtilAutoVera.insertLogSystem(context, "Connected to wifi. Updating IP Adresses for local control");

			List<ActionWithException<Action<RefreshIPsResult>>> actions = new ArrayList<ActionWithException<Action<RefreshIPsResult>>>();
			final List<Vera> veras = db.selectAll();
			// Each Vera gets its own action, and the final loop variable lets the anonymous class
			// capture it. The lookup reports its RefreshIPsResult through the callback action it
			// is handed.
			for (final Vera vera : veras) {
				actions.add(new ActionWithException<Action<RefreshIPsResult>>() {					
					@Override
					public void run(Action<RefreshIPsResult> action) throws Exception {
						vera.findIpAddressAsync(action);						
					}
				});
			}
			MultipleAsyncOperations<RefreshIPsResult> ops = new MultipleAsyncOperations<RefreshIPsResult>(actions);
			VeraDB.getHelper(context);
			ops.doActions(new Action<MultipleAsyncOperations.Results<RefreshIPsResult>>() {

				@Override
				public void run(Results<RefreshIPsResult> result) {
					UtilAutoVera.insertLogSystem(context, "Finished updating user data from connecting with wifi");
					for (RefreshIPsResult refreshIPsResult : result.getResults()) {
						UtilAutoVera.insertLogSystem(context, "Set IP for " + refreshIPsResult.vera.getName() + ": " + refreshIPsResult.result);
						// Only successful lookups are written back, so a failed lookup leaves that
						// Vera's stored record unchanged.
						if (refreshIPsResult.result)
							db.update(refreshIPsResult.vera);
					}
				}
			});
		} else if (networkInfo.getDetailedState() == DetailedState.DISCONNECTED){
			// Addresses found on the network just left are dropped for every stored Vera.
			db.clearIpAddresses();
			UtilAutoVera.insertLogSystem(context, "Disconnected from wifi. Clearing local IP addresses");
		}
	}
}
