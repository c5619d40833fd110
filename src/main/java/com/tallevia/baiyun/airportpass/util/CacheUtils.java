/*
 * Persists text per key as a UTF-8 file under the app's files/text_cache directory, with cacheFile
 * URL-encoding the key into the file name. saveTextCache writes a .tmp file and renames it over
 * the target, and getTextFromCache reads the whole file back. Both run under one static LOCK, so
 * within the process a read never sees a write half done. Missing or unreadable entries read as an
 * empty string.
 */
package com.tallevia.baiyun.airportpass.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 文本持久缓存：每个 key 一个文件，放在 files/text_cache/ 下（不用 SharedPreferences，
 * 因为机场列表这类 JSON 很大）。应用重启后仍然有效，卸载或清除数据后消失。
 * 用到的 key：topNews、机场代码_typeId、cache_airport_text、cache_airport_inter_text、signInDate、shoppingCart_openId。
 */
public class CacheUtils {
    private static final String DIR_NAME = "text_cache";
    /**
     * One lock covers all keys, so reads and writes of different keys also wait for each other.
     */
    private static final Object LOCK = new Object();

    /**
     * 保存文本，覆盖同 key 的旧内容；text 为 null 时删除该缓存。先写临时文件再改名，
     * 写到一半被打断也不会留下半截内容。可以在后台线程调用。
     */
    public static void saveTextCache(Context context, String key, String text) {
        synchronized (LOCK) {
            File file = cacheFile(context, key);
            if (text == null) {
                // Deleting a file that does not exist just returns false, so clearing an absent
                // key is harmless.
                file.delete();
                return;
            }
            File tmp = new File(file.getPath() + ".tmp");
            OutputStream out = null;
            try {
                out = new FileOutputStream(tmp);
                out.write(text.getBytes(StandardCharsets.UTF_8));
                out.close();
                // Set to null after a successful close so the finally block does not close the
                // stream a second time.
                out = null;
                // If the rename fails, for example where the target must not already exist, the
                // old file is deleted and the rename is tried once more.
                if (!tmp.renameTo(file)) {
                    file.delete();
                    tmp.renameTo(file);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // On a write error the partial .tmp file is removed and the previously cached
                // value stays in place.
                tmp.delete();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 读取文本，没有缓存或读取失败时返回 ""。
     */
    public static String getTextFromCache(Context context, String key) {
        synchronized (LOCK) {
            File file = cacheFile(context, key);
            if (!file.exists()) {
                return "";
            }
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
                // All bytes are gathered before decoding, so a UTF-8 character split across two
                // 8192-byte reads is not broken.
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * key 里可能有 "/" 等字符（如 openId），编码后再做文件名。
     */
    private static File cacheFile(Context context, String key) {
        File dir = new File(context.getApplicationContext().getFilesDir(), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name;
        try {
            // Example: the key "a/b" becomes the file name "a%2Fb", and a null key becomes "null".
            name = URLEncoder.encode(String.valueOf(key), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            name = String.valueOf(key.hashCode());
        }
        return new File(dir, name);
    }
}
