/*
 * Declares the Room database over the single user_contact_table entity at schema version 1, with
 * the schema exported.
 */
package com.eldedex.tcbasecommon.persistance.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.eldedex.tcbasecommon.persistance.entity.UserContactEntity;

@Database(entities = {UserContactEntity.class}, version = 1, exportSchema = true)
public abstract class EldeDexDataBase extends RoomDatabase {
}
