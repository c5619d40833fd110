/*
 * Process-wide object store held in one static HashMap, with every read and write synchronized on
 * that map.
 */
package com.tallevia.baiyun.airportpass.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 内存缓存，只在进程存活期间有效（进程被杀后清空）。需要持久保存的文本用 CacheUtils。
 * 读写可以在任意线程。
 */
public class LocalCache {
    /**
     * The map doubles as the lock. Entries leave only through put with a null value, so they stay
     * until the process ends.
     */
    private static final Map<String, Object> CACHE = new HashMap<>();

    /**
     * 保存对象，同一个 key 会覆盖旧值；value 为 null 时删除该 key。
     */
    public static void put(String key, Object value) {
        synchronized (CACHE) {
            if (value == null) {
                CACHE.remove(key);
            } else {
                CACHE.put(key, value);
            }
        }
    }

    /**
     * 取出对象，没有缓存时返回 null。调用方按存入时的类型强转。
     */
    public static Object get(String key) {
        synchronized (CACHE) {
            return CACHE.get(key);
        }
    }
}
