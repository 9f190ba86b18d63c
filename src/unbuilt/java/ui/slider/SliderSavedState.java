/*
 * Saves and restores five slider fields through a Parcel, on top of the base view state.
 * writeToParcel and the Parcel constructor must keep the same order: valueFrom, valueTo, values,
 * stepSize, then trackTouched, which travels as a one-element boolean array.
 */
package ui.slider;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import app.priority.ParcelCreator;

import java.util.ArrayList;

/** Represents the saved state of a {@code Slider}. */
public final class SliderSavedState extends View.BaseSavedState {

  public float valueFrom;
  public float valueTo;
  public ArrayList<Float> values;
  public float stepSize;
  public boolean trackTouched;

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeFloat(valueFrom);
    dest.writeFloat(valueTo);
    dest.writeList(values);
    dest.writeFloat(stepSize);
    dest.writeBooleanArray(new boolean[] {trackTouched});
  }

  public static final Creator<SliderSavedState> CREATOR = new ParcelCreator(4);

  public SliderSavedState(Parcel in) {
    super(in);
    valueFrom = in.readFloat();
    valueTo = in.readFloat();
    values = new ArrayList<>();
    in.readList(values, Float.class.getClassLoader());
    stepSize = in.readFloat();
    boolean[] booleans = new boolean[1];
    in.readBooleanArray(booleans);
    trackTouched = booleans[0];
  }

  /**
   * Fields keep their defaults here, and values stays null until the caller sets it.
   */
  public SliderSavedState(Parcelable superState) {
    super(superState);
  }
}
