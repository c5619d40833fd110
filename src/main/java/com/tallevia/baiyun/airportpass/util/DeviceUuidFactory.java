/*
 * Gives the process one UUID that survives restarts. The private constructor reads it from
 * SharedPreferences, or creates and stores a random one, and getInstance builds that object once
 * under double-checked locking.
 */
package com.tallevia.baiyun.airportpass.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备标识：第一次使用时随机生成一个 UUID 存进 SharedPreferences "device_uuid"（key "device_uuid"），
 * 以后一直返回同一个值，直到卸载或清除应用数据。登录请求里的 deviceId 就是它。
 */
public class DeviceUuidFactory {
    private static final String PREFS_FILE = "device_uuid";
    /**
     * The preferences file name and the key inside it use the same string.
     */
    private static final String PREFS_DEVICE_ID = "device_uuid";

    private static volatile DeviceUuidFactory instance;

    private final UUID uuid;

    private DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        UUID stored = null;
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (id != null) {
            try {
                stored = UUID.fromString(id);
            } catch (IllegalArgumentException e) {
                // 存的值坏了，重新生成
                e.printStackTrace();
            }
        }
        if (stored == null) {
            stored = UUID.randomUUID();
            // commit() writes synchronously, so the new id is on disk before it is first returned.
            prefs.edit().putString(PREFS_DEVICE_ID, stored.toString()).commit();
        }
        uuid = stored;
    }

    public static DeviceUuidFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceUuidFactory.class) {
                if (instance == null) {
                    // The application context is kept so that an activity passed in is not held by
                    // the singleton; if getApplicationContext returns null, the given context is
                    // used.
                    Context app = context.getApplicationContext();
                    instance = new DeviceUuidFactory(app != null ? app : context);
                }
            }
        }
        return instance;
    }

    /**
     * 本机的固定 UUID，toString() 形如 "3f2b8c1e-...-..."。
     */
    public UUID getDeviceUuid() {
        return uuid;
    }
}
