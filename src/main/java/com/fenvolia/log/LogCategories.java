/*
 * A list of log viewer categories, with no members of its own.
 */
package com.fenvolia.log;

import java.util.ArrayList;

public class LogCategories extends ArrayList<LogCategory> {
}
