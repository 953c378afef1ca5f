/*
 * Holds a process-wide queue of McsOperation objects in a ConcurrentLinkedQueue, so append,
 * remove, list and clean can be called from several threads without extra locking.
 */
package com.huawei.mcs.base;

import com.huawei.mcs.api.base.McsOperation;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * <br>
 * 类描述: MCS任务队列
 */
public final class McsTask
{
    private static ConcurrentLinkedQueue<McsOperation> operationList = new ConcurrentLinkedQueue<McsOperation>();
    
    /**
     * <br>功能简述: 获取全部McsOperation列表
     * @return 当前队列中的全部操作
     */
    public static McsOperation[] list()
    {
        // The array is sized by a separate size() call. If the queue shrinks in between, the
        // result carries a trailing null; if it grows, a larger array is returned.
        return operationList.toArray(new McsOperation[operationList.size()]);
    }
    
    /**
     * <br>功能简述: 添加某个McsOperation到队列
     * @param operation 要添加的操作
     */
    public static void append(McsOperation operation)
    {
        operationList.add(operation);
    }
    
    /**
     * <br>功能简述: 从队列移除某个McsOperation
     * @param operation 要移除的操作
     */
    public static void remove(McsOperation operation)
    {
        // Removes one element equal to the operation, so an operation appended twice stays in the
        // queue once.
        operationList.remove(operation);
    }
    
    /**
     * <br>功能简述: 清空McsOperation队列
     */
    public static void clean()
    {
        McsOperation operation = null;
        Iterator<McsOperation> iter = operationList.iterator();
        
        while (iter.hasNext())
        {
            operation = iter.next();
            // The iterator is weakly consistent, so removing while iterating does not throw, and
            // operations appended during the loop may survive.
            operationList.remove(operation);
        }
    }
}
