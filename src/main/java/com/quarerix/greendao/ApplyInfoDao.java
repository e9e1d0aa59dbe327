/*
 * Maps ApplyInfo objects to rows of the APPLY_INFO SQLite table on top of greenDAO's AbstractDao,
 * keyed by the Long id in the _id column. Writes go through bindValues, which copies an entity
 * into a prepared statement. Reads go through readKey and readEntity on a cursor row. After an
 * insert, updateKeyAfterInsert puts the new row id into the entity. The Properties ordinals, the
 * column order in createTable, the bind positions and the cursor offsets share one order, so
 * adding or moving a column means changing all four together.
 */
package com.quarerix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "APPLY_INFO".
 */
public class ApplyInfoDao extends AbstractDao<ApplyInfo, Long> {

    /**
     * Must equal the quoted name in createTable and dropTable, because those build their SQL from
     * literals rather than from this constant.
     */
    public static final String TABLENAME = "APPLY_INFO";

    /**
     * Properties of entity ApplyInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal equals the column's position in createTable, and Id is the one
         * entry flagged as key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Frienduid = new Property(1, String.class, "frienduid", false, "FRIENDUID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Remarkname = new Property(3, String.class, "remarkname", false, "REMARKNAME");
        public final static Property Avatartime = new Property(4, String.class, "avatartime", false, "AVATARTIME");
        public final static Property Applytype = new Property(5, String.class, "applytype", false, "APPLYTYPE");
        public final static Property Applystatus = new Property(6, String.class, "applystatus", false, "APPLYSTATUS");
        public final static Property Uptime = new Property(7, String.class, "uptime", false, "UPTIME");
        public final static Property IsDel = new Property(8, String.class, "isDel", false, "IS_DEL");
        public final static Property Isread = new Property(9, String.class, "isread", false, "ISREAD");
        public final static Property Relation_uid = new Property(10, String.class, "relation_uid", false, "RELATION_UID");
    };

    public ApplyInfoDao(DaoConfig config) {
        super(config);
    }

    public ApplyInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "APPLY_INFO" (...), so a
        // repeated call does nothing. With false, execSQL throws when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"APPLY_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FRIENDUID\" TEXT," + // 1: frienduid
                "\"NICKNAME\" TEXT," + // 2: nickname
                "\"REMARKNAME\" TEXT," + // 3: remarkname
                "\"AVATARTIME\" TEXT," + // 4: avatartime
                "\"APPLYTYPE\" TEXT," + // 5: applytype
                "\"APPLYSTATUS\" TEXT," + // 6: applystatus
                "\"UPTIME\" TEXT," + // 7: uptime
                "\"IS_DEL\" TEXT," + // 8: isDel
                "\"ISREAD\" TEXT," + // 9: isread
                "\"RELATION_UID\" TEXT);"); // 10: relation_uid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APPLY_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ApplyInfo entity) {
        // A statement can be reused across entities, so its old values are cleared first. Any
        // field skipped below for being null is then written as NULL, not left over from an
        // earlier entity.
        stmt.clearBindings();

        // Bind positions are 1-based while Property ordinals are 0-based: id at ordinal 0 goes to
        // position 1, frienduid at ordinal 1 goes to 2, and relation_uid at ordinal 10 goes to 11.
        // A null id leaves _id NULL, so SQLite picks the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String frienduid = entity.getFrienduid();
        if (frienduid != null) {
            stmt.bindString(2, frienduid);
        }
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
        String remarkname = entity.getRemarkname();
        if (remarkname != null) {
            stmt.bindString(4, remarkname);
        }
        String avatartime = entity.getAvatartime();
        if (avatartime != null) {
            stmt.bindString(5, avatartime);
        }
        String applytype = entity.getApplytype();
        if (applytype != null) {
            stmt.bindString(6, applytype);
        }
        String applystatus = entity.getApplystatus();
        if (applystatus != null) {
            stmt.bindString(7, applystatus);
        }
        String uptime = entity.getUptime();
        if (uptime != null) {
            stmt.bindString(8, uptime);
        }
        String isDel = entity.getIsDel();
        if (isDel != null) {
            stmt.bindString(9, isDel);
        }
        String isread = entity.getIsread();
        if (isread != null) {
            stmt.bindString(10, isread);
        }
        String relation_uid = entity.getRelation_uid();
        if (relation_uid != null) {
            stmt.bindString(11, relation_uid);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and the key is the first
        // of them; with offset 3 the id is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ApplyInfo readEntity(Cursor cursor, int offset) {
        // Creates an empty ApplyInfo and fills it through the three-argument readEntity, so both
        // read paths share one column mapping.
        ApplyInfo entity = new ApplyInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ApplyInfo entity, int offset) {
        // Each column is checked for NULL before it is read, so a NULL cell becomes a null field.
        // With offset 2, nickname comes from cursor column 4.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFrienduid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRemarkname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatartime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setApplytype(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setApplystatus(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUptime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsDel(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsread(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRelation_uid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ApplyInfo entity, long rowId) {
        // Stores the SQLite row id in the entity so that getKey returns it for later updates and
        // deletes.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ApplyInfo entity) {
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
