/*
 * Turns two-finger pinches on the camera surface into zoom-in and zoom-out callbacks. The view
 * registers itself as its own touch listener, and every touch is sent to onTouchEvent. That method
 * records the finger spacing when a second finger lands and compares it on each move. It consumes
 * all events and reports nothing for single-finger touches.
 */
package com.evledex.scanlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

/**
 * 自定义SurfaceView
 */
public final class ScanSurfaceView extends SurfaceView implements View.OnTouchListener {

  /**
   * Starts at 1 so a move before any pointer-down still has a spacing to compare against.
   */
  private float lastSpacing = 1f;
  private OnZoomChangeListener zoomListener;

  public interface OnZoomChangeListener {
    void onZoomIn();
    void onZoomOut();
  }

  public ScanSurfaceView(Context context) {
    this(context, null);
  }

  public ScanSurfaceView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ScanSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Registering itself routes touches delivered to the listener through onTouchEvent as well.
    setOnTouchListener(this);
  }

  /**
   * Determine the space between the first two fingers
   */
  private static float getFingerSpacing(MotionEvent event) {
    float x = event.getX(0) - event.getX(1);
    float y = event.getY(0) - event.getY(1);
    return (float) Math.sqrt(x * x + y * y);
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    return onTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Single-finger events are consumed but ignored, so getFingerSpacing below always has two
    // pointers to read.
    if (event.getPointerCount() == 1) {
      return true;
    }
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        // The baseline is taken as the second finger lands, so the first move compares against the
        // starting pinch width.
        lastSpacing = getFingerSpacing(event);
        break;
      case MotionEvent.ACTION_UP:
        break;
      case MotionEvent.ACTION_POINTER_UP:
        break;
      case MotionEvent.ACTION_MOVE:
        // Each move event is compared with the spacing from the previous move (or pointer-down),
        // so zoom follows changes in the pinch.
        float space = getFingerSpacing(event);
        // For example, spacing going from 200 to 210 calls onZoomIn once, and from 210 to 205
        // calls onZoomOut; equal spacing calls neither.
        if (space > lastSpacing) {
          if (zoomListener != null) zoomListener.onZoomIn();
        } else if (space < lastSpacing) {
          if (zoomListener != null) zoomListener.onZoomOut();
        }
        // The baseline is updated even when no listener is set, so a listener attached mid-gesture
        // compares against the latest spacing.
        lastSpacing = space;
        break;
    }
    return true;
  }

  public void setOnZoomChangeListener(OnZoomChangeListener listener) {
    this.zoomListener = listener;
  }
}
