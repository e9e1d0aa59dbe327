/*
 * Maps TablesUpdateInfo objects to rows of the TABLES_UPDATE_INFO SQLite table for greenDAO's
 * AbstractDao. The static createTable and dropTable methods manage the schema. The base class then
 * calls bindValues to fill insert and update statements, and readKey and readEntity to turn cursor
 * rows back into objects. The Properties ordinals, the CREATE TABLE column order, the one-based
 * bind indices and the cursor offsets all follow one column order, so a column change must touch
 * all four.
 */
package com.quarerix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TABLES_UPDATE_INFO".
 */
public class TablesUpdateInfoDao extends AbstractDao<TablesUpdateInfo, Long> {

    /**
     * createTable and dropTable write the table name out in their SQL, so renaming the table means
     * changing those strings as well.
     */
    public static final String TABLENAME = "TABLES_UPDATE_INFO";

    /**
     * Properties of entity TablesUpdateInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; ordinal
         * 0 with the flag set maps id to the AUTOINCREMENT _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property User_table = new Property(2, String.class, "user_table", false, "USER_TABLE");
        public final static Property Topic_table = new Property(3, String.class, "topic_table", false, "TOPIC_TABLE");
        public final static Property Friends_table = new Property(4, String.class, "friends_table", false, "FRIENDS_TABLE");
    };

    public TablesUpdateInfoDao(DaoConfig config) {
        super(config);
    }

    public TablesUpdateInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this on an existing table does nothing instead of failing
        // with an SQLException.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TABLES_UPDATE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"USER_TABLE\" TEXT," + // 2: user_table
                "\"TOPIC_TABLE\" TEXT," + // 3: topic_table
                "\"FRIENDS_TABLE\" TEXT);"); // 4: friends_table
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TABLES_UPDATE_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TablesUpdateInfo entity) {
        // Clears the values bound for a previous entity, because null fields below are skipped
        // rather than bound, and a parameter left unbound is then written as SQL NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 as NULL, so on insert SQLite assigns the next AUTOINCREMENT
        // key. Each bind index is the Property ordinal plus one: friends_table, ordinal 4, is
        // parameter 5.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        String user_table = entity.getUser_table();
        if (user_table != null) {
            stmt.bindString(3, user_table);
        }
        String topic_table = entity.getTopic_table();
        if (topic_table != null) {
            stmt.bindString(4, topic_table);
        }
        String friends_table = entity.getFriends_table();
        if (friends_table != null) {
            stmt.bindString(5, friends_table);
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
    public TablesUpdateInfo readEntity(Cursor cursor, int offset) {
        TablesUpdateInfo entity = new TablesUpdateInfo();
        // Delegates to the three-argument overload so both read paths share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TablesUpdateInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUser_table(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTopic_table(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFriends_table(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TablesUpdateInfo entity, long rowId) {
        // Writes the new row id back into the entity so later updates and deletes find the same
        // row; an insert into a fresh table gives rowId 1, and getId() then returns 1.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TablesUpdateInfo entity) {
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
        // Returning true lets the base class update existing rows of this entity.
        return true;
    }

}
