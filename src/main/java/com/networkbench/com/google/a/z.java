/*
 * Generic helper for one key/value entry of a map field. It holds the key type, the value type and
 * their defaults in an a_2 that entries reuse. The write path emits a header with the caller's
 * field number and 2, then the combined size of key and value, then the two fields. The size
 * method adds up the same three parts, so the two must change together. The read paths start from
 * the default key and value and overwrite them as matching tags arrive, stopping at tag 0 or when
 * input.b returns false for an unknown tag.
 */
package com.networkbench.com.google.a;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.Map;

public class z<K, V> {
    private static final int a = 1;
    private static final int b = 2;
    private final a_2<K, V> c;
    private final K d;
    private final V e;

    // Key and value types of the entry together with their default values
    static class a_2<K, V> {
        public final at.a_2 a;
        public final K b;
        public final at.a_2 c;
        public final V d;

        public a_2(at.a_2 keyType, K defaultKey, at.a_2 valueType, V defaultValue) {
            this.a = keyType;
            this.b = defaultKey;
            this.c = valueType;
            this.d = defaultValue;
        }
    }

    private z(at.a_2 keyType, K defaultKey, at.a_2 valueType, V defaultValue) {
        this.c = new a_2<>(keyType, defaultKey, valueType, defaultValue);
        this.d = defaultKey;
        this.e = defaultValue;
    }

    private z(a_2<K, V> metadata, K key, V value) {
        this.c = metadata;
        this.d = key;
        this.e = value;
    }

    public K a() {
        return this.d;
    }

    public V b() {
        return this.e;
    }

    public static <K, V> z<K, V> a(at.a_2 keyType, K defaultKey, at.a_2 valueType, V defaultValue) {
        // A helper made here carries the defaults as its own key and value.
        return new z<>(keyType, defaultKey, valueType, defaultValue);
    }

    // Writes the key as field 1 and the value as field 2
    static <K, V> void a(i output, a_2<K, V> metadata, K key, V value) throws IOException {
        o.a(output, metadata.a, 1, key);
        o.a(output, metadata.c, 2, value);
    }

    // Serialized size of the key and value fields
    static <K, V> int a(a_2<K, V> metadata, K key, V value) {
        return o.a(metadata.a, 1, key) + o.a(metadata.c, 2, value);
    }

    // Reads one field value of the given type
    static <T> T a(h input, n extensionRegistry, at.a_2 type, T defaultInstance) throws IOException {
        switch (type) {
            case MESSAGE:
                // The incoming value is cast to ab, so a MESSAGE-typed key or value must be an ab.
                ab.a_2 subBuilder = ((ab) defaultInstance).ag();
                input.a(subBuilder, extensionRegistry);
                return (T) subBuilder.Z();
            case ENUM:
                // Enum values come back as boxed Integer numbers, not as enum constants.
                return (T) Integer.valueOf(input.r());
            case GROUP:
                // A GROUP type fails with an unchecked RuntimeException rather than an
                // IOException.
                throw new RuntimeException("Groups are not allowed in maps.");
            default:
                return (T) o.a(input, type, true);
        }
    }

    // Writes the entry as a length-delimited field
    public void a(i output, int fieldNumber, K key, V value) throws IOException {
        // Order matters: header, then the size of key plus value, then the fields. a(int, K, V)
        // must count exactly these parts.
        output.a(fieldNumber, 2);
        output.d(a(this.c, key, value));
        a(output, this.c, key, value);
    }

    public int a(int fieldNumber, K key, V value) {
        return i.i(fieldNumber) + i.p(a(this.c, key, value));
    }

    public Map.Entry<K, V> a(g bytes, n extensionRegistry) throws IOException {
        return a(bytes.j(), this.c, extensionRegistry);
    }

    static <K, V> Map.Entry<K, V> a(h input, a_2<K, V> metadata, n extensionRegistry) throws IOException {
        K key = metadata.b;
        V value = metadata.d;
        while (true) {
            int tag = input.a();
            // Tag 0 ends the entry, and fields never seen keep their defaults; input holding only
            // field 2 returns the default key with the read value.
            if (tag == 0) {
                return new AbstractMap.SimpleImmutableEntry<>(key, value);
            }
            if (tag == at.a(1, metadata.a.b())) {
                // A repeated key or value field replaces the earlier one, so the last occurrence
                // wins.
                key = a(input, extensionRegistry, metadata.a, key);
            } else if (tag == at.a(2, metadata.c.b())) {
                value = a(input, extensionRegistry, metadata.c, value);
            } else if (!input.b(tag)) {
                return new AbstractMap.SimpleImmutableEntry<>(key, value);
            }
        }
    }

    // Reads a length-delimited entry and puts it into the map
    public void a(aa<K, V> map, h input, n extensionRegistry) throws IOException {
        // The entry length is read first and passed to e; the value e returns is kept and handed
        // back to f after the loop.
        int length = input.w();
        int oldLimit = input.e(length);
        K key = this.c.b;
        V value = this.c.d;
        while (true) {
            int tag = input.a();
            if (tag == 0) {
                break;
            } else if (tag == at.a(1, this.c.a.b())) {
                key = a(input, extensionRegistry, this.c.a, key);
            } else if (tag == at.a(2, this.c.c.b())) {
                value = a(input, extensionRegistry, this.c.c, value);
            } else if (!input.b(tag)) {
                break;
            }
        }
        input.a(0);
        input.f(oldLimit);
        // The entry is put even when the key or value field was absent, using the defaults in its
        // place.
        map.put(key, value);
    }

    a_2<K, V> c() {
        return this.c;
    }
}
