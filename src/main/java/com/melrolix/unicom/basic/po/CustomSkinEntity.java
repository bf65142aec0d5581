/*
 * Data object for a custom skin that ObjectBox stores under positionId as its key, while id is
 * kept as a separate value. The constructors chain from five arguments down to three, and equality
 * and hashing both rest on id alone.
 */
package com.melrolix.unicom.basic.po;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class CustomSkinEntity {

    @Id

    private  long positionId;
    private long id;
    private String skinid;
    private String type;
    private String status;
    private String url;
    private String thumbUrl;
    private String mineUrl;
    private String homeSmall;
    private String imgCode;

    public CustomSkinEntity() {

    }
    public String getSkinid() {
        return skinid;
    }

    /**
     * New skins start with status "0"; the five-argument constructor replaces it after the chain
     * runs.
     */
    public CustomSkinEntity(String skinid, String type, String url) {
        this.skinid = skinid;
        this.url = url;
        this.type = type;
        this.status = "0";
    }

    public CustomSkinEntity(long id, String skinid, String type, String url) {
        this(skinid, type, url);
        this.id = id;
    }

    public CustomSkinEntity(long id, String skinid, String type, String url, String status) {
        this(id, skinid, type, url);
        this.status = status;

    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CustomSkinEntity) {
            return this.id == ((CustomSkinEntity) o).id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the decimal text of id, so 42 hashes as "42", which keeps it consistent with
        // equals because both read only id.
        return String.valueOf(id).hashCode();
    }

    public long getPositionId() {
        return positionId;
    }

    public void setPositionId(long positionId) {
        this.positionId = positionId;
    }

    public String getMineUrl() {
        return mineUrl;
    }

    public void setMineUrl(String mineUrl) {
        this.mineUrl = mineUrl;
    }

    public String getHomeSmall() {
        return homeSmall;
    }

    public void setHomeSmall(String homeSmall) {
        this.homeSmall = homeSmall;
    }

    public String getImgCode() {
        return imgCode;
    }

    public void setImgCode(String imgCode) {
        this.imgCode = imgCode;
    }

}
