/*
 * Stores a CustomSkinEntity through ObjectBox. The nested CursorFactory makes the cursor for a
 * transaction, and a and b cast the untyped entity and forward it to putFields and put. putFields
 * writes the eight strings in two chunks of four, then finishes the record with id and copies the
 * assigned key into positionId.
 */
package com.melrolix.unicom.basic.po;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

public final class CustomSkinEntityCursor extends Cursor {
    private static final CustomSkinEntityProperties.CursorFactory FACTORY = CustomSkinEntityProperties.ID_GETTER;

    @Internal
    static final class CursorFactory implements io.objectbox.internal.CursorFactory<CustomSkinEntity> {
        @Override
        public Cursor<CustomSkinEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CustomSkinEntityCursor(tx, cursor, boxStore);
        }
    }

    /**
     * Each property id is resolved once at class load and tells the collector which slot a value
     * belongs to.
     */
    private static final int ID_PROPERTY = CustomSkinEntityProperties.id.c;//id下标
    private static final int SKIN_ID_PROPERTY = CustomSkinEntityProperties.skinid.c;//皮肤id下标
    private static final int TYPE_PROPERTY = CustomSkinEntityProperties.type.c;//皮肤type下标
    private static final int STATUS_PROPERTY = CustomSkinEntityProperties.status.c;//皮肤状态下标
    private static final int URL_PROPERTY = CustomSkinEntityProperties.url.c;//皮肤url下标
    private static final int THUMB_URL_PROPERTY = CustomSkinEntityProperties.thumbUrl.c;//缩略图url下标

    private static final int MINE_URL_PROPERTY = CustomSkinEntityProperties.mineUrl.c;//mineUrl下标
    private static final int HOME_SMALL_PROPERTY = CustomSkinEntityProperties.homeSmall.c;//首页小图url下标
    private static final int IMG_CODE_PROPERTY = CustomSkinEntityProperties.imgCode.c;//ImgCode下标



    @Override
    public long a(Object entity) {
        return putFields((CustomSkinEntity) entity);
    }

    public CustomSkinEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CustomSkinEntityProperties.INSTANCE, boxStore);
    }

    @Override
    public long b(Object entity) {
        return put((CustomSkinEntity) entity);
    }

    /**
     * Returns the entity's ID.
     */
    public final long put(CustomSkinEntity entity) {
        return FACTORY.a(entity);
    }

    public final long putFields(CustomSkinEntity entity) {
        //各个属性的初始化
        String __skinId = entity.getSkinid();//皮肤id
        // When a getter returns null, the id sent is 0, so the collector skips that property
        // instead of writing a value.
        int __index_skinId = __skinId != null ? SKIN_ID_PROPERTY : 0;

        String __type = entity.getType();//皮肤类型
        int __index_type = __type != null ? TYPE_PROPERTY : 0;

        String __status = entity.getStatus();//皮肤状态
        int __index_status = __status != null ? STATUS_PROPERTY : 0;

        String __url = entity.getUrl();//皮肤图片链接
        int __index_url = __url != null ? URL_PROPERTY : 0;


        // Flag 1 starts a new record; the key argument matters only on the final call, so 0 is
        // passed.
        collect400000(this.d, 0, 1, __index_skinId, __skinId, __index_type, __type, __index_status, __status, __index_url, __url);

        String __thumbUrl = entity.getThumbUrl();
        int __index_thumbUrl = __thumbUrl != null ? THUMB_URL_PROPERTY : 0;

        String __mineUrl = entity.getMineUrl();
        int __index_mineUrl = __mineUrl != null ? MINE_URL_PROPERTY : 0;

        String __homeSmall = entity.getHomeSmall();
        int __index_homeSmall = __homeSmall != null ? HOME_SMALL_PROPERTY : 0;

        String __imgCode = entity.getImgCode();
        int __index_imgCode = __imgCode != null ? IMG_CODE_PROPERTY : 0;

        // Flag 0 adds a middle chunk of four strings to the record still being built.
        this.collect400000(d, 0, 0, __index_thumbUrl, __thumbUrl, __index_mineUrl, __mineUrl, __index_homeSmall, __homeSmall, __index_imgCode, __imgCode);

        // Flag 2 completes the record keyed by positionId, where 0 means a new key is assigned; id
        // is written as a plain long property, and the six zeros leave the other long slots empty.
        long __assignedId = this.collect004000(d, entity.getPositionId(), 2, ID_PROPERTY, entity.getId(), 0, 0, 0, 0, 0, 0);
        // Writing the key back means putting the same object again updates its record rather than
        // inserting a second one.
        entity.setPositionId(__assignedId);

        return __assignedId;
    }
}
