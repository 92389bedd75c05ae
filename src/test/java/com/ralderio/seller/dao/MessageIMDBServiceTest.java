/*
 * Runs under Robolectric against the app's own DAO session. It stores sixteen messages between
 * buyer and seller, in alternating directions, plus one message from buyer to a third party. It
 * then checks that MessageIMDBService.getMessageLocList counts only the conversation and pages it
 * newest-first in blocks of 15.
 */
package com.ralderio.seller.dao;

import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.entity.MessageIM;
import com.ralderio.seller.json.MessageChattingSC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MessageIMDBServiceTest {

    private static MessageIM message(int n, String from, String to) {
        MessageIM msg = new MessageIM();
        msg.setUserId(7);
        msg.setMessageGuid("g" + n);
        msg.setSenderIMUID(from);
        msg.setReceiverIMUID(to);
        msg.setMessage("msg " + n);
        // n / 10 is 1 for n = 10..19 and 2 for n = 20..25, so many rows share a SendTime string
        // such as "10:01:00". Their order then depends on SendTimeTicks, which is n.
        msg.setSendTime("2024-01-01 10:0" + n / 10 + ":00");
        msg.setSendTimeTicks((long) n);
        return msg;
    }

    /** The app's session creates MESSAGE_IM; a page holds the conversation's latest 15 of both directions, oldest first (in sending order within a second). */
    @Test
    public void conversationPageHoldsTheLatestMessagesOfBothDirections() {
        MessageIMDao dao = RalderioApplication.getDaoSession().getMessageIMDao();
        assertEquals("MESSAGE_IM", dao.getTablename());
        for (int n = 10; n < 26; n++) {
            dao.insert(n % 2 == 0 ? message(n, "buyer", "seller") : message(n, "seller", "buyer"));
        }
        // Buyer to "someone" is outside the buyer/seller conversation, so it must not be counted:
        // DataCount stays 16, not 17.
        dao.insert(message(30, "buyer", "someone"));

        MessageChattingSC.Data.MessagePageData page = MessageIMDBService.getMessageLocList(7, "buyer", "seller", 0);
        // The 16 rows are n = 10..25. Page 0 holds the newest 15, g11 to g25, oldest first, so g10
        // alone falls to page index 1.
        assertEquals(16, page.getDataCount());
        assertEquals(15, page.getDatas().size());
        assertEquals("g11", page.getDatas().get(0).getMessageGuid());
        assertEquals("g25", page.getDatas().get(14).getMessageGuid());
        assertEquals("g10", MessageIMDBService.getMessageLocList(7, "buyer", "seller", 1).getDatas().get(0).getMessageGuid());
    }
}
