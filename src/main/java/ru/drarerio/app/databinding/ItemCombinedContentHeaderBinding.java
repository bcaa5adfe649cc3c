/*
 * Binds the item_combined_content_header layout to typed fields: four LinearLayout containers and
 * eight text labels under a LinearLayout root. Both inflate overloads end in bind, which looks up
 * the twelve ids in field order, containers first, and builds the object only when all are found.
 * The first missing id stops the lookups and is named in a NullPointerException, so a later
 * missing view goes unreported until the earlier one is fixed.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class ItemCombinedContentHeaderBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

/**
 * Bound from id first_layout; containerWill, containerStopped and containerWatched come from
 * second_layout, third_layout and fourth_layout in turn.
 */
@NonNull
public final LinearLayout containerWatching;

@NonNull
public final LinearLayout containerWill;

@NonNull
public final LinearLayout containerStopped;

@NonNull
public final LinearLayout containerWatched;

/**
 * Bound from id label_1, and each labelN below comes from label_N; nothing here ties a label to
 * any container.
 */
@NonNull
public final MaterialTextView label1;

@NonNull
public final MaterialTextView label2;

@NonNull
public final MaterialTextView label3;

@NonNull
public final MaterialTextView label4;

@NonNull
public final MaterialTextView label5;

@NonNull
public final MaterialTextView label6;

@NonNull
public final MaterialTextView label7;

@NonNull
public final MaterialTextView label8;

/**
 * Private, so only bind creates instances; arguments are stored unchecked because bind has already
 * rejected each null.
 */
private ItemCombinedContentHeaderBinding(@NonNull LinearLayout rootView,
    @NonNull LinearLayout containerWatching, @NonNull LinearLayout containerWill,
    @NonNull LinearLayout containerStopped, @NonNull LinearLayout containerWatched,
    @NonNull MaterialTextView label1, @NonNull MaterialTextView label2,
    @NonNull MaterialTextView label3, @NonNull MaterialTextView label4,
    @NonNull MaterialTextView label5, @NonNull MaterialTextView label6,
    @NonNull MaterialTextView label7, @NonNull MaterialTextView label8) {
  this.rootView = rootView;
  this.containerWatching = containerWatching;
  this.containerWill = containerWill;
  this.containerStopped = containerStopped;
  this.containerWatched = containerWatched;
  this.label1 = label1;
  this.label2 = label2;
  this.label3 = label3;
  this.label4 = label4;
  this.label5 = label5;
  this.label6 = label6;
  this.label7 = label7;
  this.label8 = label8;
}

@Override
@NonNull
public LinearLayout getRoot() {
  // Returns the same LinearLayout that bind received and cast.
  return rootView;
}

@NonNull
public static ItemCombinedContentHeaderBinding inflate(@NonNull LayoutInflater inflater) {
  // Inflates with no parent and without attaching, so the caller must add the returned root to a
  // hierarchy and it gets no LayoutParams from a parent.
  return inflate(inflater, null, false);
}

@NonNull
public static ItemCombinedContentHeaderBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Passes false so parent only supplies LayoutParams; attaching is done by addView below so bind
  // receives the inflated root rather than the parent.
  View root = inflater.inflate(R.layout.item_combined_content_header, parent, false);
  // Precondition: parent must be non-null when attachToParent is true, or addView throws a
  // NullPointerException.
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ItemCombinedContentHeaderBinding bind(@NonNull View rootView) {
  // Leaves the block with the id of the first required view that is missing.
  int id;
  // Each step stores its id before looking it up, so after a break id names the failing view; for
  // example, if label_3 and label_7 are both absent, the exception names label_3.
  missingId: {
    id = R.id.first_layout;
    LinearLayout containerWatching = ViewBindings.findChildViewById(rootView, id);
    if (containerWatching == null) {
      break missingId;
    }

    id = R.id.second_layout;
    LinearLayout containerWill = ViewBindings.findChildViewById(rootView, id);
    if (containerWill == null) {
      break missingId;
    }

    id = R.id.third_layout;
    LinearLayout containerStopped = ViewBindings.findChildViewById(rootView, id);
    if (containerStopped == null) {
      break missingId;
    }

    id = R.id.fourth_layout;
    LinearLayout containerWatched = ViewBindings.findChildViewById(rootView, id);
    if (containerWatched == null) {
      break missingId;
    }

    id = R.id.label_1;
    MaterialTextView label1 = ViewBindings.findChildViewById(rootView, id);
    if (label1 == null) {
      break missingId;
    }

    id = R.id.label_2;
    MaterialTextView label2 = ViewBindings.findChildViewById(rootView, id);
    if (label2 == null) {
      break missingId;
    }

    id = R.id.label_3;
    MaterialTextView label3 = ViewBindings.findChildViewById(rootView, id);
    if (label3 == null) {
      break missingId;
    }

    id = R.id.label_4;
    MaterialTextView label4 = ViewBindings.findChildViewById(rootView, id);
    if (label4 == null) {
      break missingId;
    }

    id = R.id.label_5;
    MaterialTextView label5 = ViewBindings.findChildViewById(rootView, id);
    if (label5 == null) {
      break missingId;
    }

    id = R.id.label_6;
    MaterialTextView label6 = ViewBindings.findChildViewById(rootView, id);
    if (label6 == null) {
      break missingId;
    }

    id = R.id.label_7;
    MaterialTextView label7 = ViewBindings.findChildViewById(rootView, id);
    if (label7 == null) {
      break missingId;
    }

    id = R.id.label_8;
    MaterialTextView label8 = ViewBindings.findChildViewById(rootView, id);
    if (label8 == null) {
      break missingId;
    }

    // Reached only after all twelve lookups succeed; the LinearLayout cast throws a
    // ClassCastException for a root of any other type.
    return new ItemCombinedContentHeaderBinding((LinearLayout) rootView, containerWatching, containerWill,
        containerStopped, containerWatched, label1, label2, label3, label4, label5, label6, label7, label8);
  }
  // getResourceName gives the full name of the failed id for the message, such as
  // ru.drarerio.app:id/label_3.
  String missingId = rootView.getResources().getResourceName(id);
  // Unchecked, so callers need no try block; a layout missing any required view fails here at bind
  // time.
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
