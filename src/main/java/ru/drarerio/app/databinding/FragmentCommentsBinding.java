/*
 * Holds typed references to the views of one inflated layout, so callers reach them through fields
 * instead of repeated lookups. A caller either uses inflate, which inflates a layout resource and
 * hands the resulting tree to bind, or calls bind directly on a tree that is already inflated.
 * bind looks up each required child ID in a fixed order. If one is absent it throws a
 * NullPointerException naming the first missing ID; otherwise it passes all the views to the
 * private constructor, which only stores them. No state is shared beyond these final references,
 * and getRoot returns the top ConstraintLayout.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.ui.custom.SelectionAwareEditText;
import ru.drarerio.app.ui.custom.cells.ScrollToNewCommentCell;
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView;
import ru.drarerio.app.ui.custom.views.ProBadgeView;
import ru.drarerio.app.ui.custom.views.RecyclerView;
import ru.drarerio.app.ui.custom.views.Switch;

/**
 * Implements ViewBinding so generic code can get the root through getRoot. Every field is final
 * and assigned once in the constructor, so a binding never changes which views it points to.
 */
public final class FragmentCommentsBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; it is the same view object that bind received, cast
   * to ConstraintLayout.
   */
  private final ConstraintLayout rootLayout;

  public final ImageView imageView1;

  public final ImageView imageView2;

  public final ComposeView composeView1;

  public final ComposeView composeView2;

  /**
   * Refers to the root itself, not to a child: bind casts rootView and passes that result here, so
   * contentLayout and getRoot() return the same object.
   */
  public final ConstraintLayout contentLayout;

  public final LinearLayout linearLayout1;

  public final LinearLayout linearLayout2;

  public final LinearLayout linearLayout3;

  public final FrameLayout frameLayout;

  public final LinearLayout linearLayout4;

  public final ConstraintLayout constraintLayout2;

  public final LinearLayout linearLayout5;

  public final MaterialCardView cvRulesTop;

  public final ConstraintLayout constraintLayout3;

  public final LinearLayout linearLayout6;

  public final MaterialCardView cvRulesBottom;

  public final MaterialCardView cardView3;

  public final MaterialCardView cardView4;

  public final MaterialCardView cardView5;

  public final View view1;

  public final View view2;

  public final View view3;

  public final View view4;

  public final View view5;

  public final View view6;

  public final View view7;

  public final MaterialCardView cardView6;

  /**
   * Typed as the app's SelectionAwareEditText, so the layout must put that class or a subclass at
   * this ID, or the cast in bind throws ClassCastException.
   */
  public final SelectionAwareEditText commentEditText;

  public final ImageView imageView3;

  public final ImageView imageView4;

  public final ImageView imageView5;

  public final ImageView imageView6;

  public final ImageView imageView7;

  public final ImageView imageView8;

  public final ImageView imageView9;

  public final ImageView imageView10;

  public final ImageView imageView11;

  public final ImageView imageView12;

  public final ImageView imageView13;

  public final ImageView imageView14;

  public final ImageView imageView15;

  public final ImageView imageView16;

  public final ImageView imageView17;

  public final ImageView imageView18;

  public final PlaceholderAwareShapeableImageView placeholderImageView;

  public final ImageView imageView19;

  public final CircularProgressIndicator pbTop;

  public final CircularProgressIndicator progressIndicator2;

  public final CircularProgressIndicator progressIndicator3;

  public final ProBadgeView proBadgeView;

  public final RecyclerView rvComments;

  public final View view8;

  public final ScrollToNewCommentCell scrollToNewCommentCell;

  /**
   * This is the app's Switch from ru.drarerio.app.ui.custom.views, so a plain
   * android.widget.Switch at this ID would fail the cast in bind.
   */
  public final Switch switchView;

  public final MaterialTextView textView1;

  public final MaterialTextView textView2;

  public final MaterialTextView textView3;

  public final MaterialTextView textView4;

  public final MaterialTextView textView5;

  public final MaterialTextView textView6;

  public final MaterialTextView textView7;

  /**
   * Private, so instances come only from bind, which has already rejected every null view. The
   * argument order must match the call in bind exactly: many neighbouring parameters share a type,
   * so a swapped pair would still compile and bind the wrong views.
   */
  private FragmentCommentsBinding(ConstraintLayout rootLayout,
      ImageView imageView1, ImageView imageView2,
      ComposeView composeView1, ComposeView composeView2,
      ConstraintLayout contentLayout, LinearLayout linearLayout1,
      LinearLayout linearLayout2, LinearLayout linearLayout3,
      FrameLayout frameLayout, LinearLayout linearLayout4,
      ConstraintLayout constraintLayout2, LinearLayout linearLayout5,
      MaterialCardView cvRulesTop, ConstraintLayout constraintLayout3,
      LinearLayout linearLayout6, MaterialCardView cvRulesBottom,
      MaterialCardView cardView3, MaterialCardView cardView4,
      MaterialCardView cardView5, View view1, View view2,
      View view3, View view4, View view5, View view6,
      View view7, MaterialCardView cardView6,
      SelectionAwareEditText commentEditText, ImageView imageView3,
      ImageView imageView4, ImageView imageView5, ImageView imageView6,
      ImageView imageView7, ImageView imageView8, ImageView imageView9,
      ImageView imageView10, ImageView imageView11,
      ImageView imageView12, ImageView imageView13,
      ImageView imageView14, ImageView imageView15,
      ImageView imageView16, ImageView imageView17,
      ImageView imageView18,
      PlaceholderAwareShapeableImageView placeholderImageView,
      ImageView imageView19,
      CircularProgressIndicator pbTop,
      CircularProgressIndicator progressIndicator2,
      CircularProgressIndicator progressIndicator3,
      ProBadgeView proBadgeView, RecyclerView rvComments, View view8,
      ScrollToNewCommentCell scrollToNewCommentCell, Switch switchView,
      MaterialTextView textView1, MaterialTextView textView2,
      MaterialTextView textView3, MaterialTextView textView4,
      MaterialTextView textView5, MaterialTextView textView6,
      MaterialTextView textView7) {
    // Plain assignments with no checks, because bind has already done the null checks.
    this.rootLayout = rootLayout;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.composeView1 = composeView1;
    this.composeView2 = composeView2;
    this.contentLayout = contentLayout;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.frameLayout = frameLayout;
    this.linearLayout4 = linearLayout4;
    this.constraintLayout2 = constraintLayout2;
    this.linearLayout5 = linearLayout5;
    this.cvRulesTop = cvRulesTop;
    this.constraintLayout3 = constraintLayout3;
    this.linearLayout6 = linearLayout6;
    this.cvRulesBottom = cvRulesBottom;
    this.cardView3 = cardView3;
    this.cardView4 = cardView4;
    this.cardView5 = cardView5;
    this.view1 = view1;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
    this.view5 = view5;
    this.view6 = view6;
    this.view7 = view7;
    this.cardView6 = cardView6;
    this.commentEditText = commentEditText;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.imageView7 = imageView7;
    this.imageView8 = imageView8;
    this.imageView9 = imageView9;
    this.imageView10 = imageView10;
    this.imageView11 = imageView11;
    this.imageView12 = imageView12;
    this.imageView13 = imageView13;
    this.imageView14 = imageView14;
    this.imageView15 = imageView15;
    this.imageView16 = imageView16;
    this.imageView17 = imageView17;
    this.imageView18 = imageView18;
    this.placeholderImageView = placeholderImageView;
    this.imageView19 = imageView19;
    this.pbTop = pbTop;
    this.progressIndicator2 = progressIndicator2;
    this.progressIndicator3 = progressIndicator3;
    this.proBadgeView = proBadgeView;
    this.rvComments = rvComments;
    this.view8 = view8;
    this.scrollToNewCommentCell = scrollToNewCommentCell;
    this.switchView = switchView;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView7 = textView7;
  }

  /**
   * Returns the view bind received, so for a binding made by inflate it is the freshly inflated
   * layout root.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Convenience overload: with a null parent and attachToParent false, the new tree gets no
   * parent-derived layout params and is never added to a view group.
   */
  public static FragmentCommentsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentCommentsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. attachToRoot is
    // always false here, so the inflated root comes back instead of the parent and can be handed
    // to bind.
    View root = inflater.inflate(2131558493, parent, false);
    // Attaching by hand keeps the return value as the layout root while giving the same tree as
    // letting the inflater attach. parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so when a required view is missing, the exception is thrown
    // with the root already added to parent.
    return bind(root);
  }

  /**
   * Works on any tree that is already inflated and never inflates anything itself; the root must
   * be a ConstraintLayout, or the cast below throws.
   */
  public static FragmentCommentsBinding bind(View rootView) {
    // Declared outside the labeled block so its last value survives a break and identifies the
    // view that was missing.
    int id;
    // Every null check breaks out of this block, and the block ends in a return, so reaching the
    // code after it always means a lookup failed.
    missingId: {
      // Each ID is stored before its lookup, so after a break id still holds the failing ID.
      // Lookups run in this fixed order, so only the first absent view is reported; if both
      // imageView1 and textView7 are missing, the message names imageView1's ID.
      id = 2131361995;
      // findChildViewById returns null when no matching child is found, and the cast lets that
      // null through. A view of another class at this ID throws ClassCastException before the null
      // check is reached.
      ImageView imageView1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = 2131362027;
      ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = 2131362126;
      ComposeView composeView1 = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (composeView1 == null) {
        break missingId;
      }

      id = 2131362127;
      ComposeView composeView2 = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (composeView2 == null) {
        break missingId;
      }

      // The root is cast rather than looked up. Because this comes after four lookups, a missing
      // ID among those is reported before a root of the wrong class would throw
      // ClassCastException.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = 2131362145;
      LinearLayout linearLayout1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = 2131362147;
      LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = 2131362148;
      LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = 2131362156;
      FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = 2131362157;
      LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout4 == null) {
        break missingId;
      }

      id = 2131362169;
      ConstraintLayout constraintLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = 2131362176;
      LinearLayout linearLayout5 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout5 == null) {
        break missingId;
      }

      id = 2131362178;
      MaterialCardView cvRulesTop = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cvRulesTop == null) {
        break missingId;
      }

      id = 2131362185;
      ConstraintLayout constraintLayout3 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      id = 2131362213;
      LinearLayout linearLayout6 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout6 == null) {
        break missingId;
      }

      id = 2131362269;
      MaterialCardView cvRulesBottom = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cvRulesBottom == null) {
        break missingId;
      }

      id = 2131362270;
      MaterialCardView cardView3 = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView3 == null) {
        break missingId;
      }

      id = 2131362273;
      MaterialCardView cardView4 = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView4 == null) {
        break missingId;
      }

      id = 2131362274;
      MaterialCardView cardView5 = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView5 == null) {
        break missingId;
      }

      id = 2131362343;
      // No cast here: view1 to view8 are bound as plain View, so any widget class at these IDs is
      // accepted.
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = 2131362346;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = 2131362348;
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      id = 2131362349;
      View view4 = ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }

      id = 2131362351;
      View view5 = ViewBindings.findChildViewById(rootView, id);
      if (view5 == null) {
        break missingId;
      }

      id = 2131362353;
      View view6 = ViewBindings.findChildViewById(rootView, id);
      if (view6 == null) {
        break missingId;
      }

      id = 2131362354;
      View view7 = ViewBindings.findChildViewById(rootView, id);
      if (view7 == null) {
        break missingId;
      }

      id = 2131362355;
      MaterialCardView cardView6 = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView6 == null) {
        break missingId;
      }

      id = 2131362408;
      SelectionAwareEditText commentEditText = (SelectionAwareEditText) ViewBindings.findChildViewById(rootView, id);
      if (commentEditText == null) {
        break missingId;
      }

      id = 2131362418;
      ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = 2131362419;
      ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = 2131362556;
      ImageView imageView5 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = 2131362564;
      ImageView imageView6 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = 2131362567;
      ImageView imageView7 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView7 == null) {
        break missingId;
      }

      id = 2131362571;
      ImageView imageView8 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView8 == null) {
        break missingId;
      }

      id = 2131362572;
      ImageView imageView9 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView9 == null) {
        break missingId;
      }

      id = 2131362573;
      ImageView imageView10 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView10 == null) {
        break missingId;
      }

      id = 2131362574;
      ImageView imageView11 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView11 == null) {
        break missingId;
      }

      id = 2131362575;
      ImageView imageView12 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView12 == null) {
        break missingId;
      }

      id = 2131362576;
      ImageView imageView13 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView13 == null) {
        break missingId;
      }

      id = 2131362577;
      ImageView imageView14 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView14 == null) {
        break missingId;
      }

      id = 2131362578;
      ImageView imageView15 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView15 == null) {
        break missingId;
      }

      id = 2131362583;
      ImageView imageView16 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView16 == null) {
        break missingId;
      }

      id = 2131362584;
      ImageView imageView17 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView17 == null) {
        break missingId;
      }

      id = 2131362594;
      ImageView imageView18 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView18 == null) {
        break missingId;
      }

      id = 2131362597;
      PlaceholderAwareShapeableImageView placeholderImageView = (PlaceholderAwareShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (placeholderImageView == null) {
        break missingId;
      }

      id = 2131362603;
      ImageView imageView19 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView19 == null) {
        break missingId;
      }

      id = 2131362802;
      CircularProgressIndicator pbTop = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (pbTop == null) {
        break missingId;
      }

      id = 2131362804;
      CircularProgressIndicator progressIndicator2 = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator2 == null) {
        break missingId;
      }

      id = 2131362809;
      CircularProgressIndicator progressIndicator3 = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator3 == null) {
        break missingId;
      }

      id = 2131362825;
      ProBadgeView proBadgeView = (ProBadgeView) ViewBindings.findChildViewById(rootView, id);
      if (proBadgeView == null) {
        break missingId;
      }

      id = 2131362860;
      // The cast targets the app's own RecyclerView from ru.drarerio.app.ui.custom.views, not the
      // AndroidX class, so the layout must declare that class at this ID.
      RecyclerView rvComments = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvComments == null) {
        break missingId;
      }

      id = 2131362875;
      View view8 = ViewBindings.findChildViewById(rootView, id);
      if (view8 == null) {
        break missingId;
      }

      id = 2131362880;
      ScrollToNewCommentCell scrollToNewCommentCell = (ScrollToNewCommentCell) ViewBindings.findChildViewById(rootView, id);
      if (scrollToNewCommentCell == null) {
        break missingId;
      }

      id = 2131362974;
      Switch switchView = (Switch) ViewBindings.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      id = 2131363081;
      MaterialTextView textView1 = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = 2131363082;
      MaterialTextView textView2 = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = 2131363099;
      MaterialTextView textView3 = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = 2131363100;
      MaterialTextView textView4 = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = 2131363128;
      MaterialTextView textView5 = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = 2131363134;
      MaterialTextView textView6 = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = 2131363219;
      MaterialTextView textView7 = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. rootView is cast again here for rootLayout,
      // while constraintLayout from the earlier cast fills contentLayout, so both fields hold the
      // same object.
      return new FragmentCommentsBinding((ConstraintLayout) rootView, imageView1, imageView2,
          composeView1, composeView2, constraintLayout, linearLayout1, linearLayout2, linearLayout3,
          frameLayout, linearLayout4, constraintLayout2, linearLayout5, cvRulesTop, constraintLayout3,
          linearLayout6, cvRulesBottom, cardView3, cardView4, cardView5, view1, view2, view3, view4, view5,
          view6, view7, cardView6, commentEditText, imageView3, imageView4, imageView5, imageView6,
          imageView7, imageView8, imageView9, imageView10, imageView11, imageView12, imageView13,
          imageView14, imageView15, imageView16, imageView17, imageView18, placeholderImageView,
          imageView19, pbTop, progressIndicator2, progressIndicator3, proBadgeView,
          rvComments, view8, scrollToNewCommentCell, switchView, textView1, textView2, textView3,
          textView4, textView5, textView6, textView7);
    }
    // getResourceName turns the failing ID into its resource name for the message. An ID unknown
    // to these Resources would make it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a layout that lacks a required view is caught at bind time, with the
    // resource name in the message, instead of leaving a null field to fail later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
