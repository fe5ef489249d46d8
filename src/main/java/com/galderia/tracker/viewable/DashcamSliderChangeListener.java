/*
 * Forwards every Material slider value change, with its value and the from-user flag, to the
 * static handler on the DashcamSliderView it was built with.
 */
package com.galderia.tracker.viewable;

import com.google.android.material.slider.Slider;

public final class DashcamSliderChangeListener implements Slider.OnChangeListener {
   public final DashcamSliderView sliderView;

   public DashcamSliderChangeListener(DashcamSliderView sliderView) {
      this.sliderView = sliderView;
   }

   @Override
   public final void onValueChange(Slider slider, float value, boolean fromUser) {
      DashcamSliderView.handleSliderChange(this.sliderView, slider, value, fromUser);
   }
}
