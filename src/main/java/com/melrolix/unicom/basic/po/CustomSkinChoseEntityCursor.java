/*
 * Writes a CustomSkinChoseEntity into an ObjectBox store property by property. The nested
 * CursorFactory builds this cursor for a transaction, and a and b cast the untyped entity and hand
 * it to putFields and put. putFields sends the eight strings to the native collector in two chunks
 * of four. It then closes the record with the long id and copies the returned key into positionId.
 */
package com.melrolix.unicom.basic.po;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

public final class CustomSkinChoseEntityCursor extends Cursor {
    private static final CustomSkinChoseEntityProperties.CursorFactory FACTORY = CustomSkinChoseEntityProperties.ID_GETTER;

    @Internal
    static final class CursorFactory implements io.objectbox.internal.CursorFactory<CustomSkinChoseEntity> {
        @Override
        public Cursor<CustomSkinChoseEntity> createCursor(Transaction tx, long cursor, BoxStore boxStoreDao) {
            return new CustomSkinChoseEntityCursor(tx, cursor, boxStoreDao);
        }
    }

    /**
     * Property ids are read once at class load, and putFields passes them so each value lands in
     * its slot.
     */
    private static final int ID_PROPERTY = CustomSkinChoseEntityProperties.id.c;//id下标
    private static final int SKIN_ID_PROPERTY = CustomSkinChoseEntityProperties.skinid.c;//皮肤id下标
    private static final int TYPE_PROPERTY = CustomSkinChoseEntityProperties.type.c;//皮肤type下标
    private static final int STATUS_PROPERTY = CustomSkinChoseEntityProperties.status.c;//皮肤状态下标

    private static final int URL_PROPERTY = CustomSkinChoseEntityProperties.url.c;//皮肤url下标
    private static final int THUMB_URL_PROPERTY = CustomSkinChoseEntityProperties.thumbUrl.c;//缩略图url下标

    private static final int MINE_URL_PROPERTY = CustomSkinChoseEntityProperties.mineUrl.c;//mineUrl下标
    private static final int HOME_SMALL_PROPERTY = CustomSkinChoseEntityProperties.homeSmall.c;//首页小图url下标
    private static final int IMG_CODE_PROPERTY = CustomSkinChoseEntityProperties.imgCode.c;//ImgCode下标



    @Override
    public long a(Object entity) {
        return putFields((CustomSkinChoseEntity) entity);
    }

    public CustomSkinChoseEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CustomSkinChoseEntityProperties.INSTANCE, boxStore);
    }

    @Override
    public long b(Object entity) {
        return put((CustomSkinChoseEntity) entity);
    }

    /**
     * Returns the entity's ID.
     */
    public final long put(CustomSkinChoseEntity entity) {
        return FACTORY.a(entity);
    }

    public final long putFields(CustomSkinChoseEntity entity) {
        //各个属性的初始化
        String __skinId = entity.getSkinid();//皮肤id
        // A null value goes out with property id 0, which makes the collector skip that slot, so
        // the property is stored as absent, not as an empty string.
        int __index_skinId = __skinId != null ? SKIN_ID_PROPERTY : 0;

        String __type = entity.getType();//皮肤类型
        int __index_type = __type != null ? TYPE_PROPERTY : 0;

        String __status = entity.getStatus();//皮肤状态
        int __index_status = __status != null ? STATUS_PROPERTY : 0;

        String __url = entity.getUrl();//皮肤图片链接
        int __index_url = __url != null ? URL_PROPERTY : 0;


        // Flag 1 opens a new record; the key is only read on the completing call, so 0 is passed
        // here.
        collect400000(this.d, 0, 1, __index_skinId, __skinId, __index_type, __type, __index_status, __status, __index_url, __url);

        String __thumbUrl = entity.getThumbUrl();
        int __index_thumbUrl = __thumbUrl != null ? THUMB_URL_PROPERTY : 0;

        String __mineUrl = entity.getMineUrl();
        int __index_mineUrl = __mineUrl != null ? MINE_URL_PROPERTY : 0;

        String __homeSmall = entity.getHomeSmall();
        int __index_homeSmall = __homeSmall != null ? HOME_SMALL_PROPERTY : 0;

        String __imgCode = entity.getImgCode();
        int __index_imgCode = __imgCode != null ? IMG_CODE_PROPERTY : 0;

        // Flag 0 marks a middle chunk that adds four more strings to the open record without
        // finishing it.
        this.collect400000(d, 0, 0, __index_thumbUrl, __thumbUrl, __index_mineUrl, __mineUrl, __index_homeSmall, __homeSmall, __index_imgCode, __imgCode);

        // Flag 2 completes the record under the key positionId, where 0 asks the store for a new
        // key; id travels as an ordinary long property, and the trailing zeros fill unused long
        // slots.
        long __assignedId = this.collect004000(d, entity.getPositionId(), 2, ID_PROPERTY, entity.getId(), 0, 0, 0, 0, 0, 0);
        // Keeping the returned key makes a later put of the same object update this record instead
        // of adding another.
        entity.setPositionId(__assignedId);

        return __assignedId;
    }
}
