/*
 * Implements UserContactDao without touching the database: getAll acquires a query object with
 * zero bound arguments and then, like both inserts, throws null, which Java raises as a
 * NullPointerException to the caller.
 */
package com.eldedex.tcbasecommon.persistance.dao;

import androidx.room.RoomSQLiteQuery;

import com.eldedex.tcbasecommon.persistance.entity.UserContactEntity;

import java.util.List;

public class UserContactDao_Impl implements UserContactDao {
    @Override
    public List<UserContactEntity> getAll() {
        RoomSQLiteQuery.acquire("SELECT * FROM user_contact_table", 0);
        throw null;
    }

    @Override
    public void insertUsers(UserContactEntity... users) {
        throw null;
    }

    @Override
    public void insertUserList(List<UserContactEntity> userList) {
        throw null;
    }
}
