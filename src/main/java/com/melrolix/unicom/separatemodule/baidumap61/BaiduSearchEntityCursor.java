/*
 * Writes BaiduSearchEntity objects into an ObjectBox store through a cursor bound to one
 * transaction, and reads back their ids. Static constants cache values read from
 * BaiduSearchEntityInfo's property fields once, so each write reuses them. The nested Factory
 * builds a cursor for a given transaction, cursor handle and BoxStore.
 */
package com.melrolix.unicom.separatemodule.baidumap61;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import com.melrolix.unicom.separatemodule.baidumap61.CursorFactory;

public final class BaiduSearchEntityCursor extends Cursor {
    
	/**
	 * Reads an entity's id. Used by putEntity.
	 */
	private final static BaiduSearchEntityInfo.EntityIdGetter idFactory = BaiduSearchEntityInfo.ID_GETTER;
	private final static int titlePropertyId = BaiduSearchEntityInfo.title.c;
	private final static int subtitlePropertyId = BaiduSearchEntityInfo.subtitle.c;
	private final static int descriptionPropertyId = BaiduSearchEntityInfo.description.c;
	private final static int categoryPropertyId = BaiduSearchEntityInfo.category.c;
	private final static int keywordPropertyId = BaiduSearchEntityInfo.keyword.c;
	private final static int typePropertyId = BaiduSearchEntityInfo.type.c;
	private final static int timePropertyId = BaiduSearchEntityInfo.time.c;
	private final static int addressPropertyId = BaiduSearchEntityInfo.address.c;
	private final static int urlPropertyId = BaiduSearchEntityInfo.url.c;
	private final static int imageUrlPropertyId = BaiduSearchEntityInfo.imageUrl.c;
	private final static int backModePropertyId = BaiduSearchEntityInfo.backMode.c;
	private final static int sectionsTitlePropertyId = BaiduSearchEntityInfo.sectionsTitle.c;
	private final static int isGroupPropertyId = BaiduSearchEntityInfo.isGroup.c;
	private final static int sectionsIndexPropertyId = BaiduSearchEntityInfo.sectionsIndex.c;
	private final static int codePropertyId = BaiduSearchEntityInfo.code.c;
	private final static int selectedPropertyId = BaiduSearchEntityInfo.selected.c;

    /**
     * Binds this cursor to the transaction and store, together with
     * BaiduSearchEntityInfo.INSTANCE.
     */
    public BaiduSearchEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BaiduSearchEntityInfo.INSTANCE, boxStore);
    }


	@Internal
	static final class Factory implements CursorFactory<BaiduSearchEntity> {
		@Override
		public Cursor<BaiduSearchEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
			return new BaiduSearchEntityCursor(tx, cursor, boxStore);
		}
	}

    /**
     * a and b only cast the argument and delegate to writeEntity and putEntity. Passing any other
     * type throws ClassCastException.
     */
    @Override
    public long a(Object entity) {
        return writeEntity((BaiduSearchEntity)entity);
    }

    @Override
    public long b(Object entity) {
        return putEntity((BaiduSearchEntity)entity);
    }

    /** Returns the id of the entity. */
    public final long putEntity(BaiduSearchEntity entity) {
        return idFactory.getId(entity);
    }

	/**
	 * Writes sixteen properties in four calls: three batches of four strings, then a final call
	 * with the code string, sectionsIndex and two flags. Each null string is paired with 0 instead
	 * of its property constant. The id returned by the final call is stored back on the entity and
	 * returned, so the caller's object holds the id the store reports.
	 */
	public final long writeEntity(BaiduSearchEntity entity) {
		
		final String title = entity.getTitle();
        final int titleId = title != null ? titlePropertyId : 0;
        
        final String subtitle = entity.getSubtitle();
        final int subtitleId = subtitle != null ? subtitlePropertyId : 0;
        
        final String description = entity.getDescription();
        final int descriptionId = description != null ? descriptionPropertyId : 0;
        
        final String category = entity.getCategory();
        final int categoryId = category != null ? categoryPropertyId : 0;
        
        collect400000(d,
        0, 1,
        	titleId, title, subtitleId, subtitle, descriptionId, description, categoryId, category);
        final String keyword = entity.getKeyword();
        final int keywordId = keyword != null ? keywordPropertyId : 0;
        
        final String type = entity.getType();
        final int typeId = type != null ? typePropertyId : 0;
        
        final String time = entity.getTime();
        final int timeId = time != null ? timePropertyId : 0;
        
        final String address = entity.getAddress();
        final int addressId = address != null ? addressPropertyId : 0;
        
        collect400000(d,
        0, 0,
        	keywordId, keyword, typeId, type, timeId, time, addressId, address);
        final String url = entity.getUrl();
        final int urlId = url != null ? urlPropertyId : 0;
        
        final String imageUrl = entity.getImageUrl();
        final int imageUrlId = imageUrl != null ? imageUrlPropertyId : 0;
        
        // backMode and sectionsTitle are read as fields directly, not through getters.
        final String backMode = entity.backMode;
        final int backModeId = backMode != null ? backModePropertyId : 0;
        
        final String sectionsTitle = entity.sectionsTitle;
        final int sectionsTitleId = sectionsTitle != null ? sectionsTitlePropertyId : 0;
        
        collect400000(d,
        0, 0,
        	urlId, url, imageUrlId, imageUrl, backModeId, backMode, sectionsTitleId, sectionsTitle);
        final String code = entity.getCode();
        final int codeId = code != null ? codePropertyId : 0;
        
        // The two booleans are passed as 1 or 0. Unused slots are filled with 0 and null.
        long id = collect313311(d, entity.getId(), 2,
        	codeId, code, 0, null, 0, null, 0, null,
        	sectionsIndexPropertyId, entity.sectionsIndex,
        	isGroupPropertyId, entity.isGroup ? 1 : 0,
        	selectedPropertyId, entity.isSelected() ? 1 : 0,
        	0,0,0,0,0,0,0, 0.0F, 0, 0.0);
        entity.setId(id);
        return id;
	}

}
