/*
 * Binds the item_center_reload_button layout, a LinearLayout root with a button and two text
 * views, to typed fields. inflate loads the layout and calls bind, which looks up reload_button,
 * message_text and detail_text in that order. The first id it cannot find is named in a
 * NullPointerException; otherwise a binding with every field set is returned.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class ItemCenterReloadButtonBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final MaterialButton reloadButton;

/**
 * Bound from id message_text.
 */
@NonNull
public final MaterialTextView tvReloadError;

/**
 * Bound from id detail_text and typed as a plain TextView, unlike tvReloadError, so only TextView
 * methods are reachable on it without a cast.
 */
@NonNull
public final TextView tvReloadErrorDescription;

private ItemCenterReloadButtonBinding(@NonNull LinearLayout rootView,
    @NonNull MaterialButton reloadButton, @NonNull MaterialTextView tvReloadError,
    @NonNull TextView tvReloadErrorDescription) {
  this.rootView = rootView;
  this.reloadButton = reloadButton;
  this.tvReloadError = tvReloadError;
  this.tvReloadErrorDescription = tvReloadErrorDescription;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static ItemCenterReloadButtonBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ItemCenterReloadButtonBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Passes false so parent only supplies LayoutParams; the root is attached by addView below,
  // which needs a non-null parent whenever attachToParent is true.
  View root = inflater.inflate(R.layout.item_center_reload_button, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ItemCenterReloadButtonBinding bind(@NonNull View rootView) {
  // Leaves the block with the id of the first required view that is missing.
  int id;
  missingId: {
    id = R.id.reload_button;
    MaterialButton reloadButton = ViewBindings.findChildViewById(rootView, id);
    if (reloadButton == null) {
      break missingId;
    }

    id = R.id.message_text;
    MaterialTextView tvReloadError = ViewBindings.findChildViewById(rootView, id);
    if (tvReloadError == null) {
      break missingId;
    }

    id = R.id.detail_text;
    TextView tvReloadErrorDescription = ViewBindings.findChildViewById(rootView, id);
    if (tvReloadErrorDescription == null) {
      break missingId;
    }

    // The cast requires a LinearLayout root; any other root type throws a ClassCastException.
    return new ItemCenterReloadButtonBinding((LinearLayout) rootView, reloadButton, tvReloadError,
        tvReloadErrorDescription);
  }
  // id holds the first failed lookup, e.g. message_text when the button was found but that text
  // view was not.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
