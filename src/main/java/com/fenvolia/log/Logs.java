/*
 * The list of log rows that the log adapter, controls and groups work on.
 */
package com.fenvolia.log;

import java.util.ArrayList;

public class Logs extends ArrayList<Log> {
}
