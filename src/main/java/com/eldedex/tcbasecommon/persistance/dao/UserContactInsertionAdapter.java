/*
 * Binds a UserContactEntity into the prepared INSERT OR REPLACE statement that Room runs for
 * user_contact_table, so inserting a row whose id already exists overwrites that row.
 */
package com.eldedex.tcbasecommon.persistance.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.eldedex.tcbasecommon.persistance.entity.UserContactEntity;

class UserContactInsertionAdapter extends EntityInsertionAdapter<UserContactEntity> {
    protected UserContactInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    /**
     * Positions 1 to 4 must follow the column order in createQuery: id, phoneNum, encodePhoneNum,
     * name. A null field is bound as SQL NULL, so an entity with only contactId and contactName
     * set writes NULL into both phone columns.
     */
    @Override
    public void bind(SupportSQLiteStatement statement, UserContactEntity value) {
        if (value.contactId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, value.contactId);
        }
        if (value.phoneNum == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value.phoneNum);
        }
        if (value.encodedPhoneNum == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, value.encodedPhoneNum);
        }

        if (value.contactName == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, value.contactName);
        }
    }

    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO `user_contact_table`(`id`,`phoneNum`,`encodePhoneNum`,`name`) VALUES (?,?,?,?)";
    }
}
