/*
 * Buffers events in memory as a queue of batches of at most 20 events each, with a per-batch
 * memory budget. Callers push single events or lists, each event with a memory length, and
 * AppCache appends them to the newest batch, opening a new batch whenever that batch refuses. pop
 * hands back the oldest batch whole, and drainAll flattens every batch and resets the counters.
 * The outer class only delegates to one AppCache and shares maxMemSize, appName and logTag with
 * both inner classes, whose count and memSize totals stay equal to the sums over the queued
 * batches.
 */
package com.vivo.analytics.core.event;

import com.vivo.analytics.core.log.LogUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件队列缓存 : ${link #EventBatch} 保存若干固定大小的事件 , ${link #AppCache} 保存对应app发生的事件属于哪一个列表
 * 做一个双进单出的特殊队列缓冲 , push方向入队的都是事件 , pop方向出队是事件 and/or 事件列表
 */
public class EventCache<T> {
    /**
     * Event capacity of every batch created by AppCache.
     */
    private final static int DEFAULT_BATCH_SIZE = 20 ;
    /**
     * Initial value of maxMemSize, the per-batch memory ceiling that EventBatch.add checks when
     * limitMemory is set.
     */
    private final static int DEFAULT_MAX_MEM_SIZE = 500000 ;
    private final static String TAG_PREFIX = "EventCache-" ;
    private int maxMemSize = DEFAULT_MAX_MEM_SIZE ;
    private String appName ;
    private String logTag ;
    /**
     * Sole store behind the public methods, created by the public constructor.
     */
    private AppCache appCache ;

    public EventCache(String appName , String logTag) {
        this.appName = appName ;
        this.logTag = logTag ;
        appCache = new AppCache() ;
    }

    private EventCache() {
        logTag = TAG_PREFIX ;
        appName = "" ;
    }


    /**
     * Keeps the batch queue together with running totals, so size and getMemSize answer without
     * walking the batches.
     */
    public class AppCache {
        private int memSize = 0 ;

        private int count = 0 ;

        /**
         * Head holds the oldest batch, which pop takes first; only the tail batch receives new
         * events.
         */
        private ArrayDeque<EventBatch> batches = new ArrayDeque<>() ;

        private AppCache() {
        }

        public String getName(){
            return appName ;
        }

        public void add(T event ,int len){
            EventBatch holder = null;
            // The short-circuit sets holder only when the queue is not empty. The tail refuses
            // when it already has 20 events or when the memory budget would be exceeded. A fresh
            // batch always accepts its first event because its memSize is 0, so even a len above
            // maxMemSize is stored.
            if(batches.isEmpty() || !(holder = batches.getLast()).add(event , len)){    // 新插入 或 新增列表
                holder = new EventBatch(true, DEFAULT_BATCH_SIZE) ;
                holder.add(event , len) ;
                batches.addLast(holder);
                if (LogUtil.DEBUG){
                    LogUtil.debug(logTag , appName + " , insert new list, current has  " + batches.size() + " list ");
                }
            }
                // Totals grow the same way whether the event went into the tail or into a new
                // batch.
                count ++ ;
                memSize += len ;
                if (LogUtil.DEBUG){
                    LogUtil.debug(logTag ,"add event in app : " + appName + " , current count : " + count + " , current mem : " + memSize);
                }
        }

        /**
         * Charges every event in the list the same len, so count grows by events.size() and
         * memSize by len times that size.
         */
        public void addAll(List<T> events , int len){
            // Guarantees a tail for getLast in the loop; with an empty list and an empty queue
            // this still leaves one empty batch behind.
            if (batches.isEmpty()){
                EventBatch holder = new EventBatch(true , DEFAULT_BATCH_SIZE) ;
                batches.addLast(holder);
            }
            EventBatch holder = null ;
            for (T event : events){
                if(!(holder = batches.getLast()).add(event ,len)){ // 新列表
                    holder = new EventBatch(true , DEFAULT_BATCH_SIZE) ;
                    holder.add(event , len) ;
                    batches.addLast(holder);
                    if(LogUtil.DEBUG){
                        LogUtil.debug(logTag , appName + " , insert new list, current has  " + batches.size() + " list "  );
                    }
                }
                    count = count + 1 ;
                    memSize = memSize + len ;
            }
            if(LogUtil.DEBUG){
                LogUtil.debug(logTag ,"add events in app : " + appName + " , current count : " + count + " , current mem : " + memSize);
            }
        }

        /**
         * Removes and returns the oldest batch's own list. For example, 45 events fill batches of
         * 20, 20 and 5, and the first pop returns 20 and leaves count at 25.
         */
        public List<T> pop(){
            // An empty cache yields a new empty list instead of touching the deque.
            if (count == 0){
                return new ArrayList<>(0) ;
            }
            EventBatch batch = batches.pop() ;
            // Subtracts the batch's own size and memory so the totals keep matching the remaining
            // batches.
            count -= batch.getEvents().size() ;
            memSize -= batch.getMemSize() ;
            if (LogUtil.DEBUG){
                LogUtil.debug(logTag , "pop " + batch.getEvents().size() + " cache from app : " + appName + " , release mem : " + batch.getMemSize() + " , still has : " + count + " , current mem :" + memSize);
            }
            return batch.getEvents() ;
        }

        /**
         * Concatenates the batches from oldest to newest, so events come out in insertion order;
         * 20 is only the initial capacity.
         */
        public List<T> drainAll(){
            List<T> result = new ArrayList<>(DEFAULT_BATCH_SIZE) ;
            for(EventBatch batch : batches){
                result.addAll(batch.getEvents()) ;
            }
            if (LogUtil.DEBUG){
                LogUtil.debug(logTag , "pop " + count + " cache from app : " + appName + "release mem : " + memSize);
            }
            // Clearing and zeroing together keeps the totals consistent with the now empty queue.
            batches.clear();
            count = 0 ;
            memSize = 0 ;
            return result;
        }
        /* 缓存中事件的个数 */
        public int size(){
            return count ;
        }
        /* 列表中所有元素占用内存之和 */
        public int getMemSize(){
            return memSize ;
        }
    }

    /**
     * Bounded list of events that records the sum of their lengths and can refuse an add.
     */
    public class EventBatch {

        private final boolean limitMemory ;

        private final int capacity ;

        private int memSize = 0 ;
        /*保存列表中的每一个元素*/
        private final List<T> events  ;

        public EventBatch(boolean limitMemory , int capacity){
            this.limitMemory =limitMemory ;
            this.capacity = capacity ;
            // Caps the initial list allocation at 32 even when capacity is larger; with capacity
            // 20 it allocates 20.
            events = new ArrayList<>(Math.min(capacity, 32));
        }

        /**
         * Returns false without storing when the batch is full, or when limitMemory is set and the
         * sum would pass maxMemSize. For example, memSize 400000 plus 150000 gives 550000, above
         * 500000, so it is refused.
         */
        public boolean add(T t , int memSize){
            if(events.size() < capacity ){
                if (limitMemory){
                    // The memSize != 0 test lets an empty batch take one event of any size, so a
                    // batch can never refuse forever.
                    if(this.memSize !=0 && this.memSize + memSize > maxMemSize){
                        return false ;
                    }
                }
                events.add(t);
                this.memSize += memSize ;
                if(LogUtil.DEBUG){
                    LogUtil.debug(logTag ," List add one event , current count : "  + events.size() + " , current memSize : " + this.memSize);
                }
                return true ;
            }else {
                return false ;
            }
        }

        public List<T> getEvents(){
            return events ;
        }

        public int getMemSize(){
            return memSize ;
        }

    }
    /**
     * 添加元素
     */
    public void add (T event , int len){
        // Each delegating method forwards to the single AppCache, which does all the bookkeeping.
        appCache.add(event , len);
    }

    public void addAll(List<T> events , int len){
        appCache.addAll(events , len);
    }
    /**
     * 在app方向取出一个事件列表
     * @return  event List
     */
    public List<T> pop(){
        return appCache.pop() ;
    }

    /**
     * 返回整个列表中所有的事件
     * @return list of event
     */
    public List<T> drainAll (){
        return appCache.drainAll();
    }
    /**
     * 返回整个缓冲中所有事件的个数
     */
    public int size(){
        return appCache.size();
    }

    public int getMemSize(){
        return appCache.getMemSize() ;
    }

}
