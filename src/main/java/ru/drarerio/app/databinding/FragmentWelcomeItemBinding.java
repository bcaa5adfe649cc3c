/*
 * Binds a card-based item layout whose root is a ConstraintLayout holding two MaterialCardView
 * children, an ImageView and a MaterialTextView. Both inflate overloads build the view tree and
 * pass its root to bind. bind resolves each child by id in a fixed order, then either returns an
 * instance holding all of them or throws for the first id it cannot find.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class FragmentWelcomeItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MaterialCardView firstCard;

  public final MaterialCardView secondCard;

  public final ImageView imageView;

  public final MaterialTextView textView;

  private FragmentWelcomeItemBinding(ConstraintLayout rootView, MaterialCardView firstCard,
      MaterialCardView secondCard, ImageView imageView, MaterialTextView textView) {
    this.rootView = rootView;
    this.firstCard = firstCard;
    this.secondCard = secondCard;
    this.imageView = imageView;
    this.textView = textView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root gets no layout params from a parent and is never
   * attached.
   */
  public static FragmentWelcomeItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentWelcomeItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can use it for layout params
    // while attaching is left to the next step; if attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(2131558546, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentWelcomeItemBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.firstCard;
      MaterialCardView firstCard = ViewBindings.findChildViewById(rootView, id);
      if (firstCard == null) {
        break missingId;
      }

      id = R.id.secondCard;
      MaterialCardView secondCard = ViewBindings.findChildViewById(rootView, id);
      if (secondCard == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The textView field is filled from R.id.titleView, not from an id of the same name.
      id = R.id.titleView;
      MaterialTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The cast runs only after all four lookups succeed; a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new FragmentWelcomeItemBinding((ConstraintLayout) rootView, firstCard, secondCard,
          imageView, textView);
    }
    // id still holds the last id tried, so a layout missing only secondCard reports that id's
    // resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
