/*
 * Shows a set of trips as one minute-stepped timeline slider with play, pause and seek controls.
 * Each minute from a trip's start to its stop, both cut to the start of the minute, is one step,
 * and one extra step between trips holds a divider line. setTripsList sets the range and start
 * position and draws dividers. timestampToValue and valueToTimestamp convert both ways with the
 * same walk over the trips. Every value change updates currentTimestamp, the floating time label
 * and the registered listener, while media events are drawn as marks and kept by slider value in
 * createdEvents.
 */
package com.galderia.tracker.viewable;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.slider.Slider;
import com.galderia.tracker.R;
import com.galderia.tracker.databinding.DashcamSliderViewBinding;
import com.galderia.tracker.datatypes.HistoryItem;
import com.galderia.tracker.datatypes.MediaEvent;
import com.galderia.tracker.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DashcamSliderView extends LinearLayout {

  /**
   * Delay in milliseconds between playback steps, so playback moves one minute of trip time every
   * two seconds.
   */
  public static final int REFRESHING_INTERVAL = 2000;

  private DashcamSliderViewBinding binding;

  private long currentTimestamp = 0;
  private final Handler slideshowHandler = new Handler();
  private List<HistoryItem> tripsList;
  private OnDashcamSliderChangeListener onChangeListener;
  private final Context context = getContext();

  /**
   * Maps a slider value to the event code drawn there; a second event at the same value replaces
   * the first code.
   */
  private final HashMap<Integer, String> createdEvents = new HashMap<>();

  /**
   * One-based trip number, cached by getTripNumber and set from the zero-based index in
   * setTripsList.
   */
  private int tripNumber = 1;

  private void initSlider(Context context) {
    binding = DashcamSliderViewBinding.inflate(LayoutInflater.from(context), this, true);

    binding.slider.setCustomThumbDrawable(R.drawable.slider_thumb);

    // Setting the value from code also lands here with fromUser false, so playback steps do not
    // pause themselves; only a drag stops playback.
    binding.slider.addOnChangeListener((slider, value, fromUser) -> {
      currentTimestamp = valueToTimestamp((int) value);
      // Posted so the label is placed after the pending layout pass, when the widths it reads are
      // current.
      binding.getRoot().post(() -> updateTimeTextView((int) value));

      if (onChangeListener != null) onChangeListener.onProgressChanged(slider, value);

      if (fromUser) performPause();
    });

    binding.btPlay.setOnClickListener((view) -> {
      binding.btPlay.setVisibility(GONE);
      binding.btPause.setVisibility(VISIBLE);

      // The first step runs at once, then the runnable re-posts itself; it ends by pausing once
      // the next step would pass valueTo.
      slideshowHandler.post(new Runnable() {
        @Override
        public void run() {
          int nextValue = (int) (binding.slider.getValue() + 1);
          if (nextValue > binding.slider.getValueTo()) {
            performPause();
            return;
          }
          seekRight(false);
          slideshowHandler.postDelayed(this, REFRESHING_INTERVAL);
        }
      });
    });

    binding.btPause.setOnClickListener((view) -> {
      binding.btPlay.setVisibility(VISIBLE);
      binding.btPause.setVisibility(GONE);

      // Drops every pending post on this handler, which ends the playback loop.
      slideshowHandler.removeCallbacksAndMessages(null);
    });

    binding.btSeekLeft.setOnClickListener((view) -> seekLeft());
    binding.btSeekRight.setOnClickListener((view) -> seekRight(true));
  }

  private void drawMediaEventLine(String eventDateInUtc, String eventCode, boolean creating) {
    int marginTop = (int) getResources().getDimension(R.dimen.dashcam_slider_line_marginTop);
    float sliderToThumbItemsMargin = getResources().getDimension(R.dimen.dashcam_slider_line_margin);
    // Usable track width; e.g. a 1000 px slider with a 16 px margin gives 1000 - 40 = 960.
    float realMaxSliderWidth = (float) (binding.slider.getWidth() - (2.5d * sliderToThumbItemsMargin));

    View line = new View(context);

    int minLineWidth = (int) getResources().getDimension(R.dimen.dashcam_slider_line_min_width);
    // One step's share of the track, so with valueTo 9 the line is ceil(960 / 9) = 107 px unless
    // the minimum is larger.
    int lineWidth = (int) Math.ceil(realMaxSliderWidth / binding.slider.getValueTo());
    if (lineWidth < minLineWidth) lineWidth = minLineWidth;

    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(lineWidth, (int) getResources().getDimension(R.dimen.dashcam_slider_line_height));

    long eventTimestamp = Utils.convertUtcStringDateToTimestamp(eventDateInUtc);
    int sliderValue = timestampToValue(eventTimestamp);

    // Same mapping as the dividers: value 7 of 9 gives 16 + 7 * 960 / 9 = 762 px.
    int marginLeft = (int) (sliderToThumbItemsMargin + ((sliderValue * realMaxSliderWidth) / binding.slider.getValueTo()));
    layoutParams.setMargins(marginLeft, marginTop, 0, 0);

    line.setLayoutParams(layoutParams);

    // Events still being created get the error color; ready ones get the normal color.
    line.setBackgroundColor(getResources().getColor(creating ? R.color.dashcam_media_event_line_error : R.color.dashcam_media_event_line));

    createdEvents.put(sliderValue, eventCode);
    binding.rlMediaEventsLines.addView(line);
  }

  private void generateTripsDividerLines() {
    //slider is not measured yet, retry after layout
    if (binding.slider.getWidth() == 0) {
      // Re-posts itself until the slider has a width, since positions are fractions of it.
      binding.getRoot().post(this::generateTripsDividerLines);
      return;
    }

    // Old dividers are removed before any early return, so a list with one trip or none leaves no
    // dividers.
    clearTripsDividerLines();

    int marginTop = (int) getResources().getDimension(R.dimen.dashcam_slider_line_marginTop);
    float sliderToThumbItemsMargin = getResources().getDimension(R.dimen.dashcam_slider_line_margin);
    float realMaxSliderWidth = (float) (binding.slider.getWidth() - (2.5d * sliderToThumbItemsMargin));

    RelativeLayout.LayoutParams layoutParams;
    int marginLeft;

    if (tripsList == null || tripsList.size() <= 1) return;

    int newValueFromLastStop = 0;
    for (int i = 0; i < tripsList.size(); i++) {
      HistoryItem historyItem = tripsList.get(i);

      if (i > 0) {
        View line = new View(context);
        layoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.dashcam_slider_line_width), (int) getResources().getDimension(R.dimen.dashcam_slider_line_height));

        // Dividers sit at the extra step that starts each later trip; with trips of 5 and 3
        // minutes the one divider is at value 6.
        marginLeft = (int) (sliderToThumbItemsMargin + ((newValueFromLastStop * realMaxSliderWidth) / binding.slider.getValueTo()));
        layoutParams.setMargins(marginLeft, marginTop, 0, 0);

        line.setLayoutParams(layoutParams);
        line.setBackgroundColor(getResources().getColor(R.color.primary_button_background));
        // The tag holds the divider's value and the one-based number of the trip it starts, which
        // getTripNumber reads.
        line.setTag(new Pair<>(newValueFromLastStop, i + 1));
        binding.rlSliderContainer.addView(line);
      }

      long start = Utils.getBeginningOfMinuteTimestamp(Utils.convertUtcStringDateToTimestamp(historyItem.getJourneyTimestamp()));
      long stop = Utils.getBeginningOfMinuteTimestamp(Utils.convertUtcStringDateToTimestamp(historyItem.getStopTimestamp()));

      newValueFromLastStop += (int) ((stop - start) / 60_000L);
      if (i < tripsList.size() - 1) newValueFromLastStop++;
    }
  }

  public interface OnDashcamSliderChangeListener {
    void onProgressChanged(Slider slider, float value);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stops the playback loop so it does not keep stepping once the view is off screen.
    slideshowHandler.removeCallbacksAndMessages(null);
  }

  public DashcamSliderView(Context context) {
    super(context);
    initSlider(context);
  }

  public DashcamSliderView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initSlider(context);
  }

  public DashcamSliderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initSlider(context);
  }

  public void addMediaEventLineAfterCreate(String datetime, String eventCode) {
    try {
      drawMediaEventLine(datetime, eventCode, true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * False when a media event mark sits at this value.
   */
  public boolean allowListenerForValue(int value) {
    return !createdEvents.containsKey(value);
  }

  public void clearMediaEvents() {
    binding.rlMediaEventsLines.removeAllViews();
    createdEvents.clear();
  }

  private void clearTripsDividerLines() {
    // Walks backwards so each removal does not shift the children still to be visited; only the
    // slider and the media events container are kept.
    for (int i = binding.rlSliderContainer.getChildCount() - 1; i >= 0; i--) {
      View child = binding.rlSliderContainer.getChildAt(i);
      if (child.getId() == R.id.slider || child.getId() == R.id.rl_media_events_lines) continue;

      binding.rlSliderContainer.removeViewAt(i);
    }
  }

  public long getCurrentTimestamp() {
    return currentTimestamp;
  }

  public int getCurrentValue() {
    return (int) binding.slider.getValue();
  }

  /**
   * Returns null when no event mark is at the current value.
   */
  public String getMediaEventCodeForCurrentValue() {
    int value = (int) binding.slider.getValue();
    return createdEvents.get(value);
  }

  public int getTripNumber() {
    // Dividers were added in rising value order. Scanning backwards, the first one at or below the
    // current value gives the trip. If dividers exist but none matches, the value is in trip 1.
    // With no dividers, the previously stored number is returned.
    boolean dividerFound = false;
    for (int i = binding.rlSliderContainer.getChildCount() - 1; i >= 0; i--) {
      View child = binding.rlSliderContainer.getChildAt(i);
      if (child.getId() == R.id.slider || child.getId() == R.id.rl_media_events_lines) continue;

      try {
        //noinspection unchecked
        Pair<Integer, Integer> tagPair = (Pair<Integer, Integer>) child.getTag();
        if (binding.slider.getValue() >= tagPair.first) {
          tripNumber = tagPair.second;
          return tripNumber;
        }
        dividerFound = true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (dividerFound) tripNumber = 1;
    return tripNumber;
  }

  /**
   * The slider change handling of initSlider, for DashcamSliderChangeListener.
   */
  static void handleSliderChange(DashcamSliderView view, Slider slider, float value, boolean fromUser) {
    view.currentTimestamp = view.valueToTimestamp((int) value);
    view.binding.getRoot().post(() -> view.updateTimeTextView((int) value));

    if (view.onChangeListener != null) view.onChangeListener.onProgressChanged(slider, value);

    if (fromUser) view.performPause();
  }

  public void markLineAsReady(String datetime, String eventCode) {
    try {
      // Only codes already drawn by setMediaEvents or addMediaEventLineAfterCreate are marked.
      if (!createdEvents.containsValue(eventCode)) return;

      // Adds a new line in the ready color at the same value; the earlier line stays, and the
      // later child is drawn on top.
      drawMediaEventLine(datetime, eventCode, false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void performPause() {
    // The pause button is only visible while playing, so this does nothing when stopped.
    if (binding.btPause.getVisibility() != VISIBLE) return;

    binding.btPause.performClick();
  }

  public void seekLeft() {
    int nextValue = (int) (binding.slider.getValue() - 1);
    // Stops at 0 but pauses in every case.
    if (0 <= nextValue) binding.slider.setValue(nextValue);

    performPause();
  }

  public void seekRight(boolean pauseSlider) {
    int nextValue = (int) (binding.slider.getValue() + 1);
    if (nextValue <= binding.slider.getValueTo()) binding.slider.setValue(nextValue);

    if (pauseSlider) performPause();
  }

  public void seekTo(int value) {
    // No range check or pause, unlike the other seeks.
    binding.slider.setValue(value);
  }

  public void seekTo(long timestamp) {
    int value = timestampToValue(timestamp);
    // -1 means the timestamp is in no trip; the slider is left unchanged but playback still
    // pauses.
    if (value != -1) binding.slider.setValue(value);

    performPause();
  }

  public void setMediaEvents(ArrayList<MediaEvent> mediaEvents) {
    clearMediaEvents();

    if (mediaEvents == null || mediaEvents.isEmpty()) return;

    for (int i = 0; i < mediaEvents.size(); i++) {
      try {
        MediaEvent mediaEvent = mediaEvents.get(i);

        // Status id 1 counts as ready; any other status is drawn as still being created.
        boolean creating = mediaEvent.getStatus().getId() != 1;
        drawMediaEventLine(mediaEvent.getEventDate(), mediaEvent.getCode(), creating);
      } catch (Exception e) {
        // Each event has its own try, so one bad event does not stop the rest from being drawn.
        e.printStackTrace();
      }
    }
  }

  public void setSliderChangeListener(OnDashcamSliderChangeListener onChangeListener) {
    this.onChangeListener = onChangeListener;
  }

  public void setTripsList(List<HistoryItem> tripsList, int number) {
    this.tripsList = tripsList;
    // number is a zero-based trip index; the stored trip number is one-based.
    tripNumber = number + 1;

    if (tripsList != null && !tripsList.isEmpty()) {
      int newValue = 0;
      int maxSliderValue = 0;
      for (int i = 0; i < tripsList.size(); i++) {
        HistoryItem historyItem = tripsList.get(i);

        long start = Utils.getBeginningOfMinuteTimestamp(Utils.convertUtcStringDateToTimestamp(historyItem.getJourneyTimestamp()));
        long stop = Utils.getBeginningOfMinuteTimestamp(Utils.convertUtcStringDateToTimestamp(historyItem.getStopTimestamp()));

        // The slider starts at the first step of the selected trip, with currentTimestamp at that
        // trip's start.
        if (number == i) {
          currentTimestamp = start;
          newValue = maxSliderValue;
        }

        int newSliderValue = (int) ((stop - start) / 60_000L);
        if (newSliderValue < 0) newSliderValue = 0;

        maxSliderValue += newSliderValue;
        // Trips of 5 and 3 minutes give 5 + 1 + 3 = 9 as the last value.
        if (i < tripsList.size() - 1) maxSliderValue++; //add line
      }

      // The range and step are set before the value, so the new value falls inside the new range.
      binding.slider.setStepSize(1F);
      binding.slider.setValueTo(maxSliderValue);
      binding.slider.setValueFrom(0);

      binding.slider.setValue(newValue);

      updateTimeTextView(newValue);
    }

    generateTripsDividerLines();
  }

  private int timestampToValue(long longTimestamp) {
    if (tripsList == null || tripsList.isEmpty()) return -1;

    int endIndexBeforeLine = 0;
    for (int i = 0; i < tripsList.size(); i++) {
      HistoryItem historyItem = tripsList.get(i);

      long start = Utils.getBeginningOfMinuteTimestamp(Utils.convertUtcStringDateToTimestamp(historyItem.getJourneyTimestamp()));
      long stop = Utils.getBeginningOfMinuteTimestamp(Utils.convertUtcStringDateToTimestamp(historyItem.getStopTimestamp()));

      // Both ends are inclusive; e.g. 11:01 in a second trip starting 11:00, after a 5-minute
      // first trip, gives 6 + 1 = 7.
      if (longTimestamp >= start && longTimestamp <= stop) {
        return endIndexBeforeLine + (int) ((longTimestamp - start) / 60_000L);
      }

      endIndexBeforeLine += (int) ((stop - start) / 60_000L);
      if (i < tripsList.size() - 1) endIndexBeforeLine++; //add line
    }

    return -1;
  }

  private long valueToTimestamp(int value) {
    if (tripsList == null || tripsList.isEmpty()) return currentTimestamp;

    int endIndexBeforeLine = 0;
    int valueToLine = 0;
    for (int i = 0; i < tripsList.size(); i++) {
      HistoryItem historyItem = tripsList.get(i);

      long start = Utils.getBeginningOfMinuteTimestamp(Utils.convertUtcStringDateToTimestamp(historyItem.getJourneyTimestamp()));
      long stop = Utils.getBeginningOfMinuteTimestamp(Utils.convertUtcStringDateToTimestamp(historyItem.getStopTimestamp()));

      valueToLine = endIndexBeforeLine + (int) ((stop - start) / 60_000L);
      if (i < tripsList.size() - 1) valueToLine++; //add line

      // Each trip's range holds its divider step; only the last trip, having none, takes its end
      // value inclusively. With trips 10:00-10:05 and 11:00-11:03, value 5 gives 10:05 and value 6
      // gives 11:00.
      if (value < valueToLine || (i == tripsList.size() - 1 && value <= valueToLine)) {
        return start + ((value - endIndexBeforeLine) * 60_000L);
      }

      endIndexBeforeLine = valueToLine;
    }

    // Values past the end keep the current timestamp.
    return currentTimestamp;
  }

  private void updateTimeTextView(int sliderValue) {
    TextView textView = binding.tvTime;

    textView.setText(Utils.convertTimestampToLocalDateOnlyHours(context, currentTimestamp));

    int textViewWidth = textView.getWidth();
    int sliderWidth = binding.slider.getWidth();

    // Centers the label on the thumb and keeps it within the slider; e.g. value 3 of 9 on a 900 px
    // slider with a 100 px label gives 300 - 50 = 250, and value 0 gives -50, clamped to 0.
    int newPositionX = (int) ((sliderValue * sliderWidth) / binding.slider.getValueTo()) - textViewWidth / 2;
    if (newPositionX < 0) {
      newPositionX = 0;
    } else if (newPositionX + textViewWidth > sliderWidth) {
      newPositionX = sliderWidth - textViewWidth;
    }
    textView.setX(newPositionX);
  }
}
