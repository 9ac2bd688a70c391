/*
 * Builds the navigation action from the lectures screen to the lecture details screen, together
 * with its int argument. The static factory creates the action object, and setStringId may replace
 * the value. getActionId and getArguments then give the action id and a Bundle whose "@string/id"
 * int entry is what LectureDetailsFragmentArgs.fromBundle reads on arrival.
 */
package com.zenlevio.medlearnapp.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.zenlevio.medlearnapp.R;

import java.util.HashMap;

public class LecturesFragmentDirections {
  /**
   * The private constructor leaves the static factory as the only entry point; the class is never
   * instantiated.
   */
  private LecturesFragmentDirections() {
  }

  @NonNull
  public static ActionLecturesFragmentToLectureDetailsFragment actionLecturesFragmentToLectureDetailsFragment(
      int StringId) {
    return new ActionLecturesFragmentToLectureDetailsFragment(StringId);
  }

  public static class ActionLecturesFragmentToLectureDetailsFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionLecturesFragmentToLectureDetailsFragment(int StringId) {
      this.arguments.put("@string/id", StringId);
    }

    @NonNull
    public ActionLecturesFragmentToLectureDetailsFragment setStringId(int StringId) {
      this.arguments.put("@string/id", StringId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A fresh Bundle is built on every call, so changes to the returned Bundle do not reach this
      // action's map.
      Bundle __result = new Bundle();
      if (arguments.containsKey("@string/id")) {
        int StringId = (int) arguments.get("@string/id");
        __result.putInt("@string/id", StringId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_lecturesFragment_to_lectureDetailsFragment;
    }

    @SuppressWarnings("unchecked")
    public int getStringId() {
      return (int) arguments.get("@string/id");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionLecturesFragmentToLectureDetailsFragment that = (ActionLecturesFragmentToLectureDetailsFragment) object;
      if (arguments.containsKey("@string/id") != that.arguments.containsKey("@string/id")) {
        return false;
      }
      if (getStringId() != that.getStringId()) {
        return false;
      }
      // The action id is also part of equality, although it is the same resource id for every
      // instance of this class.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getStringId());
      // For id 7 the first step gives 38, so the result is 38 * 31 + actionId = 1178 + actionId.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionLecturesFragmentToLectureDetailsFragment(actionId=" + getActionId() + "){"
          + "StringId=" + getStringId()
          + "}";
    }
  }
}
