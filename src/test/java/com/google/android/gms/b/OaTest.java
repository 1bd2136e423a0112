/*
 * Registers Flags as a content provider under the gservices authority, fills its static map, then
 * checks what oa.a(key, default).a() gives for each key. One test expects served values back in
 * the type of the default: integer, long, boolean or string. The other expects the default
 * whenever a key is absent or its text does not read as that type. Before each test serveFlags
 * clears the map, registers the provider and then passes the application to oa.a.
 */
package com.google.android.gms.b;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OaTest {

    /** Plays the gservices provider of the host these machines lack: a row of name and value per known key. */
    public static class Flags extends ContentProvider {
        /**
         * Static so that values put by a test reach the provider instance Robolectric creates;
         * cleared before each test so one test's keys never reach the next.
         */
        static final Map<String, String> values = new HashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"name", "value"});
            // Only the first selection argument is read as the key, and uri, projection and
            // selection are ignored. An unknown key gives a cursor with the two columns and no
            // rows, and a null selectionArgs throws.
            if (values.containsKey(selectionArgs[0])) {
                cursor.addRow(new Object[] {selectionArgs[0], values.get(selectionArgs[0])});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void serveFlags() {
        Flags.values.clear();
        Robolectric.setupContentProvider(Flags.class, "com.google.android.gsf.gservices");
        oa.a(RuntimeEnvironment.getApplication());
    }

    @Test
    public void flagsReadBackTyped() {
        Flags.values.put("count", "42");
        // 9000000000 is above Integer.MAX_VALUE (2147483647), so it can only come back through the
        // long default.
        Flags.values.put("size", "9000000000");
        Flags.values.put("enabled", "true");
        Flags.values.put("name", "gservices");

        assertEquals(Integer.valueOf(42), oa.a("count", 1).a());
        assertEquals(Long.valueOf(9000000000L), oa.a("size", 1L).a());
        assertEquals(Boolean.TRUE, oa.a("enabled", false).a());
        assertEquals("gservices", oa.a("name", "none").a());
    }

    @Test
    public void missingOrUnparsableFlagsGiveTheDefault() {
        Flags.values.put("count", "many");
        // With a true default, a "maybe" read as false would fail the assertion below, so only the
        // default passes.
        Flags.values.put("enabled", "maybe");

        assertEquals(Integer.valueOf(7), oa.a("count", 7).a());
        assertEquals(Boolean.TRUE, oa.a("enabled", true).a());
        // size and name were never put in this test and the map was cleared, so these keys are
        // absent.
        assertEquals(Long.valueOf(7L), oa.a("size", 7L).a());
        assertEquals("none", oa.a("name", "none").a());
    }
}
