/*
 * Reads, saves and updates locally stored chat messages in the MESSAGE_IM table, reaching the DAO
 * and its SQLite database through the application's shared DaoSession. getMessageLocList builds a
 * raw SQL page query for the two-way conversation between two IM IDs under one user. It maps each
 * row into a MessageIM by column name and returns the page oldest first, together with the total
 * match count. saveMessageIM writes messages off the calling thread through the DAO's
 * insertOrReplace. updateMessageIM rewrites one row synchronously with ContentValues, locating it
 * by its earlier GUID.
 */
package com.ralderio.seller.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.entity.MessageIM;
import com.ralderio.seller.entity.UserLoginData;
import com.ralderio.seller.json.MessageChattingSC;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageIMDBService {

    /**
     * 获取本地会话
     *
     * @param uid          用户ID
     * @param reciveIMID   收件人IM
     * @param sendIMID     发件人IM
     * @param pageIndex    分页号(从0开始)
     */
    public static MessageChattingSC.Data.MessagePageData getMessageLocList(int uid, String reciveIMID,
                                                                           String sendIMID, int pageIndex) {
        List<MessageIM> messageIMList = new ArrayList<MessageIM>();

        // Resolves to MESSAGE_IM, the table created by MessageIMDao.createTable.
        String tableName = RalderioApplication.getDaoSession().getMessageIMDao().getTablename();

        // IM IDs are passed as bound arguments, not formatted into the SQL text
        String psql = "select * from (select count(*) as a from %s where ((%s=? and %s=?) or (%s=? and %s=?)) and %s=%s) "
                + "left join (select * from %s where ((%s=? and %s=?) or (%s=? and %s=?)) and %s=%s order by %s desc) order by %s desc, %s desc limit %s,%s";

        // Fills column names, the user id and the page window into the template. The uid is
        // written into both subqueries as a number, and the IM IDs stay as placeholders. Page size
        // is 15, so pageIndex 2 gives "limit 30,15": rows 31 to 45 of the newest-first result.
        String sql = String.format(psql, tableName,
                MessageIMDao.Properties.ReceiverIMUID.columnName,
                MessageIMDao.Properties.SenderIMUID.columnName,
                MessageIMDao.Properties.ReceiverIMUID.columnName,
                MessageIMDao.Properties.SenderIMUID.columnName,
                MessageIMDao.Properties.UserId.columnName,
                uid,
                tableName,
                MessageIMDao.Properties.ReceiverIMUID.columnName,
                MessageIMDao.Properties.SenderIMUID.columnName,
                MessageIMDao.Properties.ReceiverIMUID.columnName,
                MessageIMDao.Properties.SenderIMUID.columnName,
                MessageIMDao.Properties.UserId.columnName,
                uid,
                MessageIMDao.Properties.SendTime.columnName,
                MessageIMDao.Properties.SendTime.columnName,
                MessageIMDao.Properties.SendTimeTicks.columnName,
                String.valueOf(pageIndex * 15),
                String.valueOf(15));

        String receiverId = String.valueOf(reciveIMID);
        String senderId = String.valueOf(sendIMID);
        // Fills the eight placeholders in order. The first four go to the count subquery and the
        // last four to the joined message subquery. Each group is (receiver, sender) then (sender,
        // receiver), so messages sent in either direction between the two IDs match.
        String[] selectionArgs = new String[]{
                receiverId, senderId, senderId, receiverId,
                receiverId, senderId, senderId, receiverId
        };

        // Runs the query synchronously on the calling thread. The finally block below closes the
        // cursor even when a column read throws.
        Cursor cursor = RalderioApplication.getDaoSession().getMessageIMDao().getDatabase().rawQuery(sql, selectionArgs);
        MessageChattingSC.Data.MessagePageData messagePageData = new MessageChattingSC.Data.MessagePageData();
        MessageIM msg = null;
        try {
            while (cursor.moveToNext()) {
                // The left join has no ON clause, so the single count row is paired with every
                // message row. Every row therefore carries the same total in column "a".
                messagePageData.setDataCount(cursor.getInt(cursor.getColumnIndex("a")));
                // With no matching messages the left join still returns the count row, with a = 0
                // and NULL message columns. Breaking here leaves the list empty and dataCount 0
                // instead of building a message from NULLs.
                if(messagePageData.getDataCount() <= 0){
                    break;
                }

                // A fresh object is built per row, and columns are looked up by name, so the
                // column order of "select *" does not matter.
                msg = new MessageIM();
                msg.setUserId(cursor.getInt(cursor.getColumnIndex(MessageIMDao.Properties.UserId.columnName)));
                msg.setMessageGuid(cursor.getString(cursor.getColumnIndex(MessageIMDao.Properties.MessageGuid.columnName)));
                msg.setSenderIMUID(cursor.getString(cursor.getColumnIndex(MessageIMDao.Properties.SenderIMUID.columnName)));
                msg.setSenderPersonId(cursor.getInt(cursor.getColumnIndex(MessageIMDao.Properties.SenderPersonId.columnName)));
                msg.setReceiverIMUID(cursor.getString(cursor.getColumnIndex(MessageIMDao.Properties.ReceiverIMUID.columnName)));
                msg.setReceiverPersonId(cursor.getInt(cursor.getColumnIndex(MessageIMDao.Properties.ReceiverPersonId.columnName)));
                msg.setSenderName(cursor.getString(cursor.getColumnIndex(MessageIMDao.Properties.SenderName.columnName)));
                msg.setSenderShopName(cursor.getString(cursor.getColumnIndex(MessageIMDao.Properties.SenderShopName.columnName)));
                // The open-shop flags are stored as integers, 1 or 0, and turned back into
                // booleans with != 0.
                msg.setSenderIsOpenShop(cursor.getInt(cursor.getColumnIndex(MessageIMDao.Properties.SenderIsOpenShop.columnName)) != 0);
                msg.setReceiverName(cursor.getString(cursor.getColumnIndex(MessageIMDao.Properties.ReceiverName.columnName)));
                msg.setReceiverShopName(cursor.getString(cursor.getColumnIndex(MessageIMDao.Properties.ReceiverShopName.columnName)));
                msg.setReceiverIsOpenShop(cursor.getInt(cursor.getColumnIndex(MessageIMDao.Properties.ReceiverIsOpenShop.columnName)) != 0);
                msg.setMessage(cursor.getString(cursor.getColumnIndex(MessageIMDao.Properties.Message.columnName)));
                msg.setSendTime(cursor.getString(cursor.getColumnIndex(MessageIMDao.Properties.SendTime.columnName)));
                msg.setSendTimeTicks(cursor.getLong(cursor.getColumnIndex(MessageIMDao.Properties.SendTimeTicks.columnName)));
                msg.setMode(cursor.getInt(cursor.getColumnIndex(MessageIMDao.Properties.Mode.columnName)));
                msg.setState(cursor.getInt(cursor.getColumnIndex(MessageIMDao.Properties.State.columnName)));

                messageIMList.add(msg);
            }
        }finally {
            cursor.close();
        }
        // Rows come newest first from the descending order on SEND_TIME, then SEND_TIME_TICKS for
        // messages of the same second; reversing returns the page oldest first.
        Collections.reverse(messageIMList);
        messagePageData.setDatas(messageIMList);
        return messagePageData;
    }

    /**
     * 保存消息
     *
     * @param userLoginData 登录用户的资料
     * @param messageIMs 要保存的消息
     */
    public static void saveMessageIM(final UserLoginData userLoginData,final List<MessageIM> messageIMs){
        // The work runs in doInBackground. The method returns at once, and the caller learns
        // nothing about success or completion.
        AsyncTask asyncTask = new AsyncTask(){

            @Override
            protected Object doInBackground(Object[] params) {
                try {

                    // The list and its entities are read and modified on the background thread
                    // after this method has returned. Each message is stamped with the logged-in
                    // user's perId before the write.
                    for (MessageIM msg : messageIMs) {
                        msg.setUserId(userLoginData.getPerId());
                        // insertOrReplace keys on MESSAGE_GUID, so a message whose GUID is already
                        // stored overwrites that row instead of adding a second one.
                        RalderioApplication.getDaoSession().getMessageIMDao().insertOrReplace(msg);
                    }
                } catch (Exception e) {
                    // An exception ends the loop. Messages written before it stay saved, later
                    // ones are skipped, and only this log entry records the failure.
                    Log.e("MessageIMDBService", "saveMessageIM failed", e);
                }

                return null;
            }

        };
        // From API 11 on, executeOnExecutor with THREAD_POOL_EXECUTOR lets the save run in
        // parallel with other tasks. Older versions fall back to execute().
        if (Build.VERSION.SDK_INT >= 11) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            asyncTask.execute();
        }
    }


    /**
     * 更新对象状态
     *
     * @param msg         对象
     * @param messageGUID 原主键ID
     * @return 更新结果
     */
    public static boolean updateMessageIM(MessageIM msg, String messageGUID) {
        ContentValues cv = new ContentValues();
        try {
            // All 17 columns are written, and a null getter writes NULL into its column.
            // MESSAGE_GUID is written as well, so the row's key changes from messageGUID to msg's
            // GUID when they differ.
            cv.put(MessageIMDao.Properties.UserId.columnName, msg.getUserId());
            cv.put(MessageIMDao.Properties.MessageGuid.columnName, msg.getMessageGuid());
            cv.put(MessageIMDao.Properties.SenderIMUID.columnName, msg.getSenderIMUID());
            cv.put(MessageIMDao.Properties.SenderPersonId.columnName, msg.getSenderPersonId());
            cv.put(MessageIMDao.Properties.ReceiverIMUID.columnName, msg.getReceiverIMUID());
            cv.put(MessageIMDao.Properties.ReceiverPersonId.columnName, msg.getReceiverPersonId());
            cv.put(MessageIMDao.Properties.SenderName.columnName, msg.getSenderName());
            cv.put(MessageIMDao.Properties.SenderShopName.columnName, msg.getSenderShopName());
            cv.put(MessageIMDao.Properties.SenderIsOpenShop.columnName, msg.getSenderIsOpenShop());
            cv.put(MessageIMDao.Properties.ReceiverName.columnName, msg.getReceiverName());
            cv.put(MessageIMDao.Properties.ReceiverShopName.columnName, msg.getReceiverShopName());
            cv.put(MessageIMDao.Properties.ReceiverIsOpenShop.columnName, msg.getReceiverIsOpenShop());
            cv.put(MessageIMDao.Properties.Message.columnName, msg.getMessage());
            cv.put(MessageIMDao.Properties.SendTime.columnName, msg.getSendTime());
            cv.put(MessageIMDao.Properties.SendTimeTicks.columnName, msg.getSendTimeTicks());
            cv.put(MessageIMDao.Properties.Mode.columnName, msg.getMode());
            cv.put(MessageIMDao.Properties.State.columnName, msg.getState());

            // Matches the row by the earlier GUID passed in. Because MESSAGE_GUID is the primary
            // key, at most one row changes, and the result is true only when it did.
            if (RalderioApplication.getDaoSession().getMessageIMDao().getDatabase().
                    update("MESSAGE_IM", cv,
                            String.format("%s=?",MessageIMDao.Properties.MessageGuid.columnName),
                            new String[]{
                                    messageGUID
                            }) > 0) {
                return true;
            } else {
                return false;
            }
        } finally {
            // Runs after the return value has been computed, on both the true and false paths and
            // when update throws.
            cv.clear();
        }
    }
}
