/*
 * Maps FriendsInfo objects to rows of the FRIENDS_INFO SQLite table for greenDAO's AbstractDao,
 * using the Long id in _id as key. bindValues copies an entity into a statement for writes.
 * readKey and readEntity rebuild it from a cursor row, and updateKeyAfterInsert stores the row id
 * SQLite generates. Properties ordinals, createTable's column order, bind positions and cursor
 * offsets all follow one order across twenty columns. AGE is handled unlike every other column: it
 * is NOT NULL in the schema, always bound, and read without a NULL check.
 */
package com.quarerix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FRIENDS_INFO".
 */
public class FriendsInfoDao extends AbstractDao<FriendsInfo, Long> {

    public static final String TABLENAME = "FRIENDS_INFO";

    /**
     * Properties of entity FriendsInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal is the column's index in createTable and in the cursor row relative to offset;
         * Id is the one property marked as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Remarkname = new Property(3, String.class, "remarkname", false, "REMARKNAME");
        public final static Property Avatartime = new Property(4, String.class, "avatartime", false, "AVATARTIME");
        /**
         * Typed int.class rather than Integer.class to match the primitive age field and the NOT
         * NULL AGE column.
         */
        public final static Property Age = new Property(5, int.class, "age", false, "AGE");
        public final static Property Gender = new Property(6, Integer.class, "gender", false, "GENDER");
        public final static Property Sign = new Property(7, String.class, "sign", false, "SIGN");
        public final static Property Isauth = new Property(8, String.class, "isauth", false, "ISAUTH");
        public final static Property Isvip = new Property(9, Integer.class, "isvip", false, "ISVIP");
        public final static Property Isblock = new Property(10, Integer.class, "isblock", false, "ISBLOCK");
        public final static Property Isblockme = new Property(11, String.class, "isblockme", false, "ISBLOCKME");
        public final static Property Topicblock = new Property(12, Integer.class, "topicblock", false, "TOPICBLOCK");
        public final static Property Canchat = new Property(13, String.class, "canchat", false, "CANCHAT");
        public final static Property Userhonorlevel = new Property(14, Integer.class, "userhonorlevel", false, "USERHONORLEVEL");
        public final static Property Relation = new Property(15, Integer.class, "relation", false, "RELATION");
        public final static Property Addtime = new Property(16, String.class, "addtime", false, "ADDTIME");
        public final static Property Followtime = new Property(17, String.class, "followtime", false, "FOLLOWTIME");
        public final static Property Last_talk_time = new Property(18, String.class, "last_talk_time", false, "LAST_TALK_TIME");
        public final static Property Relation_uid = new Property(19, String.class, "relation_uid", false, "RELATION_UID");
    };

    /**
     * Both constructors pass their arguments straight to AbstractDao; the second also passes the
     * session.
     */
    public FriendsInfoDao(DaoConfig config) {
        super(config);
    }

    public FriendsInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true the statement is CREATE TABLE IF NOT EXISTS "FRIENDS_INFO" (...),
        // so repeated calls are harmless. With false, execSQL throws once the table exists.
        // Integer fields map to INTEGER columns and String fields to TEXT columns.
        db.execSQL("CREATE TABLE " + constraint + "\"FRIENDS_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"NICKNAME\" TEXT," + // 2: nickname
                "\"REMARKNAME\" TEXT," + // 3: remarkname
                "\"AVATARTIME\" TEXT," + // 4: avatartime
                "\"AGE\" INTEGER NOT NULL," + // 5: age
                "\"GENDER\" INTEGER," + // 6: gender
                "\"SIGN\" TEXT," + // 7: sign
                "\"ISAUTH\" TEXT," + // 8: isauth
                "\"ISVIP\" INTEGER," + // 9: isvip
                "\"ISBLOCK\" INTEGER," + // 10: isblock
                "\"ISBLOCKME\" TEXT," + // 11: isblockme
                "\"TOPICBLOCK\" INTEGER," + // 12: topicblock
                "\"CANCHAT\" TEXT," + // 13: canchat
                "\"USERHONORLEVEL\" INTEGER," + // 14: userhonorlevel
                "\"RELATION\" INTEGER," + // 15: relation
                "\"ADDTIME\" TEXT," + // 16: addtime
                "\"FOLLOWTIME\" TEXT," + // 17: followtime
                "\"LAST_TALK_TIME\" TEXT," + // 18: last_talk_time
                "\"RELATION_UID\" TEXT);"); // 19: relation_uid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws when the table is absent; true turns that case into
        // a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIENDS_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FriendsInfo entity) {
        // A statement may carry values from an earlier entity, so it is cleared first. Null fields
        // skipped below are then written as NULL.
        stmt.clearBindings();

        // Bind position is ordinal plus one: id, ordinal 0, goes to 1, and relation_uid, ordinal
        // 19, goes to 20. An unbound id lets SQLite assign the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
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
        // age is primitive, so it is bound unconditionally; an entity with age 25 writes 25 at
        // position 6, which is the NOT NULL AGE column.
        stmt.bindLong(6, entity.getAge());
        // Integer fields are bound with bindLong after unboxing; a null skips the bind so the
        // column stays NULL.
        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(7, gender);
        }
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(8, sign);
        }
        String isauth = entity.getIsauth();
        if (isauth != null) {
            stmt.bindString(9, isauth);
        }
        Integer isvip = entity.getIsvip();
        if (isvip != null) {
            stmt.bindLong(10, isvip);
        }
        Integer isblock = entity.getIsblock();
        if (isblock != null) {
            stmt.bindLong(11, isblock);
        }
        String isblockme = entity.getIsblockme();
        if (isblockme != null) {
            stmt.bindString(12, isblockme);
        }
        Integer topicblock = entity.getTopicblock();
        if (topicblock != null) {
            stmt.bindLong(13, topicblock);
        }
        String canchat = entity.getCanchat();
        if (canchat != null) {
            stmt.bindString(14, canchat);
        }
        Integer userhonorlevel = entity.getUserhonorlevel();
        if (userhonorlevel != null) {
            stmt.bindLong(15, userhonorlevel);
        }
        Integer relation = entity.getRelation();
        if (relation != null) {
            stmt.bindLong(16, relation);
        }
        String addtime = entity.getAddtime();
        if (addtime != null) {
            stmt.bindString(17, addtime);
        }
        String followtime = entity.getFollowtime();
        if (followtime != null) {
            stmt.bindString(18, followtime);
        }
        String last_talk_time = entity.getLast_talk_time();
        if (last_talk_time != null) {
            stmt.bindString(19, last_talk_time);
        }
        String relation_uid = entity.getRelation_uid();
        if (relation_uid != null) {
            stmt.bindString(20, relation_uid);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in the cursor row, and the key is the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public FriendsInfo readEntity(Cursor cursor, int offset) {
        // Creates an empty FriendsInfo and fills it through the three-argument readEntity, so both
        // read paths share one mapping.
        FriendsInfo entity = new FriendsInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FriendsInfo entity, int offset) {
        // Each nullable column is checked before it is read, so NULL becomes a null field. With
        // offset 1, uid is read from cursor column 2.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRemarkname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatartime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Read without a NULL check because the column is declared NOT NULL and the target is a
        // primitive int.
        entity.setAge(cursor.getInt(offset + 5));
        // isNull is checked before getInt because Cursor.getInt cannot return null; otherwise a
        // missing gender would come back as a number instead of null.
        entity.setGender(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSign(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsauth(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsvip(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setIsblock(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setIsblockme(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTopicblock(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setCanchat(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUserhonorlevel(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setRelation(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setAddtime(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFollowtime(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLast_talk_time(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setRelation_uid(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FriendsInfo entity, long rowId) {
        // Writes the generated row id into the entity so later updates and deletes through getKey
        // address this row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(FriendsInfo entity) {
        // Returns null for a null entity and also for one whose id has not been set, such as an
        // entity that was never inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Reports the entity as mutable, matching the setters that readEntity and
        // updateKeyAfterInsert call on existing objects.
        return true;
    }

}
