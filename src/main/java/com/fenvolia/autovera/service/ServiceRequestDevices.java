/*
 * Adds nothing to the AutoVera long-running Tasker action service; it only gives it a separate
 * class.
 */
package com.fenvolia.autovera.service;

public class ServiceRequestDevices extends ServiceLongRunningTaskerActionAutoVera {

}
