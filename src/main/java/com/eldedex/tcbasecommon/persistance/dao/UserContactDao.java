/*
 * Room data access for the user_contact_table rows mapped by UserContactEntity: read all rows, or
 * insert one or many rows, where a row whose id already exists is replaced rather than rejected.
 */
package com.eldedex.tcbasecommon.persistance.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.eldedex.tcbasecommon.persistance.entity.UserContactEntity;

import java.util.List;

@Dao
public interface UserContactDao {
    @Query("SELECT * FROM user_contact_table")
    List<UserContactEntity> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertUsers(UserContactEntity... users);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertUserList(List<UserContactEntity> userList);
}
