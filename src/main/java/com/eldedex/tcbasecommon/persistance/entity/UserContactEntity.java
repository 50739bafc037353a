/*
 * Room entity for one user_contact_table row; the Java field names differ from the column names,
 * so queries must use id, phoneNum, encodePhoneNum and name.
 */
package com.eldedex.tcbasecommon.persistance.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "user_contact_table", primaryKeys = {"id"})
public class UserContactEntity {

    @NonNull
    @ColumnInfo(name = "id")
    public String contactId;
    @ColumnInfo(name = "phoneNum")
    public String phoneNum;
    @ColumnInfo(name = "encodePhoneNum")
    public String encodedPhoneNum;

    @ColumnInfo(name = "name")
    public String contactName;


}
