/*
 * Writes a SkinEntity into an ObjectBox store. The nested CursorFactory builds this cursor for a
 * transaction, and a and b cast the untyped entity and pass it to putFields and put. putFields
 * sends all four string properties in a single collector call and stores the returned key back
 * into id.
 */
package com.melrolix.unicom.basic.po;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

public final class SkinEntityCursor extends Cursor {
    private static final SkinEntityProperties.CursorFactory FACTORY = SkinEntityProperties.ID_GETTER;
    @Internal
    static final class CursorFactory implements io.objectbox.internal.CursorFactory<SkinEntity> {
        @Override
        public Cursor<SkinEntity> createCursor(Transaction tx, long cursor, BoxStore boxStoreDao) {
            return new SkinEntityCursor(tx, cursor, boxStoreDao);
        }
    }
    private static final int SKIN_ID_PROPERTY = SkinEntityProperties.skinId.c;
    private static final int USER_NUM_PRITURE_PROPERTY = SkinEntityProperties.userNumPriture.c;
    private static final int UPDATE_TIME_PROPERTY = SkinEntityProperties.updateTime.c;
    private static final int HOME_PICTURE_PROPERTY = SkinEntityProperties.homePicture.c;
    @Override
    public long a(Object entity) {
        return putFields((SkinEntity) entity);
    }

    public SkinEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SkinEntityProperties.INSTANCE, boxStore);
    }
    @Override
    public long b(Object entity) {
        return put((SkinEntity) entity);
    }

    /**
     * Returns the entity's ID.
     */
     public final long put(SkinEntity entity) {
        return FACTORY.a(entity);
     }
    public final long putFields(SkinEntity entity) {

         //皮肤id
        String __skin_id_value = entity.getSkinId();
        // A null string is paired with property id 0, so the collector leaves that property out of
        // the record.
        int __index_skin_id = __skin_id_value != null ? SKIN_ID_PROPERTY : 0;

        String __userNumPriture_value = entity.getUserNumPriture();
        int __index_userNumPriture = __userNumPriture_value != null ? USER_NUM_PRITURE_PROPERTY : 0;

         //更新时间
        String __update_time_value = entity.getUpdateTime();
        int __index_update_time = __update_time_value != null ? UPDATE_TIME_PROPERTY : 0;

         //首页图片
        String __home_picture_value = entity.getHomePicture();
        int __index_home_picture = __home_picture_value != null ? HOME_PICTURE_PROPERTY : 0;

        // Flag 3 opens and completes the record in one call, since four strings fit into a single
        // chunk; the key is the entity's id, where 0 asks the store to assign one.
        long __assignedId = collect400000(d, entity.getId(), 3,
                __index_skin_id, __skin_id_value, __index_userNumPriture, __userNumPriture_value, __index_update_time,
                __update_time_value, __index_home_picture, __home_picture_value
        );
        // Saving the assigned key means a later put of the same object updates its record instead
        // of inserting a new one.
        entity.setId(__assignedId);
        return __assignedId;

    }

}
