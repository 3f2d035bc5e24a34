/*
 * Creates the session that gives access to every DAO in this package and tracks entity identities
 * for them. The constructor takes one prebuilt DaoConfig per DAO class, clones it, gives the clone
 * an identity scope of the requested type, builds the DAO on that clone, and then registers the
 * DAO under its entity class. Because of that registration, the base session's generic entity
 * calls can find the right DAO from the entity's class. clear() empties every scope this session
 * owns, and the getters return the DAO instances created in the constructor.
 */
package com.eltefen.yztz.tznjiaoshi.dao;

import com.eltefen.yztz.tznjiaoshi.db.Student;
import com.eltefen.yztz.tznjiaoshi.db.StudentShimi;
import com.eltefen.yztz.tznjiaoshi.db.Tongxunlu;
import com.eltefen.yztz.tznjiaoshi.db.TznStudent;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentLdt;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentPinghenmu;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentSg;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentShimi;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentSjlxt;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentTz;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentWangqiu;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentZwtqq;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each config is a private clone for this session, so identity-scope state is not shared with
     * other sessions built from the same map.
     */
    private final DaoConfig tznStudentSgDaoConfig;
    private final DaoConfig tznStudentPinghenmuDaoConfig;
    private final DaoConfig tznStudentZwtqqDaoConfig;
    private final DaoConfig tznStudentWangqiuDaoConfig;
    private final DaoConfig tongxunluDaoConfig;
    private final DaoConfig tznStudentShimiDaoConfig;
    private final DaoConfig tznStudentLdtDaoConfig;
    private final DaoConfig tznStudentSjlxtDaoConfig;
    private final DaoConfig tznStudentDaoConfig;
    private final DaoConfig studentShimiDaoConfig;
    private final DaoConfig studentDaoConfig;
    private final DaoConfig tznStudentTzDaoConfig;

    /**
     * Created once in the constructor and never replaced; all later calls through this session use
     * these same instances.
     */
    private final TznStudentSgDao tznStudentSgDao;
    private final TznStudentPinghenmuDao tznStudentPinghenmuDao;
    private final TznStudentZwtqqDao tznStudentZwtqqDao;
    private final TznStudentWangqiuDao tznStudentWangqiuDao;
    private final TongxunluDao tongxunluDao;
    private final TznStudentShimiDao tznStudentShimiDao;
    private final TznStudentLdtDao tznStudentLdtDao;
    private final TznStudentSjlxtDao tznStudentSjlxtDao;
    private final TznStudentDao tznStudentDao;
    private final StudentShimiDao studentShimiDao;
    private final StudentDao studentDao;
    private final TznStudentTzDao tznStudentTzDao;

    /**
     * daoConfigMap must hold an entry for each of the twelve DAO classes used below; if one is
     * missing, get returns null and the following clone() throws NullPointerException. The type
     * argument sets what kind of identity scope every one of those configs receives.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning comes before initIdentityScope so that the scope attaches only to this session's
        // copy and the shared map entry is left unchanged.
        tznStudentSgDaoConfig = daoConfigMap.get(TznStudentSgDao.class).clone();
        tznStudentSgDaoConfig.initIdentityScope(type);

        tznStudentPinghenmuDaoConfig = daoConfigMap.get(TznStudentPinghenmuDao.class).clone();
        tznStudentPinghenmuDaoConfig.initIdentityScope(type);

        tznStudentZwtqqDaoConfig = daoConfigMap.get(TznStudentZwtqqDao.class).clone();
        tznStudentZwtqqDaoConfig.initIdentityScope(type);

        tznStudentWangqiuDaoConfig = daoConfigMap.get(TznStudentWangqiuDao.class).clone();
        tznStudentWangqiuDaoConfig.initIdentityScope(type);

        tongxunluDaoConfig = daoConfigMap.get(TongxunluDao.class).clone();
        tongxunluDaoConfig.initIdentityScope(type);

        tznStudentShimiDaoConfig = daoConfigMap.get(TznStudentShimiDao.class).clone();
        tznStudentShimiDaoConfig.initIdentityScope(type);

        tznStudentLdtDaoConfig = daoConfigMap.get(TznStudentLdtDao.class).clone();
        tznStudentLdtDaoConfig.initIdentityScope(type);

        tznStudentSjlxtDaoConfig = daoConfigMap.get(TznStudentSjlxtDao.class).clone();
        tznStudentSjlxtDaoConfig.initIdentityScope(type);

        tznStudentDaoConfig = daoConfigMap.get(TznStudentDao.class).clone();
        tznStudentDaoConfig.initIdentityScope(type);

        studentShimiDaoConfig = daoConfigMap.get(StudentShimiDao.class).clone();
        studentShimiDaoConfig.initIdentityScope(type);

        studentDaoConfig = daoConfigMap.get(StudentDao.class).clone();
        studentDaoConfig.initIdentityScope(type);

        tznStudentTzDaoConfig = daoConfigMap.get(TznStudentTzDao.class).clone();
        tznStudentTzDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has been cloned and scoped, because each DAO
        // takes its config at construction. Passing this gives each DAO a reference back to the
        // session.
        tznStudentSgDao = new TznStudentSgDao(tznStudentSgDaoConfig, this);
        tznStudentPinghenmuDao = new TznStudentPinghenmuDao(tznStudentPinghenmuDaoConfig, this);
        tznStudentZwtqqDao = new TznStudentZwtqqDao(tznStudentZwtqqDaoConfig, this);
        tznStudentWangqiuDao = new TznStudentWangqiuDao(tznStudentWangqiuDaoConfig, this);
        tongxunluDao = new TongxunluDao(tongxunluDaoConfig, this);
        tznStudentShimiDao = new TznStudentShimiDao(tznStudentShimiDaoConfig, this);
        tznStudentLdtDao = new TznStudentLdtDao(tznStudentLdtDaoConfig, this);
        tznStudentSjlxtDao = new TznStudentSjlxtDao(tznStudentSjlxtDaoConfig, this);
        tznStudentDao = new TznStudentDao(tznStudentDaoConfig, this);
        studentShimiDao = new StudentShimiDao(studentShimiDaoConfig, this);
        studentDao = new StudentDao(studentDaoConfig, this);
        tznStudentTzDao = new TznStudentTzDao(tznStudentTzDaoConfig, this);

        // Registration maps each entity class to its DAO. The base session's generic operations
        // look up the DAO by the entity's class, so an entity type that is not registered here
        // cannot go through those calls.
        registerDao(TznStudentSg.class, tznStudentSgDao);
        registerDao(TznStudentPinghenmu.class, tznStudentPinghenmuDao);
        registerDao(TznStudentZwtqq.class, tznStudentZwtqqDao);
        registerDao(TznStudentWangqiu.class, tznStudentWangqiuDao);
        registerDao(Tongxunlu.class, tongxunluDao);
        registerDao(TznStudentShimi.class, tznStudentShimiDao);
        registerDao(TznStudentLdt.class, tznStudentLdtDao);
        registerDao(TznStudentSjlxt.class, tznStudentSjlxtDao);
        registerDao(TznStudent.class, tznStudentDao);
        registerDao(StudentShimi.class, studentShimiDao);
        registerDao(Student.class, studentDao);
        registerDao(TznStudentTz.class, tznStudentTzDao);
    }
    
    /**
     * Forgets every entity cached in this session's identity scopes, so later loads build fresh
     * instances from the database; objects that callers already hold are not changed by this call.
     */
    public void clear() {
        tznStudentSgDaoConfig.clearIdentityScope();
        tznStudentPinghenmuDaoConfig.clearIdentityScope();
        tznStudentZwtqqDaoConfig.clearIdentityScope();
        tznStudentWangqiuDaoConfig.clearIdentityScope();
        tongxunluDaoConfig.clearIdentityScope();
        tznStudentShimiDaoConfig.clearIdentityScope();
        tznStudentLdtDaoConfig.clearIdentityScope();
        tznStudentSjlxtDaoConfig.clearIdentityScope();
        tznStudentDaoConfig.clearIdentityScope();
        studentShimiDaoConfig.clearIdentityScope();
        studentDaoConfig.clearIdentityScope();
        tznStudentTzDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same DAO instance created in the constructor, tied to this session's
     * config and identity scope.
     */
    public TznStudentSgDao getTznStudentSgDao() {
        return tznStudentSgDao;
    }

    public TznStudentPinghenmuDao getTznStudentPinghenmuDao() {
        return tznStudentPinghenmuDao;
    }

    public TznStudentZwtqqDao getTznStudentZwtqqDao() {
        return tznStudentZwtqqDao;
    }

    public TznStudentWangqiuDao getTznStudentWangqiuDao() {
        return tznStudentWangqiuDao;
    }

    public TongxunluDao getTongxunluDao() {
        return tongxunluDao;
    }

    public TznStudentShimiDao getTznStudentShimiDao() {
        return tznStudentShimiDao;
    }

    public TznStudentLdtDao getTznStudentLdtDao() {
        return tznStudentLdtDao;
    }

    public TznStudentSjlxtDao getTznStudentSjlxtDao() {
        return tznStudentSjlxtDao;
    }

    public TznStudentDao getTznStudentDao() {
        return tznStudentDao;
    }

    public StudentShimiDao getStudentShimiDao() {
        return studentShimiDao;
    }

    public StudentDao getStudentDao() {
        return studentDao;
    }

    public TznStudentTzDao getTznStudentTzDao() {
        return tznStudentTzDao;
    }

}
