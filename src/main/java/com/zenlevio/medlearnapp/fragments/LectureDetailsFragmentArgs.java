/*
 * Carries the single int argument stored under the literal key "@string/id" between a Bundle and
 * typed code. fromBundle reads and validates it, toBundle writes it back, and the nested Builder
 * creates or copies instances. Every instance produced by these paths holds the key, so the
 * getters can unbox it without a null check. The same key and int type are what
 * LecturesFragmentDirections puts into its action bundle.
 */
package com.zenlevio.medlearnapp.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class LectureDetailsFragmentArgs implements NavArgs {
  /**
   * Raw map keyed by argument name; values are stored boxed, so every read casts and unboxes.
   */
  private final HashMap arguments = new HashMap();

  private LectureDetailsFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private LectureDetailsFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static LectureDetailsFragmentArgs fromBundle(@NonNull Bundle bundle) {
    LectureDetailsFragmentArgs __result = new LectureDetailsFragmentArgs();
    // The class loader is set before any read so the Bundle can unparcel its contents with the
    // app's classes.
    bundle.setClassLoader(LectureDetailsFragmentArgs.class.getClassLoader());
    // containsKey is checked first because getInt would return 0 for an absent key, which would
    // hide a missing argument.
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
  public int getStringId() {
    return (int) arguments.get("@string/id");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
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
    LectureDetailsFragmentArgs that = (LectureDetailsFragmentArgs) object;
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
    // For id 7 this gives 31 * 1 + 7 = 38.
    result = 31 * result + (getStringId());
    return result;
  }

  @Override
  public String toString() {
    return "LectureDetailsFragmentArgs{"
        + "StringId=" + getStringId()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(LectureDetailsFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(int StringId) {
      this.arguments.put("@string/id", StringId);
    }

    @NonNull
    public LectureDetailsFragmentArgs build() {
      // The constructor copies the map, so later setter calls on this Builder do not change
      // instances already built.
      LectureDetailsFragmentArgs result = new LectureDetailsFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setStringId(int StringId) {
      this.arguments.put("@string/id", StringId);
      return this;
    }

    @SuppressWarnings("unchecked")
    public int getStringId() {
      return (int) arguments.get("@string/id");
    }
  }
}
