/*
 * Name accessors that BaseDB reads and writes for every stored item.
 */
package com.fenvolia.autovera.db;

public interface INameItem {
    void setName(String name);
    String getName();
}
