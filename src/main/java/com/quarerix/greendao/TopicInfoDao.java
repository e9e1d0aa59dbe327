/*
 * Maps TopicInfo objects to rows of the TOPIC_INFO SQLite table for greenDAO's AbstractDao. The
 * static createTable, dropTable and upGrade methods manage the schema. upGrade adds any column
 * that Properties declares but an older table lacks, so existing rows are kept. The base class
 * calls bindValues to fill insert and update statements, and readKey and readEntity to rebuild
 * objects from cursor rows. The 35 Properties ordinals, the CREATE TABLE column order, the bind
 * indices (ordinal plus one) and the cursor offsets (offset plus ordinal) all follow one order, so
 * adding or moving a column means changing all four together.
 */
package com.quarerix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TOPIC_INFO".
 */
public class TopicInfoDao extends AbstractDao<TopicInfo, Long> {

    public static final String TABLENAME = "TOPIC_INFO";

    /**
     * Properties of entity TopicInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; ordinal
         * 0 with the flag set maps id to the AUTOINCREMENT _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Topicid = new Property(1, String.class, "topicid", false, "TOPICID");
        public final static Property Uid = new Property(2, String.class, "uid", false, "UID");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Desc = new Property(4, String.class, "desc", false, "DESC");
        public final static Property Addtime = new Property(5, String.class, "addtime", false, "ADDTIME");
        public final static Property Createtime = new Property(6, String.class, "createtime", false, "CREATETIME");
        public final static Property Formattime = new Property(7, String.class, "formattime", false, "FORMATTIME");
        public final static Property Type = new Property(8, Integer.class, "type", false, "TYPE");
        public final static Property Videourl = new Property(9, String.class, "videourl", false, "VIDEOURL");
        public final static Property Width = new Property(10, String.class, "width", false, "WIDTH");
        public final static Property Height = new Property(11, String.class, "height", false, "HEIGHT");
        public final static Property Views = new Property(12, Integer.class, "views", false, "VIEWS");
        /**
         * int.class marks a primitive field; createTable declares such columns INTEGER NOT NULL,
         * and upGrade adds them as INTEGER NOT NULL DEFAULT 0.
         */
        public final static Property LocalViews = new Property(13, int.class, "localViews", false, "LOCAL_VIEWS");
        public final static Property Islike = new Property(14, int.class, "islike", false, "ISLIKE");
        public final static Property Likenum = new Property(15, int.class, "likenum", false, "LIKENUM");
        public final static Property Isfav = new Property(16, int.class, "isfav", false, "ISFAV");
        public final static Property Totalcomment = new Property(17, int.class, "totalcomment", false, "TOTALCOMMENT");
        public final static Property Repostnum = new Property(18, int.class, "repostnum", false, "REPOSTNUM");
        public final static Property Userisrepost = new Property(19, int.class, "userisrepost", false, "USERISREPOST");
        public final static Property Isvip = new Property(20, int.class, "isvip", false, "ISVIP");
        public final static Property Showtype = new Property(21, int.class, "showtype", false, "SHOWTYPE");
        public final static Property Smallcontent = new Property(22, String.class, "smallcontent", false, "SMALLCONTENT");
        public final static Property Emptycommenttxt = new Property(23, String.class, "emptycommenttxt", false, "EMPTYCOMMENTTXT");
        public final static Property Idtext = new Property(24, String.class, "idtext", false, "IDTEXT");
        public final static Property Iskana = new Property(25, String.class, "iskana", false, "ISKANA");
        public final static Property Isredpacket = new Property(26, String.class, "isredpacket", false, "ISREDPACKET");
        public final static Property Livechatgroupid = new Property(27, String.class, "livechatgroupid", false, "LIVECHATGROUPID");
        public final static Property LocalRequestId = new Property(28, String.class, "localRequestId", false, "LOCAL_REQUEST_ID");
        public final static Property Locallisttype = new Property(29, String.class, "locallisttype", false, "LOCALLISTTYPE");
        public final static Property Newcount = new Property(30, int.class, "newcount", false, "NEWCOUNT");
        public final static Property Poiid = new Property(31, String.class, "poiid", false, "POIID");
        public final static Property Poitext = new Property(32, String.class, "poitext", false, "POITEXT");
        public final static Property Fromrepost = new Property(33, String.class, "fromrepost", false, "FROMREPOST");
        /**
         * The highest ordinal is 34, so the table has 35 columns and the last bind index in
         * bindValues is 35.
         */
        public final static Property Is_del = new Property(34, Integer.class, "is_del", false, "IS_DEL");
    };

    public TopicInfoDao(DaoConfig config) {
        super(config);
    }

    public TopicInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this on an existing table does nothing instead of
        // throwing an SQLException.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column name is double-quoted, which lets a keyword such as DESC serve as a column
        // name. Nullable and NOT NULL columns match boxed and primitive fields in TopicInfo.
        db.execSQL("CREATE TABLE " + constraint + "\"TOPIC_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TOPICID\" TEXT," + // 1: topicid
                "\"UID\" TEXT," + // 2: uid
                "\"CONTENT\" TEXT," + // 3: content
                "\"DESC\" TEXT," + // 4: desc
                "\"ADDTIME\" TEXT," + // 5: addtime
                "\"CREATETIME\" TEXT," + // 6: createtime
                "\"FORMATTIME\" TEXT," + // 7: formattime
                "\"TYPE\" INTEGER," + // 8: type
                "\"VIDEOURL\" TEXT," + // 9: videourl
                "\"WIDTH\" TEXT," + // 10: width
                "\"HEIGHT\" TEXT," + // 11: height
                "\"VIEWS\" INTEGER," + // 12: views
                "\"LOCAL_VIEWS\" INTEGER NOT NULL," + // 13: localViews
                "\"ISLIKE\" INTEGER NOT NULL," + // 14: islike
                "\"LIKENUM\" INTEGER NOT NULL," + // 15: likenum
                "\"ISFAV\" INTEGER NOT NULL," + // 16: isfav
                "\"TOTALCOMMENT\" INTEGER NOT NULL," + // 17: totalcomment
                "\"REPOSTNUM\" INTEGER NOT NULL," + // 18: repostnum
                "\"USERISREPOST\" INTEGER NOT NULL," + // 19: userisrepost
                "\"ISVIP\" INTEGER NOT NULL," + // 20: isvip
                "\"SHOWTYPE\" INTEGER NOT NULL," + // 21: showtype
                "\"SMALLCONTENT\" TEXT," + // 22: smallcontent
                "\"EMPTYCOMMENTTXT\" TEXT," + // 23: emptycommenttxt
                "\"IDTEXT\" TEXT," + // 24: idtext
                "\"ISKANA\" TEXT," + // 25: iskana
                "\"ISREDPACKET\" TEXT," + // 26: isredpacket
                "\"LIVECHATGROUPID\" TEXT," + // 27: livechatgroupid
                "\"LOCAL_REQUEST_ID\" TEXT," + // 28: localRequestId
                "\"LOCALLISTTYPE\" TEXT," + // 29: locallisttype
                "\"NEWCOUNT\" INTEGER NOT NULL," + // 30: newcount
                "\"POIID\" TEXT," + // 31: poiid
                "\"POITEXT\" TEXT," + // 32: poitext
                "\"FROMREPOST\" TEXT," + // 33: fromrepost
                "\"IS_DEL\" INTEGER);"); // 34: is_del
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOPIC_INFO\"";
        db.execSQL(sql);
    }

    /**
     * 旧表升级：补上旧表没有的列，已有的数据保留。
     */
    public static void upGrade(SQLiteDatabase db) {
        // Collects the names of the columns the table has now, so only missing ones are added;
        // SQLite rejects ADD COLUMN for a name that already exists.
        List<String> columns = new ArrayList<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + TABLENAME + "\")", null);
        while (cursor.moveToNext()) {
            columns.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        // Closed before the ALTER loop so the cursor is released before the schema changes.
        cursor.close();
        // Walks the Property list that greenDAO's DaoConfig reads from this DAO's Properties
        // class, so any property added there is also added to an old table.
        for (Property property : new DaoConfig(db, TopicInfoDao.class).properties) {
            // The match uses String.equals and is case-sensitive, so existing column names must
            // have the same case as columnName to be seen as present.
            if (!columns.contains(property.columnName)) {
                // Chooses the column type from the field type. String gives TEXT. A primitive such
                // as int gives INTEGER NOT NULL DEFAULT 0, which needs its default because SQLite
                // refuses to add a NOT NULL column without one, and existing rows then read 0.
                // Boxed types such as Integer or Long give nullable INTEGER.
                String type = property.type == String.class ? "TEXT" : property.type.isPrimitive() ? "INTEGER NOT NULL DEFAULT 0" : "INTEGER";
                // Trace: an old table lacking NEWCOUNT and IS_DEL gets ADD COLUMN "NEWCOUNT"
                // INTEGER NOT NULL DEFAULT 0 and then ADD COLUMN "IS_DEL" INTEGER, in ordinal
                // order.
                db.execSQL("ALTER TABLE \"" + TABLENAME + "\" ADD COLUMN \"" + property.columnName + "\" " + type);
            }
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TopicInfo entity) {
        // Clears the previous entity's values, because null boxed and String fields below are
        // skipped rather than bound, and an unbound parameter is written as SQL NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 as NULL, so on insert SQLite assigns the next AUTOINCREMENT
        // key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String topicid = entity.getTopicid();
        if (topicid != null) {
            stmt.bindString(2, topicid);
        }
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(5, desc);
        }
        String addtime = entity.getAddtime();
        if (addtime != null) {
            stmt.bindString(6, addtime);
        }
        String createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindString(7, createtime);
        }
        String formattime = entity.getFormattime();
        if (formattime != null) {
            stmt.bindString(8, formattime);
        }
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(9, type);
        }
        String videourl = entity.getVideourl();
        if (videourl != null) {
            stmt.bindString(10, videourl);
        }
        String width = entity.getWidth();
        if (width != null) {
            stmt.bindString(11, width);
        }
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(12, height);
        }
        Integer views = entity.getViews();
        if (views != null) {
            stmt.bindLong(13, views);
        }
        // Primitive fields are bound without a null check because they cannot be null and their
        // columns are NOT NULL; localViews, ordinal 13, is parameter 14.
        stmt.bindLong(14, entity.getLocalViews());
        stmt.bindLong(15, entity.getIslike());
        stmt.bindLong(16, entity.getLikenum());
        stmt.bindLong(17, entity.getIsfav());
        stmt.bindLong(18, entity.getTotalcomment());
        stmt.bindLong(19, entity.getRepostnum());
        stmt.bindLong(20, entity.getUserisrepost());
        stmt.bindLong(21, entity.getIsvip());
        stmt.bindLong(22, entity.getShowtype());
        String smallcontent = entity.getSmallcontent();
        if (smallcontent != null) {
            stmt.bindString(23, smallcontent);
        }
        String emptycommenttxt = entity.getEmptycommenttxt();
        if (emptycommenttxt != null) {
            stmt.bindString(24, emptycommenttxt);
        }
        String idtext = entity.getIdtext();
        if (idtext != null) {
            stmt.bindString(25, idtext);
        }
        String iskana = entity.getIskana();
        if (iskana != null) {
            stmt.bindString(26, iskana);
        }
        String isredpacket = entity.getIsredpacket();
        if (isredpacket != null) {
            stmt.bindString(27, isredpacket);
        }
        String livechatgroupid = entity.getLivechatgroupid();
        if (livechatgroupid != null) {
            stmt.bindString(28, livechatgroupid);
        }
        String localRequestId = entity.getLocalRequestId();
        if (localRequestId != null) {
            stmt.bindString(29, localRequestId);
        }
        String locallisttype = entity.getLocallisttype();
        if (locallisttype != null) {
            stmt.bindString(30, locallisttype);
        }
        // newcount sits between the String columns locallisttype and poiid, so it is bound here to
        // keep parameter 31 matching ordinal 30.
        stmt.bindLong(31, entity.getNewcount());
        String poiid = entity.getPoiid();
        if (poiid != null) {
            stmt.bindString(32, poiid);
        }
        String poitext = entity.getPoitext();
        if (poitext != null) {
            stmt.bindString(33, poitext);
        }
        String fromrepost = entity.getFromrepost();
        if (fromrepost != null) {
            stmt.bindString(34, fromrepost);
        }
        // is_del is boxed, so a null value leaves parameter 35 as NULL in the nullable IS_DEL
        // column.
        Integer is_del = entity.getIs_del();
        if (is_del != null) {
            stmt.bindLong(35, is_del);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start; a NULL _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public TopicInfo readEntity(Cursor cursor, int offset) {
        TopicInfo entity = new TopicInfo();
        // Delegates to the three-argument overload so both read paths share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TopicInfo entity, int offset) {
        // Each column is read at offset plus its Property ordinal; with offset 0, is_del is read
        // from column 34.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTopicid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDesc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAddtime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreatetime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFormattime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Boxed columns are checked with isNull first so SQL NULL becomes a null Integer or String
        // instead of a number.
        entity.setType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setVideourl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setWidth(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setHeight(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setViews(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        // NOT NULL primitive columns are read with getInt directly, without a null check.
        entity.setLocalViews(cursor.getInt(offset + 13));
        entity.setIslike(cursor.getInt(offset + 14));
        entity.setLikenum(cursor.getInt(offset + 15));
        entity.setIsfav(cursor.getInt(offset + 16));
        entity.setTotalcomment(cursor.getInt(offset + 17));
        entity.setRepostnum(cursor.getInt(offset + 18));
        entity.setUserisrepost(cursor.getInt(offset + 19));
        entity.setIsvip(cursor.getInt(offset + 20));
        entity.setShowtype(cursor.getInt(offset + 21));
        entity.setSmallcontent(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setEmptycommenttxt(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setIdtext(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setIskana(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setIsredpacket(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setLivechatgroupid(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setLocalRequestId(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setLocallisttype(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setNewcount(cursor.getInt(offset + 30));
        entity.setPoiid(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setPoitext(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setFromrepost(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        // The memory-only fields of TopicInfo are not touched here, so they keep whatever the
        // given entity already held.
        entity.setIs_del(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TopicInfo entity, long rowId) {
        // Writes the new row id back into the entity so later updates and deletes find the same
        // row; inserting into a fresh table gives rowId 1, and getId() then returns 1.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TopicInfo entity) {
        // A null entity gives a null key instead of throwing a NullPointerException.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update existing TOPIC_INFO rows from changed
        // entities.
        return true;
    }

}
