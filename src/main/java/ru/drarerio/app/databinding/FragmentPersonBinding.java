/*
 * Wraps fragment_person, a ConstraintLayout holding a divider, an image, a list of shows, a
 * toolbar, a biography text, and birthday, country and deathday values each with its own label.
 * inflate builds the view tree, optionally attaches it to parent, and hands the root to bind. bind
 * searches for the children in one fixed order, and on the first miss jumps out of its labeled
 * block to an exception naming that id. Otherwise it casts the root and passes every view to the
 * private constructor, which stores each one in a final field.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBinding;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.DividerView;

/**
 * Binding for fragment_person. All twelve child views are required, so bind fails if any of them
 * is absent from the layout.
 */
public final class FragmentPersonBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose ConstraintLayout return type narrows the View
   * declared by the ViewBinding interface.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DividerView divider;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final RecyclerView rvShows;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Declared as a plain TextView, unlike the MaterialTextView fields, so the view under tv_bio
   * only has to be a TextView.
   */
  @NonNull
  public final TextView tvBio;

  @NonNull
  public final MaterialTextView tvBirthday;

  @NonNull
  public final MaterialTextView tvCountry;

  @NonNull
  public final MaterialTextView tvDeathday;

  @NonNull
  public final MaterialTextView tvLabelBirthday;

  @NonNull
  public final MaterialTextView tvLabelCountry;

  @NonNull
  public final MaterialTextView tvLabelDeathday;

  @NonNull
  public final TextView tvLabelInfoAboutActor;

  /**
   * Reached only from bind after every lookup has succeeded, so none of the arguments is null.
   */
  private FragmentPersonBinding(final ConstraintLayout rootView, final DividerView divider,
      final ImageView ivImage, final RecyclerView rvShows, final MaterialToolbar toolbar,
      final TextView tvBio, final MaterialTextView tvBirthday, final MaterialTextView tvCountry,
      final MaterialTextView tvDeathday, final MaterialTextView tvLabelBirthday,
      final MaterialTextView tvLabelCountry, final MaterialTextView tvLabelDeathday,
      final TextView tvLabelInfoAboutActor) {
    this.rootView = rootView;
    this.divider = divider;
    this.ivImage = ivImage;
    this.rvShows = rvShows;
    this.toolbar = toolbar;
    this.tvBio = tvBio;
    this.tvBirthday = tvBirthday;
    this.tvCountry = tvCountry;
    this.tvDeathday = tvDeathday;
    this.tvLabelBirthday = tvLabelBirthday;
    this.tvLabelCountry = tvLabelCountry;
    this.tvLabelDeathday = tvLabelDeathday;
    this.tvLabelInfoAboutActor = tvLabelInfoAboutActor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPersonBinding inflate(@NonNull final LayoutInflater inflater) {
    return FragmentPersonBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPersonBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing parent with false applies the parent's layout params to the root without adding it;
    // the addView below does the attaching.
    final View root = inflater.inflate(R.layout.fragment_person, parent, false);
    if (attachToParent) {
      // parent must be non-null here, or addView throws when attachToParent is true.
      parent.addView(root);
    }
    return FragmentPersonBinding.bind(root);
  }

  @NonNull
  public static FragmentPersonBinding bind(@NonNull final View rootView) {
    // Reassigned before every lookup so that, once a break fires, it still holds the id that
    // returned null.
    int id;
    missingId: {
      // The order is fixed from divider to tv_label_info_about_actor. If both iv_image and
      // tv_country are missing, only iv_image is reported.
      id = R.id.divider;
      final DividerView divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_image;
      final ImageView ivImage = rootView.findViewById(id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.rv_shows;
      final RecyclerView rvShows = rootView.findViewById(id);
      if (rvShows == null) {
        break missingId;
      }

      id = R.id.toolbar;
      final MaterialToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_bio;
      final TextView tvBio = rootView.findViewById(id);
      if (tvBio == null) {
        break missingId;
      }

      id = R.id.tv_birthday;
      // If the view with this id exists but is not a MaterialTextView, the implicit cast at
      // assignment throws ClassCastException instead of reporting a missing id.
      final MaterialTextView tvBirthday = rootView.findViewById(id);
      if (tvBirthday == null) {
        break missingId;
      }

      id = R.id.tv_country;
      final MaterialTextView tvCountry = rootView.findViewById(id);
      if (tvCountry == null) {
        break missingId;
      }

      id = R.id.tv_deathday;
      final MaterialTextView tvDeathday = rootView.findViewById(id);
      if (tvDeathday == null) {
        break missingId;
      }

      id = R.id.tv_label_birthday;
      final MaterialTextView tvLabelBirthday = rootView.findViewById(id);
      if (tvLabelBirthday == null) {
        break missingId;
      }

      id = R.id.tv_label_country;
      final MaterialTextView tvLabelCountry = rootView.findViewById(id);
      if (tvLabelCountry == null) {
        break missingId;
      }

      id = R.id.tv_label_deathday;
      final MaterialTextView tvLabelDeathday = rootView.findViewById(id);
      if (tvLabelDeathday == null) {
        break missingId;
      }

      id = R.id.tv_label_info_about_actor;
      final TextView tvLabelInfoAboutActor = rootView.findViewById(id);
      if (tvLabelInfoAboutActor == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException if the layout root has
      // another type.
      return new FragmentPersonBinding((ConstraintLayout) rootView, divider, ivImage, rvShows, toolbar, tvBio, tvBirthday, tvCountry, tvDeathday, tvLabelBirthday, tvLabelCountry, tvLabelDeathday, tvLabelInfoAboutActor);
    }

    // getResourceName turns the stored int into a name of the form package:id/tv_bio, so the
    // message identifies the layout entry rather than a raw number.
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)
    ));
  }
}
