/*
 * Serializable club record whose identity is its numeric id alone.
 */
package com.eldedex.tcbasecommon.bean;

import androidx.core.util.ObjectsCompat;

import java.io.Serializable;

public class ClubInfoBean implements Serializable {

    public long id;
    public String title;
    public Object avatar;

    public ClubInfoBean() {
    }

    public ClubInfoBean(long id, String title, Object avatar) {
        this.id = id;
        this.title = title;
        this.avatar = avatar;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ClubInfoBean)) {
            return false;
        }
        ClubInfoBean o = (ClubInfoBean) obj;

        // Title and avatar are ignored, so beans with the same id are equal and, through hash(id),
        // share a hash code in sets and maps.
        return this.id == o.id;
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(id);
    }
}
