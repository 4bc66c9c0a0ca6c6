/*
 * Persists SDK settings for each app key, plus a numeric index for each key, in one private
 * SharedPreferences file named "MySharedPrefs". initPrefs must run first, because it stores the
 * preferences in the static PREFS and every other method throws
 * UninitializedPropertyAccessException while PREFS is null. saveConfig writes four entries under
 * keys built as appKey plus a suffix, and loadConfig reads the same keys back into a Quadruple,
 * using defaults for missing ones. assignIndex stores its index under the bare appKey in the same
 * file, so index entries and config entries share one key space.
 */
package sdkcore;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigPrefs {
  /**
   * Shared static handle set by initPrefs; all reads and writes go through it.
   */
  public static SharedPreferences PREFS;
  public static final ConfigPrefs INSTANCE = new ConfigPrefs();

  /**
   * Returns configVersion, batchSize, bufferSize and the decoded ak bytes, in the first to fourth
   * positions of the Quadruple.
   */
  public final Quadruple<String, Integer, Integer, byte[]> loadConfig(String appKey) {
    Intrinsics.checkParameterIsNotNull(appKey, "appKey");
    SharedPreferences sharedPreferences = PREFS;
    if (sharedPreferences == null) {
      Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
    }
    // A missing version reads as "", and the null check below also covers a stored null.
    String string = sharedPreferences.getString(appKey + "_configVersion", "");
    if (string == null) {
      string = "";
    }
    Intrinsics.checkExpressionValueIsNotNull(string, "sharedPreferences.getStr…configVersion\", \"\") ?: \"\"");
    SharedPreferences sharedPreferences2 = PREFS;
    if (sharedPreferences2 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
    }
    // batchSize and bufferSize both default to 20 when never saved.
    Integer valueOf = Integer.valueOf(sharedPreferences2.getInt(appKey + "_batchSize", 20));
    SharedPreferences sharedPreferences3 = PREFS;
    if (sharedPreferences3 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
    }
    Integer valueOf2 = Integer.valueOf(sharedPreferences3.getInt(appKey + "_bufferSize", 20));
    SharedPreferences sharedPreferences4 = PREFS;
    if (sharedPreferences4 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
    }
    String string2 = sharedPreferences4.getString(appKey + "_ak", null);
    // With no stored ak the result is a zero-length array, never null; a stored value is the
    // Base64 text written by saveConfig.
    byte[] ak = new byte[0];
    if (string2 != null) {
      ak = Base64.decode(string2, Base64.DEFAULT);
    }
    Intrinsics.checkExpressionValueIsNotNull(ak, "ak");
    return new Quadruple<>(string, valueOf, valueOf2, ak);
  }

  @SuppressLint({"CommitPrefEdits"})
  public final int assignIndex(String appKey) {
    int i;
    Intrinsics.checkParameterIsNotNull(appKey, "appKey");
    // Locking on the singleton makes the contains, count and write sequence atomic across callers
    // of this method, so two threads cannot both take the same new index.
    synchronized (this) {
      SharedPreferences sharedPreferences = PREFS;
      if (sharedPreferences == null) {
        Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
      }
      if (sharedPreferences.contains(appKey)) {
        SharedPreferences sharedPreferences2 = PREFS;
        if (sharedPreferences2 == null) {
          Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
        }
        i = sharedPreferences2.getInt(appKey, 0);
      } else {
        SharedPreferences sharedPreferences3 = PREFS;
        if (sharedPreferences3 == null) {
          Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
        }
        // The new index is the count of all entries plus one, and that count includes the config
        // entries that saveConfig writes. Example: in an empty file the first key gets 1; after
        // that key plus one saveConfig (four entries) the file holds 5 entries, so the next new
        // key gets 6.
        i = sharedPreferences3.getAll().size() + 1;
        SharedPreferences sharedPreferences4 = PREFS;
        if (sharedPreferences4 == null) {
          Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
        }
        SharedPreferences.Editor edit = sharedPreferences4.edit();
        edit.putInt(appKey, i);
        // apply updates the in-memory map at once and writes to disk in the background, so the
        // next getAll already sees this entry.
        edit.apply();
      }
    }
    return i;
  }

  public final void initPrefs(Application application) {
    Intrinsics.checkParameterIsNotNull(application, "application");
    SharedPreferences sharedPreferences = application.getSharedPreferences("MySharedPrefs", Context.MODE_PRIVATE);
    Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "application.getSharedPre…ME, Context.MODE_PRIVATE)");
    PREFS = sharedPreferences;
  }

  /**
   * All four entries go into one editor and are applied together; ak is stored as Base64 text
   * because SharedPreferences cannot hold raw bytes.
   */
  public final void saveConfig(String appKey, String configVersion, int batchSize, int bufferSize, byte[] ak) {
    Intrinsics.checkParameterIsNotNull(appKey, "appKey");
    Intrinsics.checkParameterIsNotNull(configVersion, "configVersion");
    Intrinsics.checkParameterIsNotNull(ak, "ak");
    SharedPreferences sharedPreferences = PREFS;
    if (sharedPreferences == null) {
      Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
    }
    SharedPreferences.Editor edit = sharedPreferences.edit();
    StringBuilder sb = new StringBuilder();
    sb.append(appKey);
    sb.append("_configVersion");
    edit.putString(sb.toString(), configVersion);
    StringBuilder sb2 = new StringBuilder();
    sb2.append(appKey);
    sb2.append("_batchSize");
    edit.putInt(sb2.toString(), batchSize);
    StringBuilder sb3 = new StringBuilder();
    sb3.append(appKey);
    sb3.append("_bufferSize");
    edit.putInt(sb3.toString(), bufferSize);
    String encodeToString = Base64.encodeToString(ak, Base64.DEFAULT);
    StringBuilder sb4 = new StringBuilder();
    sb4.append(appKey);
    sb4.append("_ak");
    edit.putString(sb4.toString(), encodeToString);
    edit.apply();
  }

  /**
   * Immutable holder for four values, with equality and hashing based on its contents.
   */
  public static final class Quadruple<A, B, C, D> {
    public final A first;
    public final D fourth;
    public final B second;
    public final C third;

    public Quadruple(A first, B second, C third, D fourth) {
      this.first = first;
      this.second = second;
      this.third = third;
      this.fourth = fourth;
    }

    public final A getFirst() {
      return this.first;
    }

    public final B getSecond() {
      return this.second;
    }

    public final C getThird() {
      return this.third;
    }

    public final D getFourth() {
      return this.fourth;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (!(obj instanceof Quadruple)) {
        return false;
      }
      Quadruple quadruple = (Quadruple) obj;
      // Each position is compared with Intrinsics.areEqual, which treats two nulls as equal; a
      // byte[] in a slot compares by array identity, not by content.
      if (!Intrinsics.areEqual(this.first, quadruple.first) || !Intrinsics.areEqual(this.second, quadruple.second) || !Intrinsics.areEqual(this.third, quadruple.third) || !Intrinsics.areEqual(this.fourth, quadruple.fourth)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      A a2 = this.first;
      int i = 0;
      // Builds ((h1 * 31 + h2) * 31 + h3) * 31 + h4, where a null slot contributes 0; int overflow
      // simply wraps.
      int hashCode = (a2 != null ? a2.hashCode() : 0) * 31;
      B b2 = this.second;
      int hashCode2 = (hashCode + (b2 != null ? b2.hashCode() : 0)) * 31;
      C c2 = this.third;
      int hashCode3 = (hashCode2 + (c2 != null ? c2.hashCode() : 0)) * 31;
      D d = this.fourth;
      if (d != null) {
        i = d.hashCode();
      }
      return hashCode3 + i;
    }

    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("Quadruple(first=");
      sb.append(this.first);
      sb.append(", second=");
      sb.append(this.second);
      sb.append(", third=");
      sb.append(this.third);
      sb.append(", fourth=");
      sb.append(this.fourth);
      sb.append(")");
      return sb.toString();
    }
  }
}
