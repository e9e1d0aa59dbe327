/*
 * Maps TutuUsers to the SQLite table TUTU_USERS through greenDAO's AbstractDao, which calls these
 * overrides whenever it inserts, updates, loads or deletes rows. Properties fixes one ordinal and
 * column name per stored field. createTable and dropTable manage the schema. bindValues writes an
 * entity into a prepared statement, and readEntity fills one from a cursor. The column order must
 * match in four places: Properties, the CREATE TABLE text, bindValues (1-based, so ordinal plus
 * one) and readEntity (offset plus ordinal). Adding or moving a column means changing all four
 * together.
 */
package com.quarerix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TUTU_USERS".
 */
public class TutuUsersDao extends AbstractDao<TutuUsers, Long> {

    /**
     * Matches the quoted name used by createTable and dropTable.
     */
    public static final String TABLENAME = "TUTU_USERS";

    /**
     * Properties of entity TutuUsers.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name. Only
         * this property is marked as the key, and its column is "_id" rather than "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Remarkname = new Property(3, String.class, "remarkname", false, "REMARKNAME");
        public final static Property Avatartime = new Property(4, String.class, "avatartime", false, "AVATARTIME");
        public final static Property Age = new Property(5, Integer.class, "age", false, "AGE");
        public final static Property Gender = new Property(6, Integer.class, "gender", false, "GENDER");
        public final static Property Sign = new Property(7, String.class, "sign", false, "SIGN");
        public final static Property Isauth = new Property(8, String.class, "isauth", false, "ISAUTH");
        /**
         * A primitive type here matches a NOT NULL column and an unconditional bind in bindValues.
         * The same holds for ordinals 16, 17, 20, 22 and 26.
         */
        public final static Property Isvip = new Property(9, int.class, "isvip", false, "ISVIP");
        public final static Property Relation = new Property(10, String.class, "relation", false, "RELATION");
        public final static Property Userhonorlevel = new Property(11, Integer.class, "userhonorlevel", false, "USERHONORLEVEL");
        public final static Property Richlevel = new Property(12, String.class, "richlevel", false, "RICHLEVEL");
        public final static Property Beannum = new Property(13, String.class, "beannum", false, "BEANNUM");
        public final static Property Coinnum = new Property(14, String.class, "coinnum", false, "COINNUM");
        public final static Property Sendcoinnum = new Property(15, String.class, "sendcoinnum", false, "SENDCOINNUM");
        public final static Property Fansnum = new Property(16, int.class, "fansnum", false, "FANSNUM");
        public final static Property Follownum = new Property(17, int.class, "follownum", false, "FOLLOWNUM");
        public final static Property Descinfo = new Property(18, String.class, "descinfo", false, "DESCINFO");
        public final static Property Status = new Property(19, String.class, "status", false, "STATUS");
        public final static Property Topicblock = new Property(20, int.class, "topicblock", false, "TOPICBLOCK");
        public final static Property Isblock = new Property(21, Integer.class, "isblock", false, "ISBLOCK");
        public final static Property Canplaygame = new Property(22, int.class, "canplaygame", false, "CANPLAYGAME");
        public final static Property Cansendmessage = new Property(23, String.class, "cansendmessage", false, "CANSENDMESSAGE");
        public final static Property Errormsg = new Property(24, String.class, "errormsg", false, "ERRORMSG");
        public final static Property Isqqlogin = new Property(25, String.class, "isqqlogin", false, "ISQQLOGIN");
        public final static Property Vipendtime = new Property(26, long.class, "vipendtime", false, "VIPENDTIME");
        public final static Property Homecoverurl = new Property(27, String.class, "homecoverurl", false, "HOMECOVERURL");
        /**
         * The highest ordinal is 28, so a row has 29 columns. bindValues uses indexes 1 to 29 and
         * readEntity uses offset + 0 to offset + 28.
         */
        public final static Property Is_current = new Property(28, Integer.class, "is_current", false, "IS_CURRENT");
    };

    /**
     * Builds a DAO with no session.
     */
    public TutuUsersDao(DaoConfig config) {
        super(config);
    }

    /**
     * Builds a DAO tied to a DaoSession, which is how a session normally creates it.
     */
    public TutuUsersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a second call on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on "_id" keeps SQLite from reusing the ids of deleted rows. Columns for
        // primitive fields carry NOT NULL, and all others accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TUTU_USERS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"NICKNAME\" TEXT," + // 2: nickname
                "\"REMARKNAME\" TEXT," + // 3: remarkname
                "\"AVATARTIME\" TEXT," + // 4: avatartime
                "\"AGE\" INTEGER," + // 5: age
                "\"GENDER\" INTEGER," + // 6: gender
                "\"SIGN\" TEXT," + // 7: sign
                "\"ISAUTH\" TEXT," + // 8: isauth
                "\"ISVIP\" INTEGER NOT NULL," + // 9: isvip
                "\"RELATION\" TEXT," + // 10: relation
                "\"USERHONORLEVEL\" INTEGER," + // 11: userhonorlevel
                "\"RICHLEVEL\" TEXT," + // 12: richlevel
                "\"BEANNUM\" TEXT," + // 13: beannum
                "\"COINNUM\" TEXT," + // 14: coinnum
                "\"SENDCOINNUM\" TEXT," + // 15: sendcoinnum
                "\"FANSNUM\" INTEGER NOT NULL," + // 16: fansnum
                "\"FOLLOWNUM\" INTEGER NOT NULL," + // 17: follownum
                "\"DESCINFO\" TEXT," + // 18: descinfo
                "\"STATUS\" TEXT," + // 19: status
                "\"TOPICBLOCK\" INTEGER NOT NULL," + // 20: topicblock
                "\"ISBLOCK\" INTEGER," + // 21: isblock
                "\"CANPLAYGAME\" INTEGER NOT NULL," + // 22: canplaygame
                "\"CANSENDMESSAGE\" TEXT," + // 23: cansendmessage
                "\"ERRORMSG\" TEXT," + // 24: errormsg
                "\"ISQQLOGIN\" TEXT," + // 25: isqqlogin
                "\"VIPENDTIME\" INTEGER NOT NULL," + // 26: vipendtime
                "\"HOMECOVERURL\" TEXT," + // 27: homecoverurl
                "\"IS_CURRENT\" INTEGER);"); // 28: is_current
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TUTU_USERS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TutuUsers entity) {
        // The statement is reused across entities, and null fields below are skipped rather than
        // bound. Without this clear, a null field would keep the value bound for the previous
        // entity.
        stmt.clearBindings();

        // A null id leaves "_id" unbound, so it is inserted as NULL and SQLite assigns the next
        // row id.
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
        Integer age = entity.getAge();
        if (age != null) {
            stmt.bindLong(6, age);
        }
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
        // Primitive getters cannot return null, so they are bound every time. Ordinal 9 goes to
        // parameter 10.
        stmt.bindLong(10, entity.getIsvip());
        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(11, relation);
        }
        Integer userhonorlevel = entity.getUserhonorlevel();
        if (userhonorlevel != null) {
            stmt.bindLong(12, userhonorlevel);
        }
        String richlevel = entity.getRichlevel();
        if (richlevel != null) {
            stmt.bindString(13, richlevel);
        }
        String beannum = entity.getBeannum();
        if (beannum != null) {
            stmt.bindString(14, beannum);
        }
        String coinnum = entity.getCoinnum();
        if (coinnum != null) {
            stmt.bindString(15, coinnum);
        }
        String sendcoinnum = entity.getSendcoinnum();
        if (sendcoinnum != null) {
            stmt.bindString(16, sendcoinnum);
        }
        // Parameter 17 is ordinal 16, FANSNUM, and 18 is ordinal 17, FOLLOWNUM.
        stmt.bindLong(17, entity.getFansnum());
        stmt.bindLong(18, entity.getFollownum());
        String descinfo = entity.getDescinfo();
        if (descinfo != null) {
            stmt.bindString(19, descinfo);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(20, status);
        }
        // Index 21 is TOPICBLOCK at ordinal 20, keeping the ordinal-plus-one rule.
        stmt.bindLong(21, entity.getTopicblock());
        Integer isblock = entity.getIsblock();
        if (isblock != null) {
            stmt.bindLong(22, isblock);
        }
        stmt.bindLong(23, entity.getCanplaygame());
        String cansendmessage = entity.getCansendmessage();
        if (cansendmessage != null) {
            stmt.bindString(24, cansendmessage);
        }
        String errormsg = entity.getErrormsg();
        if (errormsg != null) {
            stmt.bindString(25, errormsg);
        }
        String isqqlogin = entity.getIsqqlogin();
        if (isqqlogin != null) {
            stmt.bindString(26, isqqlogin);
        }
        // The long is bound as is, with no narrowing, into the NOT NULL VIPENDTIME column.
        stmt.bindLong(27, entity.getVipendtime());
        String homecoverurl = entity.getHomecoverurl();
        if (homecoverurl != null) {
            stmt.bindString(28, homecoverurl);
        }
        Integer is_current = entity.getIs_current();
        if (is_current != null) {
            // Index 29 is the last parameter, for IS_CURRENT at ordinal 28.
            stmt.bindLong(29, is_current);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, so the key sits at offset
        // + 0. A NULL "_id" returns null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public TutuUsers readEntity(Cursor cursor, int offset) {
        // A fresh entity, so topiclist and creater keep their defaults of null and false.
        TutuUsers entity = new TutuUsers();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TutuUsers entity, int offset) {
        // Every boxed or String field first checks isNull, so a NULL column becomes null instead
        // of 0 or an empty value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRemarkname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatartime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAge(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setGender(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSign(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsauth(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Read without an isNull check, since the column is NOT NULL.
        entity.setIsvip(cursor.getInt(offset + 9));
        entity.setRelation(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserhonorlevel(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setRichlevel(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBeannum(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCoinnum(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSendcoinnum(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // FANSNUM and FOLLOWNUM are read at offset + 16 and + 17, the same ordinals as in
        // Properties.
        entity.setFansnum(cursor.getInt(offset + 16));
        entity.setFollownum(cursor.getInt(offset + 17));
        entity.setDescinfo(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setStatus(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTopicblock(cursor.getInt(offset + 20));
        entity.setIsblock(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setCanplaygame(cursor.getInt(offset + 22));
        entity.setCansendmessage(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setErrormsg(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setIsqqlogin(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        // Uses getLong to match the long field; getInt would cut off large values.
        entity.setVipendtime(cursor.getLong(offset + 26));
        entity.setHomecoverurl(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        // Fields with no column are not touched, so reloading into an existing entity keeps its
        // topiclist and creater.
        entity.setIs_current(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TutuUsers entity, long rowId) {
        // Writes the row id SQLite just assigned back into the entity, so later updates and
        // deletes through getKey find the row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TutuUsers entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Tells AbstractDao that TutuUsers may be updated and refilled in place, not only inserted
        // and read.
        return true;
    }

}
