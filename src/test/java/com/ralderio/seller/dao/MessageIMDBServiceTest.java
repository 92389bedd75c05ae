package com.ralderio.seller.dao;

import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.entity.MessageIM;
import com.ralderio.seller.json.MessageChattingSC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MessageIMDBServiceTest {

    private static MessageIM message(String guid, String from, String to, String time) {
        MessageIM msg = new MessageIM();
        msg.setUserId(7);
        msg.setMessageGuid(guid);
        msg.setSenderIMUID(from);
        msg.setReceiverIMUID(to);
        msg.setMessage("msg " + guid);
        msg.setSendTime(time);
        return msg;
    }

    /** The app's session creates MESSAGE_IM, and a conversation reads back both directions only. */
    @Test
    public void savedMessagesComeBackAsConversationPage() {
        MessageIMDao dao = RalderioApplication.getDaoSession().getMessageIMDao();
        assertEquals("MESSAGE_IM", dao.getTablename());
        dao.insert(message("g1", "buyer", "seller", "2024-01-01 10:00:00"));
        dao.insert(message("g2", "seller", "buyer", "2024-01-01 10:01:00"));
        dao.insert(message("g3", "buyer", "someone", "2024-01-01 10:02:00"));

        MessageChattingSC.Data.MessagePageData page = MessageIMDBService.getMessageLocList(7, "buyer", "seller", 0);
        assertEquals(2, page.getDataCount());
        Set<String> guids = new HashSet<String>();
        for (MessageIM msg : page.getDatas()) {
            guids.add(msg.getMessageGuid());
        }
        assertEquals(new HashSet<String>(Arrays.asList("g1", "g2")), guids);
    }
}
