/*
 * Accessors BaseDeviceDB uses to map items owned by a Vera. The ids, nickname and number are set
 * from columns, and the Vera object supplies the id when saving.
 */
package com.fenvolia.autovera.db;

import com.fenvolia.autovera.vera.Vera;

public interface IVeraItem extends INameItem{
    String getRoomId();
    String getNickname();
    void setVeraId(String id);
    void setRoomId(String id);
    void setNickname(String name);
    void setNumber(String number);
    Vera getVera();
}
