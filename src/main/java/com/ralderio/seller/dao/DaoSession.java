/*
 * Builds the greenDAO session that owns the single MessageIMDao, giving it its own copy of the
 * shared config and an identity scope of the requested type.
 */
package com.ralderio.seller.dao;

import android.database.sqlite.SQLiteDatabase;

import com.ralderio.seller.entity.MessageIM;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig messageIMDaoConfig;

    private final MessageIMDao messageIMDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning the config means each session gets its own identity scope instead of sharing the
        // one held in the map.
        messageIMDaoConfig = daoConfigMap.get(MessageIMDao.class).clone();
        messageIMDaoConfig.initIdentityScope(type);

        messageIMDao = new MessageIMDao(messageIMDaoConfig, this);

        registerDao(MessageIM.class, messageIMDao);
    }
    
    public void clear() {
        // Empties only the MessageIM entity cache. Stored rows are untouched.
        messageIMDaoConfig.getIdentityScope().clear();
    }

    public MessageIMDao getMessageIMDao() {
        return messageIMDao;
    }

}
