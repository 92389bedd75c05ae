/*
 * Maps MessageIM entities to and from the MESSAGE_IM SQLite table for greenDAO, keyed by the text
 * column MESSAGE_GUID. Four things share one column order: the Properties ordinals, the CREATE
 * TABLE column order, the 1-based bind indexes in bindValues (ordinal + 1) and the cursor offsets
 * in readKey and both readEntity methods. Adding or reordering a column means changing all four
 * together. DaoSession builds the session-bound instance. The greenDAO base class calls bindValues
 * when it inserts and the readers when it loads query results.
 */
package com.ralderio.seller.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralderio.seller.entity.MessageIM;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_IM".
 */
public class MessageIMDao extends AbstractDao<MessageIM, String> {

    /**
     * Must match the quoted table name in createTable and dropTable, and the literal table name
     * used by MessageIMDBService.updateMessageIM.
     */
    public static final String TABLENAME = "MESSAGE_IM";

    /**
     * Properties of entity MessageIM.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, property name, primary-key flag and column
         * name. Only MessageGuid is marked as primary key, matching the DAO's String key type.
         */
        public final static Property UserId = new Property(0, Integer.class, "UserId", false, "USER_ID");
        public final static Property MessageGuid = new Property(1, String.class, "MessageGuid", true, "MESSAGE_GUID");
        public final static Property SenderIMUID = new Property(2, String.class, "SenderIMUID", false, "SENDER_IMUID");
        public final static Property SenderPersonId = new Property(3, Integer.class, "SenderPersonId", false, "SENDER_PERSON_ID");
        public final static Property ReceiverIMUID = new Property(4, String.class, "ReceiverIMUID", false, "RECEIVER_IMUID");
        public final static Property ReceiverPersonId = new Property(5, Integer.class, "ReceiverPersonId", false, "RECEIVER_PERSON_ID");
        public final static Property SenderName = new Property(6, String.class, "SenderName", false, "SENDER_NAME");
        public final static Property SenderShopName = new Property(7, String.class, "SenderShopName", false, "SENDER_SHOP_NAME");
        public final static Property SenderIsOpenShop = new Property(8, Boolean.class, "SenderIsOpenShop", false, "SENDER_IS_OPEN_SHOP");
        public final static Property ReceiverName = new Property(9, String.class, "ReceiverName", false, "RECEIVER_NAME");
        public final static Property ReceiverShopName = new Property(10, String.class, "ReceiverShopName", false, "RECEIVER_SHOP_NAME");
        public final static Property ReceiverIsOpenShop = new Property(11, Boolean.class, "ReceiverIsOpenShop", false, "RECEIVER_IS_OPEN_SHOP");
        public final static Property Message = new Property(12, String.class, "Message", false, "MESSAGE");
        public final static Property SendTime = new Property(13, String.class, "SendTime", false, "SEND_TIME");
        public final static Property SendTimeTicks = new Property(14, Long.class, "SendTimeTicks", false, "SEND_TIME_TICKS");
        public final static Property Mode = new Property(15, Integer.class, "Mode", false, "MODE");
        public final static Property State = new Property(16, Integer.class, "State", false, "STATE");
    };


    /**
     * Builds the DAO without a session, relying only on the given config.
     */
    public MessageIMDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The constructor DaoSession uses, tying the DAO to that session and to the identity scope in
     * its config.
     */
    public MessageIMDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS", so it can run
        // against a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MESSAGE_GUID is TEXT PRIMARY KEY NOT NULL, so inserting an entity whose GUID is null is
        // rejected by SQLite. The booleans are INTEGER columns holding 1 or 0.
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE_IM' (" + //
                "'USER_ID' INTEGER," + // 0: UserId
                "'MESSAGE_GUID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 1: MessageGuid
                "'SENDER_IMUID' TEXT," + // 2: SenderIMUID
                "'SENDER_PERSON_ID' INTEGER," + // 3: SenderPersonId
                "'RECEIVER_IMUID' TEXT," + // 4: ReceiverIMUID
                "'RECEIVER_PERSON_ID' INTEGER," + // 5: ReceiverPersonId
                "'SENDER_NAME' TEXT," + // 6: SenderName
                "'SENDER_SHOP_NAME' TEXT," + // 7: SenderShopName
                "'SENDER_IS_OPEN_SHOP' INTEGER," + // 8: SenderIsOpenShop
                "'RECEIVER_NAME' TEXT," + // 9: ReceiverName
                "'RECEIVER_SHOP_NAME' TEXT," + // 10: ReceiverShopName
                "'RECEIVER_IS_OPEN_SHOP' INTEGER," + // 11: ReceiverIsOpenShop
                "'MESSAGE' TEXT," + // 12: Message
                "'SEND_TIME' TEXT," + // 13: SendTime
                "'SEND_TIME_TICKS' INTEGER," + // 14: SendTimeTicks
                "'MODE' INTEGER," + // 15: Mode
                "'STATE' INTEGER);"); // 16: State
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE_IM'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MessageIM entity) {
        // greenDAO reuses compiled statements across entities. Clearing first means a field
        // skipped below as null goes in as NULL rather than keeping the previous entity's value.
        stmt.clearBindings();
 
        Integer UserId = entity.getUserId();
        if (UserId != null) {
            // SQLite bind indexes start at 1, so property ordinal 0 (UserId) binds at index 1.
            stmt.bindLong(1, UserId);
        }
 
        String MessageGuid = entity.getMessageGuid();
        if (MessageGuid != null) {
            // Index 2 is the MESSAGE_GUID primary key. Leaving it unbound for a null GUID inserts
            // NULL, which the NOT NULL constraint refuses.
            stmt.bindString(2, MessageGuid);
        }
 
        String SenderIMUID = entity.getSenderIMUID();
        if (SenderIMUID != null) {
            stmt.bindString(3, SenderIMUID);
        }
 
        Integer SenderPersonId = entity.getSenderPersonId();
        if (SenderPersonId != null) {
            stmt.bindLong(4, SenderPersonId);
        }
 
        String ReceiverIMUID = entity.getReceiverIMUID();
        if (ReceiverIMUID != null) {
            stmt.bindString(5, ReceiverIMUID);
        }
 
        Integer ReceiverPersonId = entity.getReceiverPersonId();
        if (ReceiverPersonId != null) {
            stmt.bindLong(6, ReceiverPersonId);
        }
 
        String SenderName = entity.getSenderName();
        if (SenderName != null) {
            stmt.bindString(7, SenderName);
        }
 
        String SenderShopName = entity.getSenderShopName();
        if (SenderShopName != null) {
            stmt.bindString(8, SenderShopName);
        }
 
        Boolean SenderIsOpenShop = entity.getSenderIsOpenShop();
        if (SenderIsOpenShop != null) {
            // Stores true as 1 and false as 0, matching the getShort != 0 read in readEntity.
            stmt.bindLong(9, SenderIsOpenShop ? 1L: 0L);
        }
 
        String ReceiverName = entity.getReceiverName();
        if (ReceiverName != null) {
            stmt.bindString(10, ReceiverName);
        }
 
        String ReceiverShopName = entity.getReceiverShopName();
        if (ReceiverShopName != null) {
            stmt.bindString(11, ReceiverShopName);
        }
 
        Boolean ReceiverIsOpenShop = entity.getReceiverIsOpenShop();
        if (ReceiverIsOpenShop != null) {
            stmt.bindLong(12, ReceiverIsOpenShop ? 1L: 0L);
        }
 
        String Message = entity.getMessage();
        if (Message != null) {
            stmt.bindString(13, Message);
        }
 
        String SendTime = entity.getSendTime();
        if (SendTime != null) {
            stmt.bindString(14, SendTime);
        }
 
        Long SendTimeTicks = entity.getSendTimeTicks();
        if (SendTimeTicks != null) {
            // The ticks value is bound as a 64-bit integer without narrowing.
            stmt.bindLong(15, SendTimeTicks);
        }
 
        Integer Mode = entity.getMode();
        if (Mode != null) {
            stmt.bindLong(16, Mode);
        }
 
        Integer State = entity.getState();
        if (State != null) {
            // Index 17 is the last column, STATE, ordinal 16.
            stmt.bindLong(17, State);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column ordinal 1, so it is read at offset + 1. The offset lets the entity's
        // columns start after other columns in a joined cursor.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }
    
    @Override
    public MessageIM readEntity(Cursor cursor, int offset) {
        // Each value is null when its column is NULL, otherwise it is read with the getter for its
        // type. The booleans come from getShort != 0, so any non-zero stored value reads as true.
        // The argument order must match MessageIM's all-fields constructor.
        MessageIM entity = new MessageIM( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // UserId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // MessageGuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // SenderIMUID
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // SenderPersonId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ReceiverIMUID
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // ReceiverPersonId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // SenderName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // SenderShopName
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // SenderIsOpenShop
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // ReceiverName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // ReceiverShopName
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // ReceiverIsOpenShop
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // Message
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // SendTime
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // SendTimeTicks
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // Mode
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16) // State
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MessageIM entity, int offset) {
        // Overwrites every field of an existing instance in place from the same column offsets, so
        // a cached object can be refreshed without being rebuilt.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setMessageGuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSenderIMUID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSenderPersonId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setReceiverIMUID(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReceiverPersonId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setSenderName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSenderShopName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSenderIsOpenShop(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setReceiverName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setReceiverShopName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setReceiverIsOpenShop(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setMessage(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSendTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSendTimeTicks(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setMode(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setState(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
     }
    
    @Override
    protected String updateKeyAfterInsert(MessageIM entity, long rowId) {
        // The key is the text GUID, which is already set before the insert. The SQLite rowId is
        // ignored.
        return entity.getMessageGuid();
    }
    
    @Override
    public String getKey(MessageIM entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getMessageGuid();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh and update loaded entities in place through the
        // in-place readEntity overload.
        return true;
    }
    
}
