/*
 * Gives typed references to the nine views of the dialog_rewatch layout and to its
 * NestedScrollView root. The inflate overloads inflate that layout and hand the root to bind,
 * which can also wrap a tree inflated elsewhere. bind requires two cards, two images and five text
 * views, searched by fixed IDs in a set order. The first absent view ends the search with an
 * exception, so the private constructor only ever receives non-null views. Fields are final and
 * point into that one view tree.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class DialogRewatchBinding implements ViewBinding {
    /**
     * Returned by getRoot typed as NestedScrollView, so callers can use its scrolling methods
     * without a cast.
     */
    private final NestedScrollView rootView;

    public final MaterialCardView firstCard;
    public final MaterialTextView footerText;
    public final MaterialTextView subtitleText;
    public final MaterialTextView infoText;
    public final ShapeableImageView secondImage;
    public final MaterialCardView secondCard;
    public final MaterialTextView titleText;
    public final MaterialTextView detailText;
    public final ShapeableImageView firstImage;

    private DialogRewatchBinding(NestedScrollView rootView, MaterialCardView firstCard,
                                 ShapeableImageView firstImage, ShapeableImageView secondImage,
                                 MaterialCardView secondCard, MaterialTextView titleText,
                                 MaterialTextView subtitleText, MaterialTextView detailText,
                                 MaterialTextView infoText, MaterialTextView footerText) {
        this.rootView = rootView;
        this.firstCard = firstCard;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.secondCard = secondCard;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.infoText = infoText;
        this.footerText = footerText;
    }

    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Lookups go first card, first image, second image, second card, then the five text views. id
     * is updated before every lookup, so if the sixth lookup finds nothing, id holds the sixth ID,
     * the last three lookups are skipped, and the message names that ID.
     */
    public static DialogRewatchBinding bind(View rootView) {
        int id = 2131361966;
        MaterialCardView firstCard =
                ViewBindings.findChildViewById(rootView, 2131361966);
        if (firstCard != null) {
            id = 2131362002;
            ShapeableImageView firstImage =
                    ViewBindings.findChildViewById(rootView, 2131362002);
            if (firstImage != null) {
                id = 2131362017;
                ShapeableImageView secondImage =
                        ViewBindings.findChildViewById(rootView, 2131362017);
                if (secondImage != null) {
                    id = 2131362033;
                    MaterialCardView secondCard =
                            ViewBindings.findChildViewById(rootView, 2131362033);
                    if (secondCard != null) {
                        id = 2131363065;
                        MaterialTextView titleText =
                                ViewBindings.findChildViewById(rootView, 2131363065);
                        if (titleText != null) {
                            id = 2131363074;
                            MaterialTextView subtitleText =
                                    ViewBindings.findChildViewById(rootView, 2131363074);
                            if (subtitleText != null) {
                                id = 2131363182;
                                MaterialTextView detailText =
                                        ViewBindings.findChildViewById(rootView, 2131363182);
                                if (detailText != null) {
                                    id = 2131363213;
                                    MaterialTextView infoText =
                                            ViewBindings.findChildViewById(rootView, 2131363213);
                                    if (infoText != null) {
                                        id = 2131363214;
                                        MaterialTextView footerText =
                                                ViewBindings.findChildViewById(rootView, 2131363214);
                                        if (footerText != null) {
                                            // Runs only once all nine views are found; a root of
                                            // any type other than NestedScrollView fails this cast
                                            // with ClassCastException.
                                            return new DialogRewatchBinding((NestedScrollView) rootView,
                                                    firstCard, firstImage, secondImage, secondCard,
                                                    titleText, subtitleText, detailText, infoText,
                                                    footerText);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Thrown instead of returning null, so callers never get a partly bound object; the
        // resource name comes from the last ID tried, which is the one whose lookup returned null.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

    public static DialogRewatchBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so the root gets no layout params from a
        // container and stays detached until a caller adds it.
        return inflate(inflater, null, false);
    }

    public static DialogRewatchBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                               boolean attachToParent) {
        // attachToRoot is false here, so the inflater returns the layout root itself, which bind
        // needs as its search root; the manual addView attaches it only on request, and parent
        // must be non-null then.
        View root = inflater.inflate(R.layout.dialog_rewatch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
