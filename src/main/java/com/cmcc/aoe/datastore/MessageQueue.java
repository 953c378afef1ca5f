/*
 * Keeps a bounded FIFO of QueuedMessage objects in a Vector whose own monitor guards every access
 * and also carries the wait/notify signal. Producers call enqueue, which refuses once 20 messages
 * are held and wakes threads blocked in awaitMessage; consumers read the head with peek and drop
 * it with dequeue, or remove entries by identity, msgId, packet msgId or packet action. Lookups
 * scan front to back and act on the first match, except removeByAction, which removes every match.
 */
package com.cmcc.aoe.datastore;

import com.cmcc.aoe.registry.PushTask;
import com.cmcc.aoe.util.Log;

import java.util.Iterator;
import java.util.Vector;

/**
 * 消息队列，排队消息体。
 */
public final class MessageQueue {

    /**消息列表最大值（20）*/
    private static final int MAX_QUEUE_LENGTH = 20;
    /**
     * Insertion order is queue order: index 0 is the head.
     */
    private Vector messages;

    public MessageQueue()
    {
        messages = new Vector();
    }

    /**
     * 添加排队消息
     * @param paramQueuedMsg 将要添加的排队消息
     * @return 若消息未增加到列表中（满），则返回false
     */
    public final boolean enqueue(QueuedMessage paramQueuedMsg)
    {
    	synchronized(messages)
    	{
            if(messages.size() < MAX_QUEUE_LENGTH)
            {
                boolean result = messages.add(paramQueuedMsg);
                // Wakes every thread blocked in awaitMessage on this same monitor.
                messages.notifyAll();
                return result;
            }
            else
            {
                return false;
            }
    	}
    }

    /**
     * 删除排队消息的第一个元素
     * @return 若消息未删除（空），则返回false
     */
    public final boolean dequeue()
    {
    	synchronized(messages)
        {
            if(messages.size() > 0)
            {
                // Also returns false if the removed head was null, since enqueue accepts null.
                if(messages.remove(0) == null)
                    return false;
                else
                    return true;
            }
            return false;
        }
    }

    /**
     * 移除消息
     * @param qMessage 将要移除的消息
     * @return 若消息未移除（无），则返回false
     */
    public final boolean remove(QueuedMessage qMessage)
    {
        synchronized(messages)
        {
            // Vector.remove uses equals, which QueuedMessage does not override, so only that exact
            // instance is removed, first occurrence only.
            return messages.remove(qMessage);
        }
    }
    
    /**
     * 移除消息
     * @param msgId 将要移除的消息的msgId
     * @return 若消息未移除（无），则返回false
     */
    public final boolean removeByMsgId(String msgId)
    {
        synchronized(messages)
        {
        	QueuedMessage qMessage = null;
        	for(int i=0 ; i<messages.size() ; i++)
        	{
        		qMessage = (QueuedMessage) messages.get(i);
        		// Entries with a null msgId are skipped, and a null argument matches nothing.
        		if(qMessage.msgId!=null && qMessage.msgId.equals(msgId))
        			return messages.remove(qMessage);
        		
        	}
        	return false;
        }
    }

    /**
     * 移除消息
     * @param packetId 将要移除的消息的 packetId
     * @return 若消息未移除（无），则返回false
     */
    public final boolean removeByPacketId(String packetId)
    {
        synchronized(messages)
        {
        	QueuedMessage qMessage = null;
        	for(int i=0 ; i<messages.size() ; i++)
        	{
        		qMessage = (QueuedMessage) messages.get(i);
        		if(qMessage!=null)
        		{
        			// Matches on the packet's own msgId, not on QueuedMessage.msgId, and removes
        			// only the first match.
        			if(qMessage.packet!=null && qMessage.packet.msgId.equals(packetId))
                	{
        				boolean result = messages.remove(qMessage);
        				Log.w("AoiMsgQueue", " remove msg, now msg size:"+messages.size());
        				return result;
                	}
        		}
        	}
        	
        	return false;
        }
    }

    /**
     * 移除某类任务（如 reg、uninstallApp）的全部消息
     * @param action 任务类型
     */
    public final void removeByAction(String action)
    {
        synchronized(messages)
        {
            for(Iterator iterator = messages.iterator(); iterator.hasNext();)
            {
                QueuedMessage qMessage = (QueuedMessage)iterator.next();
                // action must be non-null; removal goes through the iterator so the scan stays
                // valid while entries are deleted.
                if(qMessage.packet != null && action.equals(qMessage.packet.action))
                    iterator.remove();
            }
        }
    }

    /**
     * 获取排队消息的首个元素
     * @return 首个元素值，若无则返回null
     */
    public final QueuedMessage peek()
    {
        QueuedMessage queuedMessage;
        synchronized(messages)
        {
            if(messages.size() > 0)
                queuedMessage = (QueuedMessage)messages.firstElement();
            else
                queuedMessage = null;
        }
        return queuedMessage;
    }

    /**
     * 获取排队消息列表的消息数
     * @return 消息数
     */
    public final int size()
    {
        synchronized(messages)
        {
            return messages.size();
        }
    }

    /**
     * 获取排队消息列表
     * @return 消息列表的值
     */
    public final Vector getMessages()
    {
        Vector vector;
        synchronized(messages)
        {
            // Returns the live internal Vector, not a copy; the lock covers only the read, so a
            // caller iterating it has to synchronize on it.
            vector = messages;
        }
        return vector;
    }

    /**
     * 等待新消息加入队列
     * @throws InterruptedException
     */
    public final void awaitMessage()
        throws InterruptedException
    {
        synchronized(messages)
        {
            // Returns after an enqueue notifyAll, an interrupt or a spurious wakeup, so a caller
            // still has to check peek or size afterwards.
            messages.wait();
        }
    }

    /**
     * 判断消息列表是否已满（20）
     * @return 已满则返回true,否则返回false
     */
    public final boolean isFull()
    {
        // Takes the lock separately from enqueue, so the answer can change before a later enqueue,
        // which rechecks the limit itself.
        return size() >= MAX_QUEUE_LENGTH;
    }

    /**
     * 判断消息中是否有其他消息（根据sessionId）
     * @param sessionid 其他消息的sessionId
     * @return 若有则返回true,否则false
     */
    public final boolean containsSession(String sessionid)
    {
        QueuedMessage queuedMessage;
        // Iterates under the Vector's lock.
        synchronized(messages)
        {
        for(Iterator iterator = messages.iterator(); iterator.hasNext();)
        {
            queuedMessage = (QueuedMessage)iterator.next();
            // Compares the packet's appId with the given id; messages without a packet are
            // skipped.
            if(queuedMessage.packet != null && queuedMessage.packet.appId.equals(sessionid))
            {
                return true;
            }
        }
        }
        return false;
    }
    
    /**
     * 根据msgId，获取其他消息
     * @param msgId other msgId
     * @return QueuedMessage
     */
    public final QueuedMessage findByMsgId(String msgId)
    {
        // Iterates under the lock, as containsSession does; returns the first match or null.
        synchronized(messages)
        {
        for(Iterator iterator = messages.iterator(); iterator.hasNext();)
        {
        	QueuedMessage queuedMessage = (QueuedMessage)iterator.next();
            if(queuedMessage.msgId!=null && queuedMessage.msgId.equals(msgId))
            {
                return queuedMessage;
            }
        }
        }
        return null;
    }
}
