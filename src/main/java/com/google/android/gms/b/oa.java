/*
 * Reads typed configuration values (Boolean, Integer, Long, String) by key from the gservices
 * content provider, falling back to a per-key default. A(Context) must run first, because it
 * installs the single shared reader that every instance queries. The typed factory methods each
 * return an instance bound to one key and default, and a() performs the lookup through the reader.
 * If the lookup throws SecurityException, a() repeats it under the process's own Binder identity.
 */
package com.google.android.gms.b;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;

import java.util.function.Function;

public abstract class oa<T> {
   private static final Object lock = new Object();
   private static FlagReader reader = null;
   private static int e = 0;
   private static String readGservicesPermission = "com.google.android.providers.gsf.permission.READ_GSERVICES";
   private T g = null;
   protected final String a;
   protected final T b;

   protected oa(String key, T defaultValue) {
      this.a = key;
      this.b = defaultValue;
   }

   /** Sets the reader once: flags come from the gservices provider, a row of name and value per key. */
   public static void a(Context context) {
      // The lock makes installation happen once: only the first call's ContentResolver is
      // captured, and every later call leaves the existing reader in place.
      synchronized (lock) {
         if (reader == null) {
            final ContentResolver resolver = context.getContentResolver();
            reader = new FlagReader() {
               private <T> T read(String key, T defaultValue, Function<String, T> parse) {
                  try (Cursor cursor = resolver.query(Uri.parse("content://com.google.android.gsf.gservices"), null, null, new String[]{key}, null)) {
                     // A missing cursor or an empty result yields null, as does a parser that
                     // rejects the text; any null result falls through to the default on the next
                     // line.
                     T value = cursor != null && cursor.moveToFirst() ? parse.apply(cursor.getString(1)) : null;
                     return value != null ? value : defaultValue;
                  } catch (NumberFormatException notANumber) {
                     return defaultValue;
                  }
               }

               public Boolean get(String key, Boolean defaultValue) {
                  // Matching ignores case, so "TRUE" maps to true. Any other text, such as "yes",
                  // maps to null and so to the default.
                  return read(key, defaultValue, value -> "true".equalsIgnoreCase(value) ? Boolean.TRUE : "false".equalsIgnoreCase(value) ? Boolean.FALSE : null);
               }

               public Integer get(String key, Integer defaultValue) {
                  return read(key, defaultValue, Integer::valueOf);
               }

               public Long get(String key, Long defaultValue) {
                  return read(key, defaultValue, Long::valueOf);
               }

               public String get(String key, String defaultValue) {
                  return read(key, defaultValue, value -> value);
               }
            };
         }
      }
   }

   public static oa<Integer> a(String key, Integer defaultValue) {
      return new oa<Integer>(key, defaultValue) {
         @Override
         protected Integer a(String key) {
            // This reads the key and default stored in the instance. Because this.b is statically
            // Integer here, the call resolves to the Integer overload of the reader. Reader is
            // null until a(Context) has run.
            return reader.get(this.a, this.b);
         }
      };
   }

   public static oa<Long> a(String key, Long defaultValue) {
      return new oa<Long>(key, defaultValue) {
         @Override
         protected Long a(String key) {
            return reader.get(this.a, this.b);
         }
      };
   }

   public static oa<String> a(String key, String defaultValue) {
      return new oa<String>(key, defaultValue) {
         @Override
         protected String a(String key) {
            return reader.get(this.a, this.b);
         }
      };
   }

   /**
    * The primitive default is autoboxed, so this.b is a non-null Boolean and the reader's fallback
    * is never null.
    */
   public static oa<Boolean> a(String key, boolean defaultValue) {
      return new oa<Boolean>(key, defaultValue) {
         @Override
         protected Boolean a(String key) {
            return reader.get(this.a, this.b);
         }
      };
   }

   /**
    * Calls the subclass lookup. On SecurityException it clears the calling identity, so the
    * provider sees this process rather than the IPC caller, and then retries once. The finally
    * block restores the identity even if the retry throws, and a second SecurityException
    * propagates to the caller.
    */
   public final T a() {
      try {
         return this.a(this.a);
      } catch (SecurityException securityException) {
         long identity = Binder.clearCallingIdentity();

         T value;
         try {
            value = this.a(this.a);
         } finally {
            Binder.restoreCallingIdentity(identity);
         }

         return value;
      }
   }

   protected abstract T a(String key);

    /**
     * The overloads are chosen by the static type of the default argument, which is why each
     * factory's anonymous subclass passes a concretely typed this.b.
     */
    private interface FlagReader {
        Boolean get(String key, Boolean defaultValue);

        Integer get(String key, Integer defaultValue);

        Long get(String key, Long defaultValue);

        String get(String key, String defaultValue);
    }
}
