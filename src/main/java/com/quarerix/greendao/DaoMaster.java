/*
 * Defines the database schema version and creates or drops the seven entity tables as one set.
 * OpenHelper builds every table on first open, and DevOpenHelper brings an existing database
 * forward according to its old version. The constructor registers each DAO class, so newSession
 * can pass the shared config map to a DaoSession, which builds the DAO objects.
 */
package com.quarerix.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper receives this value; raising it makes Android call onUpgrade on databases
     * stored under a lower version, so every table change needs a matching branch in
     * DevOpenHelper.onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1014;

    /** 创建所有数据表 */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        TutuUsersDao.createTable(db, ifNotExists);
        FriendsInfoDao.createTable(db, ifNotExists);
        TopicInfoDao.createTable(db, ifNotExists);
        TablesUpdateInfoDao.createTable(db, ifNotExists);
        ApplyInfoDao.createTable(db, ifNotExists);
        ApplyMsgInfoDao.createTable(db, ifNotExists);
        LiveInfoDao.createTable(db, ifNotExists);
    }

    /** 删除数据表 */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        TutuUsersDao.dropTable(db, ifExists);
        FriendsInfoDao.dropTable(db, ifExists);
        TopicInfoDao.dropTable(db, ifExists);
        TablesUpdateInfoDao.dropTable(db, ifExists);
        ApplyInfoDao.dropTable(db, ifExists);
        ApplyMsgInfoDao.dropTable(db, ifExists);
        LiveInfoDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because no tables exist at this point, both on first open and after
            // dropAllTables in onUpgrade.
            createAllTables(db, false);
        }
    }

    /** Upgrades per old schema version; the live table is always recreated. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");

            // Databases older than 1010 lose all their rows, because every table is dropped and
            // rebuilt in the current layout.
            if (oldVersion < 1010) {
                dropAllTables(db, true);
                onCreate(db);
            } else if (oldVersion == 1010) {
                TopicInfoDao.upGrade(db);//这个表升级
                LiveInfoDao.createTable(db, false);//1010没有生活表
            } else if (oldVersion == 1011) {
                LiveInfoDao.createTable(db, false);//1011没有生活表
            }

            // This check runs after the version branches, so it covers every old version below
            // 1014; for example, a database at 1012 skips both branches above and gets only this
            // friend-table rebuild and the live-table rebuild below.
            if (oldVersion < 1014) {
                FriendsInfoDao.dropTable(db, true);
                FriendsInfoDao.createTable(db, false);
            }

            // Rows in the live table never survive an upgrade, and a table created by the 1010 or
            // 1011 branch is replaced again here.
            LiveInfoDao.dropTable(db, true);
            LiveInfoDao.createTable(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(TutuUsersDao.class);
        registerDaoClass(FriendsInfoDao.class);
        registerDaoClass(TopicInfoDao.class);
        registerDaoClass(TablesUpdateInfoDao.class);
        registerDaoClass(ApplyInfoDao.class);
        registerDaoClass(ApplyMsgInfoDao.class);
        registerDaoClass(LiveInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With no type given, the session uses session-scoped identity, so loading the same key
        // twice in one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
