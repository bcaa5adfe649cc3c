/*
 * Binds the view_custom_note layout into a caller's parent, exposing a ConstraintLayout Barrier,
 * an icon and two text views. inflate adds the layout's views directly to parent and binds parent,
 * so the root is the caller's container, while bind alone serves a container that already holds
 * them. Any missing child id aborts binding with an exception that names it.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;

import ru.drarerio.app.R;

public final class ViewCustomNoteBinding implements ViewBinding {
  @NonNull
  private final View root;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  private ViewCustomNoteBinding(@NonNull View root, @NonNull Barrier barrier,
      @NonNull ImageView icon, @NonNull TextView firstText, @NonNull TextView secondText) {
    this.root = root;
    this.barrier = barrier;
    this.icon = icon;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static ViewCustomNoteBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Null is rejected before inflating, since the views have to be attached to parent and then
    // searched under it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // inflate with a non-null root and no attach flag attaches to parent, so the children are then
    // searched under parent.
    inflater.inflate(R.layout.view_custom_note, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewCustomNoteBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // The Barrier is required just like the visible views; if it is absent, id stays
      // R.id.barrier and the message names it before the icon or texts are checked.
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.note_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.note_first_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.note_second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // No cast is applied, so the root may be any View.
      return new ViewCustomNoteBinding(rootView, barrier, icon, firstText, secondText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
