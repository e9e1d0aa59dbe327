/*
 * Maps LiveInfo objects to rows of the LIVE_INFO SQLite table for greenDAO's AbstractDao, keyed by
 * the Long id in _id. bindValues writes an entity into a statement. readKey reads a row's key, and
 * the two readEntity methods build or refill a LiveInfo from a cursor row. updateKeyAfterInsert
 * stores the row id SQLite generates. Its seven columns follow one order across Properties,
 * createTable, bind positions, cursor offsets and the argument order of the LiveInfo constructor
 * used when reading.
 */
package com.quarerix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LIVE_INFO".
 */
public class LiveInfoDao extends AbstractDao<LiveInfo, Long> {

    public static final String TABLENAME = "LIVE_INFO";

    /**
     * Properties of entity LiveInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's index in createTable; Id is the one property flagged as
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Topicid = new Property(1, String.class, "topicid", false, "TOPICID");
        public final static Property Topicinfo = new Property(2, String.class, "topicinfo", false, "TOPICINFO");
        public final static Property Sort = new Property(3, Integer.class, "sort", false, "SORT");
        public final static Property Relation = new Property(4, String.class, "relation", false, "RELATION");
        /**
         * Declared Long and stored in an INTEGER column, so 64-bit values fit; both read paths use
         * getLong for it.
         */
        public final static Property Expirestime = new Property(5, Long.class, "expirestime", false, "EXPIRESTIME");
        public final static Property Uid = new Property(6, String.class, "uid", false, "UID");
    };

    public LiveInfoDao(DaoConfig config) {
        super(config);
    }

    public LiveInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true a repeat call does nothing; with false, execSQL throws once the
        // table exists. No column besides _id carries a constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"LIVE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TOPICID\" TEXT," + // 1: topicid
                "\"TOPICINFO\" TEXT," + // 2: topicinfo
                "\"SORT\" INTEGER," + // 3: sort
                "\"RELATION\" TEXT," + // 4: relation
                "\"EXPIRESTIME\" INTEGER," + // 5: expirestime
                "\"UID\" TEXT);"); // 6: uid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIVE_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LiveInfo entity) {
        // Clears values bound for a previous entity, so a field skipped below as null is written
        // as NULL.
        stmt.clearBindings();

        // Bind position is ordinal plus one: topicid, ordinal 1, goes to 2, and uid, ordinal 6,
        // goes to 7. A null id lets SQLite assign the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String topicid = entity.getTopicid();
        if (topicid != null) {
            stmt.bindString(2, topicid);
        }
        String topicinfo = entity.getTopicinfo();
        if (topicinfo != null) {
            stmt.bindString(3, topicinfo);
        }
        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(4, sort);
        }
        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(5, relation);
        }
        stmt.bindLong(6, entity.getExpirestime());
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(7, uid);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, which start at offset in the
        // cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public LiveInfo readEntity(Cursor cursor, int offset) {
        // Builds the object through LiveInfo's seven-argument constructor. Its arguments must
        // follow columns 0 to 6 exactly, because swapping two same-typed ones, such as topicid and
        // topicinfo, still compiles but puts data in the wrong fields.
        LiveInfo entity = new LiveInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // topicid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // topicinfo
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // sort
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // relation
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // expirestime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // uid
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LiveInfo entity, int offset) {
        // Refills an existing object column by column; a NULL cell becomes a null field. With
        // offset 2, sort is read from cursor column 5.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTopicid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTopicinfo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSort(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setRelation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExpirestime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setUid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LiveInfo entity, long rowId) {
        // Copies the SQLite row id into the entity so that getKey returns it afterwards.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LiveInfo entity) {
        // Returns null for a null entity and for one whose id has not been set.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
