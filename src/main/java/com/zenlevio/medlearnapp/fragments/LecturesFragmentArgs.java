/*
 * Carries two required arguments, a non-null String under "@string/lecture" and an int under
 * "@string/id", between a Bundle and typed getters. fromBundle validates both and throws
 * IllegalArgumentException on the first one that is missing or null. toBundle writes back
 * whichever keys are present, and the Builder creates or copies instances under the same null
 * rule. equals, hashCode and toString read through the getters, so they expect both keys to be
 * present, as they are for every instance built by these paths.
 */
package com.zenlevio.medlearnapp.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class LecturesFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private LecturesFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private LecturesFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static LecturesFragmentArgs fromBundle(@NonNull Bundle bundle) {
    LecturesFragmentArgs __result = new LecturesFragmentArgs();
    bundle.setClassLoader(LecturesFragmentArgs.class.getClassLoader());
    // The lecture is checked before the id, so a bundle missing both reports the lecture in its
    // exception.
    if (bundle.containsKey("@string/lecture")) {
      String StringLecture;
      StringLecture = bundle.getString("@string/lecture");
      // A key that is present but mapped to null passes containsKey, so getString can still return
      // null; that case is rejected here separately.
      if (StringLecture == null) {
        throw new IllegalArgumentException("Argument \"@string/lecture\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("@string/lecture", StringLecture);
    } else {
      throw new IllegalArgumentException("Required argument \"@string/lecture\" is missing and does not have an android:defaultValue");
    }
    // An absent id would read as 0 from getInt, so presence is tested before reading.
    if (bundle.containsKey("@string/id")) {
      int StringId;
      StringId = bundle.getInt("@string/id");
      __result.arguments.put("@string/id", StringId);
    } else {
      throw new IllegalArgumentException("Required argument \"@string/id\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getStringLecture() {
    return (String) arguments.get("@string/lecture");
  }

  @SuppressWarnings("unchecked")
  public int getStringId() {
    return (int) arguments.get("@string/id");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Keys are written only when present, so a round trip through fromBundle and toBundle yields
    // the same two entries.
    if (arguments.containsKey("@string/lecture")) {
      String StringLecture = (String) arguments.get("@string/lecture");
      __result.putString("@string/lecture", StringLecture);
    }
    if (arguments.containsKey("@string/id")) {
      int StringId = (int) arguments.get("@string/id");
      __result.putInt("@string/id", StringId);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    LecturesFragmentArgs that = (LecturesFragmentArgs) object;
    if (arguments.containsKey("@string/lecture") != that.arguments.containsKey("@string/lecture")) {
      return false;
    }
    // Lectures are compared by content, and two null lectures count as equal; the int id below is
    // compared with !=.
    if (getStringLecture() != null ? !getStringLecture().equals(that.getStringLecture()) : that.getStringLecture() != null) {
      return false;
    }
    if (arguments.containsKey("@string/id") != that.arguments.containsKey("@string/id")) {
      return false;
    }
    if (getStringId() != that.getStringId()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // For lecture "A" (hashCode 65) and id 2: 31 * 1 + 65 = 96, then 96 * 31 + 2 = 2978.
    result = 31 * result + (getStringLecture() != null ? getStringLecture().hashCode() : 0);
    result = 31 * result + (getStringId());
    return result;
  }

  @Override
  public String toString() {
    return "LecturesFragmentArgs{"
        + "StringLecture=" + getStringLecture()
        + ", StringId=" + getStringId()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(LecturesFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * Both required values are taken up front, so build() cannot produce an instance missing
     * either key.
     */
    public Builder(@NonNull String StringLecture, int StringId) {
      if (StringLecture == null) {
        throw new IllegalArgumentException("Argument \"@string/lecture\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("@string/lecture", StringLecture);
      this.arguments.put("@string/id", StringId);
    }

    @NonNull
    public LecturesFragmentArgs build() {
      LecturesFragmentArgs result = new LecturesFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setStringLecture(@NonNull String StringLecture) {
      // The same null check as fromBundle keeps the non-null rule for values set through the
      // Builder.
      if (StringLecture == null) {
        throw new IllegalArgumentException("Argument \"@string/lecture\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("@string/lecture", StringLecture);
      return this;
    }

    @NonNull
    public Builder setStringId(int StringId) {
      this.arguments.put("@string/id", StringId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getStringLecture() {
      return (String) arguments.get("@string/lecture");
    }

    @SuppressWarnings("unchecked")
    public int getStringId() {
      return (int) arguments.get("@string/id");
    }
  }
}
