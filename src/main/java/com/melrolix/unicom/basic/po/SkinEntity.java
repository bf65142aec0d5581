/*
 * Data object for a skin record that ObjectBox stores under the @Id field id, holding four string
 * values that, apart from id, are exposed only through getters.
 */
package com.melrolix.unicom.basic.po;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class SkinEntity {
    @Id

    private long id;

    private String skinId;//皮肤id
    private String userNumPriture;
    private String updateTime;//更新时间

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Persisted like the other strings by SkinEntityCursor, although it is declared after the id
     * accessors.
     */
    private String homePicture;//首页图片

    public String getSkinId() {
        return skinId;
    }

    public String getUserNumPriture() {
        return userNumPriture;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getHomePicture() {
        return homePicture;
    }
}
