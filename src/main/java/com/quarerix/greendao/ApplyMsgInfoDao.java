/*
 * Maps ApplyMsgInfo objects to rows of the APPLY_MSG_INFO SQLite table for greenDAO's AbstractDao,
 * keyed by the Long id stored in _id. bindValues writes an entity into a statement, readKey and
 * readEntity rebuild it from a cursor row, and updateKeyAfterInsert records the row id SQLite
 * assigns. All six columns follow one order across Properties, createTable, the bind positions and
 * the cursor offsets, so that order must stay in step when a column changes.
 */
package com.quarerix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "APPLY_MSG_INFO".
 */
public class ApplyMsgInfoDao extends AbstractDao<ApplyMsgInfo, Long> {

    public static final String TABLENAME = "APPLY_MSG_INFO";

    /**
     * Properties of entity ApplyMsgInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first constructor argument is the column's position in createTable; Id is the one
         * property flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Applymsg = new Property(2, String.class, "applymsg", false, "APPLYMSG");
        public final static Property Isme = new Property(3, String.class, "isme", false, "ISME");
        public final static Property Friend_uid = new Property(4, String.class, "friend_uid", false, "FRIEND_UID");
        public final static Property Relation_uid = new Property(5, String.class, "relation_uid", false, "RELATION_UID");
    };

    public ApplyMsgInfoDao(DaoConfig config) {
        super(config);
    }

    public ApplyMsgInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true, a second call does nothing; with false, execSQL throws once the
        // table exists. Each column except _id is TEXT with no NOT NULL, so any field may be
        // stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"APPLY_MSG_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"APPLYMSG\" TEXT," + // 2: applymsg
                "\"ISME\" TEXT," + // 3: isme
                "\"FRIEND_UID\" TEXT," + // 4: friend_uid
                "\"RELATION_UID\" TEXT);"); // 5: relation_uid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APPLY_MSG_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ApplyMsgInfo entity) {
        // Clears values left from a previously bound entity, so a null field below ends up as NULL
        // rather than a stale value.
        stmt.clearBindings();

        // Bind position is ordinal plus one: uid, ordinal 1, goes to position 2, and relation_uid,
        // ordinal 5, goes to 6. An unbound id lets SQLite generate the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        String applymsg = entity.getApplymsg();
        if (applymsg != null) {
            stmt.bindString(3, applymsg);
        }
        String isme = entity.getIsme();
        if (isme != null) {
            stmt.bindString(4, isme);
        }
        String friend_uid = entity.getFriend_uid();
        if (friend_uid != null) {
            stmt.bindString(5, friend_uid);
        }
        String relation_uid = entity.getRelation_uid();
        if (relation_uid != null) {
            stmt.bindString(6, relation_uid);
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
    public ApplyMsgInfo readEntity(Cursor cursor, int offset) {
        ApplyMsgInfo entity = new ApplyMsgInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ApplyMsgInfo entity, int offset) {
        // A NULL column becomes a null field. With offset 0, applymsg is read from column 2.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setApplymsg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsme(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFriend_uid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRelation_uid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ApplyMsgInfo entity, long rowId) {
        // Puts the generated row id into the entity; until this runs after an insert, getKey
        // returns null for an entity whose id was never set.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ApplyMsgInfo entity) {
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
