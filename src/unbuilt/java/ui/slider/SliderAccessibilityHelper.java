/*
 * Exposes each thumb value of a Slider as a virtual accessibility view whose id is its index in
 * getValues. Hit testing, node population and actions all use that index. One shared Rect is
 * passed to slider.r before each bounds use, so its contents only hold for the index just given.
 * Actions change the value through slider.p and redraw only when it succeeds.
 */
package ui.slider;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

import com.google.android.material.slider.Slider;

import nodeinfo.NodeActionCompat;
import nodeinfo.NodeInfoCompat;

import explore.TouchExploreHelper;

import java.util.ArrayList;
import java.util.List;

public final class SliderAccessibilityHelper extends TouchExploreHelper {

  public final Slider slider;
  public final Rect bounds = new Rect();

  public SliderAccessibilityHelper(Slider view) {
    super(view);
    this.slider = view;
  }

  @Override
  public final int getVirtualViewAt(float x, float y) {
    // Returns the first index whose bounds contain the point, or -1 when the point misses every
    // thumb.
    for (int i = 0; i < slider.getValues().size(); i++) {
      slider.r(i, bounds);
      if (bounds.contains((int) x, (int) y)) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public final void getVisibleVirtualViews(ArrayList virtualViewIds) {
    for (int i = 0; i < slider.getValues().size(); i++) {
      virtualViewIds.add(i);
    }
  }

  @Override
  public final boolean performActionForVirtualView(
      int virtualViewId, int action, Bundle arguments) {
    if (!slider.isEnabled()) {
      return false;
    }

    if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD
        || action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
      float stepSize = slider.L;
      // If no stepSize is set, the default behavior is to change the value by 1/20 of the total
      // range.
      if (stepSize == 0.0F) {
        stepSize = 1.0F;
      }
      // Example: with slider.L of 0 the step becomes 1. If H minus G is 100, stepsToTake is 100,
      // which is above 20, so the step becomes 1 times round(5), which is 5.
      float stepsToTake = (slider.H - slider.G) / stepSize;
      if (!(stepsToTake <= 20)) {
        // If the user has more than 20 steps, we'll change the value by 1/20 of the total step
        // count.
        stepSize *= (float) Math.round(stepsToTake / 20);
      }
      stepSize = action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD ? -stepSize : stepSize;
      // When slider.h() is true, the direction is flipped a second time.
      if (slider.h()) {
        stepSize = -stepSize;
      }
      float current = slider.getValues().get(virtualViewId);
      float value = current + stepSize;
      float valueFrom = slider.getValueFrom();
      float valueTo = slider.getValueTo();
      // The new value is clamped to the range from getValueFrom to getValueTo before it is offered
      // to slider.p.
      if (value < valueFrom) {
        value = valueFrom;
      } else if (value > valueTo) {
        value = valueTo;
      }
      // Only a true result from slider.p leads to slider.s, a redraw and node invalidation;
      // otherwise the action reports failure.
      if (slider.p(value, virtualViewId)) {
        slider.s();
        slider.postInvalidate();
        invalidateVirtualView(virtualViewId);
        return true;
      }
      return false;

    } else if (action == android.R.id.accessibilityActionSetProgress) {
      // Missing arguments or a missing progress key means failure; a supplied value reaches
      // slider.p without clamping.
      if ((arguments == null)
          || !(arguments.containsKey(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE))) {
        return false;
      }

      float value =
          arguments.getFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE);
      if (slider.p(value, virtualViewId)) {
        slider.s();
        slider.postInvalidate();
        invalidateVirtualView(virtualViewId);
        return true;
      }
      return false;
    } else {
      return false;
    }
  }

  @Override
  public final void onPopulateNodeForVirtualView(int virtualViewId, NodeInfoCompat info) {
    info.addAction(NodeActionCompat.ACTION_SET_PROGRESS);
    final List<Float> values = slider.getValues();
    float value = values.get(virtualViewId);
    float valueFrom = slider.getValueFrom();
    float valueTo = slider.getValueTo();
    // Scroll actions are offered only while the slider is enabled and the value lies strictly
    // inside the range, so a thumb at either end offers one direction.
    if (slider.isEnabled()) {
      if (value > valueFrom) {
        info.addSupportedAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
      }
      if (value < valueTo) {
        info.addSupportedAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
      }
    }

    info.node.setRangeInfo(
        AccessibilityNodeInfo.RangeInfo.obtain(
            AccessibilityNodeInfo.RangeInfo.RANGE_TYPE_FLOAT, valueFrom, valueTo, value));

    info.setClassName(SeekBar.class.getName());
    StringBuilder contentDescription = new StringBuilder();
    if (slider.getContentDescription() != null) {
      contentDescription.append(slider.getContentDescription()).append(",");
    }
    // Labels and the formatted value are added only when there are two or more thumbs; the last
    // index and index 0 get different string resources, and middle thumbs get an empty label.
    if (values.size() > 1) {
      String description = "";
      if (virtualViewId == this.slider.getValues().size() - 1) {
        description = slider.getContext().getString(2131886808);
      } else if (virtualViewId == 0) {
        description = slider.getContext().getString(2131886809);
      }
      contentDescription.append(description);
      // Whole values print with no decimals, so 3.0 shows as 3; others print with two, so 2.5
      // shows as 2.50.
      String valuePatter = (int) value == value ? "%.0f" : "%.2f";
      contentDescription.append(String.format(valuePatter, value));
    }
    info.node.setContentDescription(contentDescription.toString());

    slider.r(virtualViewId, bounds);
    info.node.setBoundsInParent(bounds);
  }
}
