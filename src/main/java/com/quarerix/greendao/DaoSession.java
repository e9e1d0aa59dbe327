/*
 * Builds one DAO per entity table for a single session and exposes each one through a getter. The
 * constructor copies each table's config from the master's map, gives the copy an identity scope
 * of the requested type, builds the DAO on that copy and registers it under its entity class.
 * clear() works through the same seven configs, so a new table needs a field, a config copy, a
 * DAO, a register call and a clear line.
 */
package com.quarerix.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig tutuUsersDaoConfig;
    private final DaoConfig friendsInfoDaoConfig;
    private final DaoConfig topicInfoDaoConfig;
    private final DaoConfig tablesUpdateInfoDaoConfig;
    private final DaoConfig applyInfoDaoConfig;
    private final DaoConfig applyMsgInfoDaoConfig;
    private final DaoConfig liveInfoDaoConfig;
    private final TutuUsersDao tutuUsersDao;
    private final FriendsInfoDao friendsInfoDao;
    private final TopicInfoDao topicInfoDao;
    private final TablesUpdateInfoDao tablesUpdateInfoDao;
    private final ApplyInfoDao applyInfoDao;
    private final ApplyMsgInfoDao applyMsgInfoDao;
    private final LiveInfoDao liveInfoDao;



    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config and cache, so two sessions from one DaoMaster
        // do not share loaded entities; if a DAO class was not registered in the DaoMaster
        // constructor, get returns null and the clone call throws.
        tutuUsersDaoConfig = daoConfigMap.get(TutuUsersDao.class).clone();
        tutuUsersDaoConfig.initIdentityScope(type);
        friendsInfoDaoConfig = daoConfigMap.get(FriendsInfoDao.class).clone();
        friendsInfoDaoConfig.initIdentityScope(type);
        topicInfoDaoConfig = daoConfigMap.get(TopicInfoDao.class).clone();
        topicInfoDaoConfig.initIdentityScope(type);
        tablesUpdateInfoDaoConfig = daoConfigMap.get(TablesUpdateInfoDao.class).clone();
        tablesUpdateInfoDaoConfig.initIdentityScope(type);
        applyInfoDaoConfig = daoConfigMap.get(ApplyInfoDao.class).clone();
        applyInfoDaoConfig.initIdentityScope(type);
        applyMsgInfoDaoConfig = daoConfigMap.get(ApplyMsgInfoDao.class).clone();
        applyMsgInfoDaoConfig.initIdentityScope(type);
        liveInfoDaoConfig = daoConfigMap.get(LiveInfoDao.class).clone();
        liveInfoDaoConfig.initIdentityScope(type);


        // Each DAO is built only after its config has an identity scope, because the DAO takes
        // that scope from the config it receives.
        tutuUsersDao = new TutuUsersDao(tutuUsersDaoConfig, this);
        friendsInfoDao = new FriendsInfoDao(friendsInfoDaoConfig, this);
        topicInfoDao = new TopicInfoDao(topicInfoDaoConfig, this);
        tablesUpdateInfoDao = new TablesUpdateInfoDao(tablesUpdateInfoDaoConfig, this);
        applyInfoDao = new ApplyInfoDao(applyInfoDaoConfig, this);
        applyMsgInfoDao = new ApplyMsgInfoDao(applyMsgInfoDaoConfig, this);
        liveInfoDao = new LiveInfoDao(liveInfoDaoConfig, this);


        // Maps each entity class to its DAO, so the base session's generic entity methods, such as
        // insert or delete by object, can find the right DAO.
        registerDao(TutuUsers.class, tutuUsersDao);
        registerDao(FriendsInfo.class, friendsInfoDao);
        registerDao(TopicInfo.class, topicInfoDao);
        registerDao(TablesUpdateInfo.class, tablesUpdateInfoDao);
        registerDao(ApplyInfo.class, applyInfoDao);
        registerDao(ApplyMsgInfo.class, applyMsgInfoDao);
        registerDao(LiveInfo.class, liveInfoDao);

    }
    
    /**
     * Empties the cached entities of all seven tables, so later loads read rows from the database
     * again instead of returning objects held from earlier queries.
     */
    public void clear() {
        tutuUsersDaoConfig.getIdentityScope().clear();
        friendsInfoDaoConfig.getIdentityScope().clear();
        topicInfoDaoConfig.getIdentityScope().clear();
        tablesUpdateInfoDaoConfig.getIdentityScope().clear();
        applyInfoDaoConfig.getIdentityScope().clear();
        applyMsgInfoDaoConfig.getIdentityScope().clear();
        liveInfoDaoConfig.getIdentityScope().clear();
    }

    public TutuUsersDao getTutuUsersDao() {
        return tutuUsersDao;
    }

    public FriendsInfoDao getFriendsInfoDao() {
        return friendsInfoDao;
    }

    public TopicInfoDao getTopicInfoDao() {
        return topicInfoDao;
    }

    public TablesUpdateInfoDao getTablesUpdateInfoDao() {
        return tablesUpdateInfoDao;
    }

    public ApplyInfoDao getApplyInfoDao() {
        return applyInfoDao;
    }

    public ApplyMsgInfoDao getApplyMsgInfoDao() {
        return applyMsgInfoDao;
    }

    public LiveInfoDao getLiveInfoDao() {
        return liveInfoDao;
    }
}
