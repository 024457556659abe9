package com.fenvolia.autoapps;

/**
 * What an action puts into the broadcast it sends. Actions that are only received use this base.
 */
public class BroadcastReceiverAutoAppsActionRequestArguments {
}
