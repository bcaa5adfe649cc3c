/*
 * Gives typed references to twenty-two views of the dialog_set_rating layout, rooted in a
 * NestedScrollView. These views are barriers, buttons, a ComposeView, constraint layouts, cards,
 * dividers, images, a slider and text views. The inflate overloads inflate that layout and pass
 * the root to bind, which looks up each view by a fixed ID, one nested step at a time, and throws
 * on the first absent one. Only when all twenty-two are found does bind call the private
 * constructor, so no field of a returned binding is null. Fields are final and point into that
 * single tree.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.slider.Slider;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView;

public final class DialogSetRatingBinding implements ViewBinding {
    /**
     * Held privately and returned by getRoot typed as NestedScrollView.
     */
    private final NestedScrollView rootView;

    /**
     * contentLayout and ratingLayout are both ConstraintLayouts found by their own IDs; neither is
     * the root, which is the NestedScrollView.
     */
    public final ConstraintLayout contentLayout;
    public final ShapeableImageView posterImage;
    /**
     * The four Barrier fields are ConstraintLayout helper views; bind treats them as required,
     * just like any visible view.
     */
    public final Barrier barrierEnd;
    public final ImageView iconImage;
    public final MaterialCardView cardFirst;
    /**
     * ComposeView lets Jetpack Compose content sit inside this View hierarchy; nothing here sets
     * its content, which needs a setContent call on this reference.
     */
    public final ComposeView composeView;
    /**
     * A Material Components Slider; the binding only exposes it, and nothing here reads or sets
     * its value.
     */
    public final Slider ratingSlider;
    public final MaterialCardView cardThird;
    public final MaterialButton saveButton;
    /**
     * Both dividers are typed as plain View, so bind accepts any view class found under their IDs.
     */
    public final View dividerTop;
    public final MaterialCardView cardSecond;
    public final MaterialTextView valueText;
    public final View dividerBottom;
    /**
     * clearButton and saveButton are both MaterialButtons; nothing in the binding sets their click
     * listeners.
     */
    public final MaterialButton clearButton;
    public final MaterialCardView cardFourth;
    public final ConstraintLayout ratingLayout;
    public final MaterialTextView hintText;
    public final Barrier barrierBottom;
    public final Barrier barrierStart;
    public final MaterialTextView titleText;
    /**
     * Typed as the app's own PlaceholderAwareShapeableImageView; the view found under its ID must
     * be that class or a subclass, or the assignment in bind fails.
     */
    public final PlaceholderAwareShapeableImageView placeholderImage;
    public final Barrier barrierTop;

    /**
     * Private and reached only from bind after every lookup succeeds, so each argument is
     * non-null.
     */
    private DialogSetRatingBinding(NestedScrollView rootView, Barrier barrierTop, Barrier barrierBottom,
                                   Barrier barrierStart, Barrier barrierEnd, MaterialButton clearButton,
                                   MaterialButton saveButton, ComposeView composeView,
                                   ConstraintLayout contentLayout, ConstraintLayout ratingLayout,
                                   MaterialCardView cardFirst, MaterialCardView cardSecond,
                                   MaterialCardView cardThird, MaterialCardView cardFourth,
                                   View dividerTop, View dividerBottom,
                                   ShapeableImageView posterImage,
                                   PlaceholderAwareShapeableImageView placeholderImage,
                                   ImageView iconImage, Slider ratingSlider, MaterialTextView titleText,
                                   MaterialTextView valueText, MaterialTextView hintText) {
        this.rootView = rootView;
        this.barrierTop = barrierTop;
        this.barrierBottom = barrierBottom;
        this.barrierStart = barrierStart;
        this.barrierEnd = barrierEnd;
        this.clearButton = clearButton;
        this.saveButton = saveButton;
        this.composeView = composeView;
        this.contentLayout = contentLayout;
        this.ratingLayout = ratingLayout;
        this.cardFirst = cardFirst;
        this.cardSecond = cardSecond;
        this.cardThird = cardThird;
        this.cardFourth = cardFourth;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
        this.posterImage = posterImage;
        this.placeholderImage = placeholderImage;
        this.iconImage = iconImage;
        this.ratingSlider = ratingSlider;
        this.titleText = titleText;
        this.valueText = valueText;
        this.hintText = hintText;
    }

    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * findChildViewById is generic, so each result is cast to the declared type at the assignment.
     * A view of the wrong class throws ClassCastException there rather than giving null. Lookups
     * run in this order: barriers, buttons, the ComposeView, layouts, cards, dividers, images, the
     * slider, then the text views.
     */
    public static DialogSetRatingBinding bind(View rootView) {
        // id is reassigned just before each lookup, so at the final throw it holds the ID whose
        // lookup returned null.
        int id = 2131361913;
        Barrier barrierTop =
                ViewBindings.findChildViewById(rootView, 2131361913);
        if (barrierTop != null) {
            // Each barrier is checked before the next is searched, so a layout missing the first
            // barrier reports the first ID even if the others are missing too.
            id = 2131361914;
            Barrier barrierBottom =
                    ViewBindings.findChildViewById(rootView, 2131361914);
            if (barrierBottom != null) {
                id = 2131361915;
                Barrier barrierStart =
                        ViewBindings.findChildViewById(rootView, 2131361915);
                if (barrierStart != null) {
                    id = 2131361916;
                    Barrier barrierEnd =
                            ViewBindings.findChildViewById(rootView, 2131361916);
                    if (barrierEnd != null) {
                        // Buttons are looked up only after all four barriers are found.
                        id = 2131361980;
                        MaterialButton clearButton =
                                ViewBindings.findChildViewById(rootView, 2131361980);
                        if (clearButton != null) {
                            // Reached only when clearButton exists; the lookup order, not the
                            // order of views in the layout, decides which missing view is
                            // reported.
                            id = 2131362033;
                            MaterialButton saveButton =
                                    ViewBindings.findChildViewById(rootView, 2131362033);
                            if (saveButton != null) {
                                id = 2131362125;
                                ComposeView composeView =
                                        ViewBindings.findChildViewById(rootView, 2131362125);
                                if (composeView != null) {
                                    // Both ConstraintLayouts are required; a missing one ends the
                                    // chain before any card is searched.
                                    id = 2131362202;
                                    ConstraintLayout contentLayout =
                                            ViewBindings.findChildViewById(rootView, 2131362202);
                                    if (contentLayout != null) {
                                        id = 2131362203;
                                        ConstraintLayout ratingLayout =
                                                ViewBindings.findChildViewById(rootView, 2131362203);
                                        if (ratingLayout != null) {
                                            // The four cards come next. If, say, the third is
                                            // absent, id holds the third card's ID, and the
                                            // dividers, images, slider and texts are never
                                            // searched.
                                            id = 2131362257;
                                            MaterialCardView cardFirst =
                                                    ViewBindings.findChildViewById(rootView, 2131362257);
                                            if (cardFirst != null) {
                                                id = 2131362274;
                                                MaterialCardView cardSecond =
                                                        ViewBindings.findChildViewById(rootView, 2131362274);
                                                if (cardSecond != null) {
                                                    id = 2131362277;
                                                    MaterialCardView cardThird =
                                                            ViewBindings.findChildViewById(rootView, 2131362277);
                                                    if (cardThird != null) {
                                                        id = 2131362281;
                                                        MaterialCardView cardFourth =
                                                                ViewBindings.findChildViewById(rootView, 2131362281);
                                                        if (cardFourth != null) {
                                                            // Dividers are matched as plain View, so only their
                                                            // absence, not their class, can stop the chain here.
                                                            id = 2131362340;
                                                            View dividerTop =
                                                                    ViewBindings.findChildViewById(rootView, 2131362340);
                                                            if (dividerTop != null) {
                                                                id = 2131362345;
                                                                View dividerBottom =
                                                                        ViewBindings.findChildViewById(rootView, 2131362345);
                                                                if (dividerBottom != null) {
                                                                    id = 2131362562;
                                                                    ShapeableImageView posterImage =
                                                                            ViewBindings.findChildViewById(rootView, 2131362562);
                                                                    if (posterImage != null) {
                                                                        // If the placeholder image is absent, the exception
                                                                        // names this ID even though the poster image before
                                                                        // it was found.
                                                                        id = 2131362597;
                                                                        PlaceholderAwareShapeableImageView placeholderImage =
                                                                                ViewBindings.findChildViewById(rootView, 2131362597);
                                                                        if (placeholderImage != null) {
                                                                            id = 2131362605;
                                                                            ImageView iconImage =
                                                                                    ViewBindings.findChildViewById(rootView, 2131362605);
                                                                            if (iconImage != null) {
                                                                                // The slider is the nineteenth lookup; failing it
                                                                                // leaves the three text views unsearched.
                                                                                id = 2131362929;
                                                                                Slider ratingSlider =
                                                                                        ViewBindings.findChildViewById(rootView, 2131362929);
                                                                                if (ratingSlider != null) {
                                                                                    // Three text views close the chain; hintText is the
                                                                                    // last lookup, so reaching it means twenty-one views
                                                                                    // were already found.
                                                                                    id = 2131363015;
                                                                                    MaterialTextView titleText =
                                                                                            ViewBindings.findChildViewById(rootView, 2131363015);
                                                                                    if (titleText != null) {
                                                                                        id = 2131363162;
                                                                                        MaterialTextView valueText =
                                                                                                ViewBindings.findChildViewById(rootView, 2131363162);
                                                                                        if (valueText != null) {
                                                                                            id = 2131363175;
                                                                                            MaterialTextView hintText =
                                                                                                    ViewBindings.findChildViewById(rootView, 2131363175);
                                                                                            if (hintText != null) {
                                                                                                // Runs only after all twenty-two lookups succeed.
                                                                                                // The root is cast to NestedScrollView only now, so
                                                                                                // a root of another type fails with
                                                                                                // ClassCastException after the children were found,
                                                                                                // not before.
                                                                                                return new DialogSetRatingBinding((NestedScrollView) rootView,
                                                                                                        barrierTop, barrierBottom, barrierStart, barrierEnd, clearButton,
                                                                                                        saveButton, composeView, contentLayout, ratingLayout, cardFirst,
                                                                                                        cardSecond, cardThird, cardFourth, dividerTop, dividerBottom,
                                                                                                        posterImage, placeholderImage, iconImage, ratingSlider, titleText,
                                                                                                        valueText, hintText);
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed lookup falls through the closing braces to this line; getResourceName turns
        // the saved numeric ID into a readable name for the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

    public static DialogSetRatingBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and no attaching; the root has no parent layout params until a
        // caller adds it.
        return inflate(inflater, null, false);
    }

    public static DialogSetRatingBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                 boolean attachToParent) {
        // attachToRoot is false, so the inflater returns the layout root, which bind needs as its
        // search root; a non-null parent still supplies layout params.
        View root = inflater.inflate(R.layout.dialog_set_rating, parent, false);
        if (attachToParent) {
            // The manual attach happens before bind, so if binding fails the root has already been
            // added to parent.
            parent.addView(root);
        }
        return bind(root);
    }
}
