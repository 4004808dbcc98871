/*
 * Stand-in for LeanCloud IM's com.avos.avoscloud.im.v2.AVIMMessageManager (chat service, can't
 * be had here; see AVIMClient). Messages received by an open AVIMClient go, on the main
 * looper, to every handler registered for the nearest class of the message (its own class,
 * else AVIMTypedMessage, else AVIMMessage), as in the SDK.
 */
package com.avos.avoscloud.im.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AVIMMessageManager {

    private static final Map<Class<? extends AVIMMessage>, Set<MessageHandler<?>>> sHandlers =
            new HashMap<Class<? extends AVIMMessage>, Set<MessageHandler<?>>>();

    public static void registerMessageHandler(Class<? extends AVIMMessage> clazz, MessageHandler<?> handler) {
        if (clazz == null || handler == null) {
            return;
        }
        synchronized (sHandlers) {
            Set<MessageHandler<?>> handlers = sHandlers.get(clazz);
            if (handlers == null) {
                handlers = new LinkedHashSet<MessageHandler<?>>();
                sHandlers.put(clazz, handlers);
            }
            handlers.add(handler);
        }
    }

    public static void unregisterMessageHandler(Class<? extends AVIMMessage> clazz, MessageHandler<?> handler) {
        synchronized (sHandlers) {
            Set<MessageHandler<?>> handlers = sHandlers.get(clazz);
            if (handlers != null) {
                handlers.remove(handler);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static void dispatchMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
        Class<?> clazz = message.getClass();
        while (clazz != null && AVIMMessage.class.isAssignableFrom(clazz)) {
            List<MessageHandler<?>> handlers;
            synchronized (sHandlers) {
                Set<MessageHandler<?>> registered = sHandlers.get(clazz);
                handlers = registered == null ? null : new ArrayList<MessageHandler<?>>(registered);
            }
            if (handlers != null && !handlers.isEmpty()) {
                for (MessageHandler handler : handlers) {
                    handler.onMessage(message, conversation, client);
                }
                return;
            }
            clazz = clazz.getSuperclass();
        }
    }
}
