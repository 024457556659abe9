/*
 * Plain list of actions of any argument type, adding nothing to ArrayList.
 */
package com.fenvolia.autoapps;

import java.util.ArrayList;

public class BroadcastReceiverAutoAppsActions extends ArrayList<BroadcastReceiverAutoAppsAction<?>> {
}
