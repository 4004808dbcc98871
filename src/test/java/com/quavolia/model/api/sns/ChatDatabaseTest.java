/*
 * Stores two conversations and three messages through ConversApi and MsgApi, then reads them back,
 * with no server involved. The reads cover lookup by client and conversation id, unread totals,
 * marking a conversation read, history order and paging. msg() builds a successful text message in
 * conv-1, from c2, for client c1, with the given update time.
 */
package com.quavolia.model.api.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quavolia.db.Convers;
import com.quavolia.db.Msg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatDatabaseTest {

    private static Msg msg(String content, long time) {
        Msg m = new Msg();
        m.setClientId("c1");
        m.setConversationId("conv-1");
        m.setSenderId("c2");
        m.setType(MsgApi.type_text);
        m.setContent(content);
        m.setState(MsgApi.state_success);
        m.setUpdateTime(time);
        return m;
    }

    @Test
    public void keepsAndFindsAConversationAndItsMessages() {
        Convers convers = new Convers();
        convers.setClientId("c1");
        convers.setConversationId("conv-1");
        convers.setOtherClientId("c2");
        convers.setUnReadCount(3);
        convers.setIsSilent(false);
        ConversApi.add(convers);
        Convers silent = new Convers();
        silent.setClientId("c1");
        silent.setConversationId("conv-2");
        silent.setUnReadCount(2);
        silent.setIsSilent(true);
        ConversApi.add(silent);

        assertEquals("c2", ConversApi.get("c1", "conv-1").getOtherClientId());
        // A client id with no stored conversation gives null.
        assertNull(ConversApi.get("c9", "conv-1"));
        // the silent conversation's unread messages don't count
        assertEquals(3, ConversApi.getUnReadCount("c1"));
        // Marks conv-1 read. Since conv-2 is silent, the total for c1 then falls to 0.
        ConversApi.read("c1", "conv-1");
        assertEquals(0, ConversApi.getUnReadCount("c1"));

        // The messages are added out of time order. getAll still returns "first" (1000) at index
        // 0, so it orders by update time, oldest first.
        MsgApi.add(msg("second", 2000));
        MsgApi.add(msg("first", 1000));
        MsgApi.add(msg("third", 3000));
        List<Msg> all = MsgApi.getAll("c1", "conv-1");
        assertEquals(3, all.size());
        assertEquals("first", all.get(0).getContent());
        // a page older than the third message, oldest first
        List<Msg> page = MsgApi.getByPage("c1", "conv-1", 3000, 1);
        assertEquals(1, page.size());
        assertEquals("second", page.get(0).getContent());
    }
}
