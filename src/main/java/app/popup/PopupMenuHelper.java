/*
 * Builds popup menus on click. The constructors fix the context, anchor, parent and offsets, and
 * the chainable setters store a listener and a gravity. createClickListener returns a handler that
 * builds a fresh PopupMenu for whichever view is clicked. The listener field is read at click
 * time, so setting it after creating the handler still takes effect.
 */
package app.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;

import defaults.PopupDefaults;
import defaults.CommentMapper;

public class PopupMenuHelper {

  private final Context context;
  private final View anchor;
  private final ViewGroup parent;
  private final int xOffset;
  private final int yOffset;
  private int gravity = Gravity.TOP | Gravity.LEFT;
  private int defaultStyle = -1;
  private int alpha = 255;
  private int popupGravity = Gravity.BOTTOM|Gravity.LEFT;
  private int popupStyle = CommentMapper.defaultPopupStyle;
  private View[] itemViews = null;
  private View[] overflowViews = null;
  private boolean expanded = false;
  private PopupListener listener;
  private PopupMenu popupMenu;

  public PopupMenuHelper(final Context context, final View anchor, final ViewGroup parent) {
    // Offsets fall back to the values held in PopupDefaults.
    this(context, anchor, parent, PopupDefaults.defaultXOffset, PopupDefaults.defaultYOffset);
  }

  public PopupMenuHelper(final Context context, final View anchor, final ViewGroup parent, int xOffset, int yOffset) {
    this.context = context;
    this.anchor = anchor;
    this.parent = parent;
    this.xOffset = xOffset;
    this.yOffset = yOffset;
  }

  // Builds a popup anchored to the clicked view, notifying the listener around b()
  public View.OnClickListener createClickListener() {
    return (v) -> {
      // Uses the clicked view and its own context, not the stored anchor or context, with
      // popupGravity for placement.
      final PopupMenu popupMenu = new PopupMenu(v.getContext(), v, popupGravity);
      if (listener != null) listener.onBeforeShow(popupMenu);
      popupMenu.b();
      if (listener != null) listener.onAfterShow();
      // Each click replaces this reference, so only the most recently built popup is kept.
      PopupMenuHelper.this.popupMenu = popupMenu;
    };
  }

  /**
   * Passing null is allowed and turns off both callbacks.
   */
  public PopupMenuHelper setListener(final PopupListener listener) {
    this.listener = listener;
    return this;
  }

  public PopupMenuHelper setGravity(final int gravity) {
    this.gravity = gravity;
    return this;
  }

  public static interface PopupListener {
    /**
     * Gives an empty onAfterShow, so subclasses only need to implement onBeforeShow.
     */
    public static abstract class EmptyPopupListener implements PopupListener { @Override public void onAfterShow() {} }
    public void onBeforeShow(PopupMenu popupMenu);
    public void onAfterShow();
  }

}
