// Stand-in for the Realm Java API (the Realm engine is native and cannot load on a JVM): each
// instance holds the objects of the configured file, stored with Gson as JSON keyed by class name.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.annotations.PrimaryKey;

public class Realm {
    private static final Gson sGson = new Gson();
    // Instances are opened on several threads; file reads and writes take turns.
    private static final Object sFileLock = new Object();
    static Context sContext;
    private static RealmConfiguration sDefaultConfiguration;

    private final File mFile;
    private final JsonObject mData;
    // Objects parsed from mData, per class, on first use.
    private final Map<Class<?>, List<?>> mObjects = new HashMap<>();
    private boolean mClosed;

    private Realm(File file) {
        mFile = file;
        mData = read(file);
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        sDefaultConfiguration = configuration;
    }

    /**
     * Opens a new instance with the file's current content.
     */
    public static Realm getDefaultInstance() {
        return new Realm(sDefaultConfiguration.mFile);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(objects(clazz));
    }

    /**
     * Changes are made on the stored objects themselves; commitTransaction writes them.
     */
    public void beginTransaction() {
    }

    /**
     * Writes this instance's objects of each class it used back to the file.
     */
    public void commitTransaction() {
        synchronized (sFileLock) {
            JsonObject data = read(mFile);
            for (Map.Entry<Class<?>, List<?>> entry : mObjects.entrySet()) {
                data.add(entry.getKey().getName(), sGson.toJsonTree(entry.getValue()));
            }
            mFile.getParentFile().mkdirs();
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(mFile), "UTF-8")) {
                sGson.toJson(data, writer);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Replaces the stored object with the same @PrimaryKey value, or adds it, and returns it.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        List<E> list = objects((Class<E>) object.getClass());
        String key = primaryKey(object.getClass());
        Object id = getField(object, key);
        for (int i = 0; i < list.size(); i++) {
            if (same(id, getField(list.get(i), key))) {
                list.set(i, object);
                return object;
            }
        }
        list.add(object);
        return object;
    }

    public void close() {
        mClosed = true;
    }

    public boolean isClosed() {
        return mClosed;
    }

    @SuppressWarnings("unchecked")
    private <E> List<E> objects(Class<E> clazz) {
        List<E> list = (List<E>) mObjects.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            JsonElement stored = mData.get(clazz.getName());
            if (stored != null) {
                for (JsonElement element : stored.getAsJsonArray()) {
                    list.add(sGson.fromJson(element, clazz));
                }
            }
            mObjects.put(clazz, list);
        }
        return list;
    }

    private static JsonObject read(File file) {
        synchronized (sFileLock) {
            if (!file.exists()) {
                return new JsonObject();
            }
            try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static String primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field.getName();
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no @PrimaryKey field");
    }

    static Object getField(Object object, String name) {
        try {
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
