/*
 * Gives typed access to the views of the dialog_fragment_login layout: three buttons, card and
 * layout containers, login and password inputs, a progress indicator, a spacer, three text views
 * and an embedded social cell. inflate builds the view tree and hands it to bind. bind searches
 * for fifteen children in a fixed order and stops at the first absent one with a
 * NullPointerException that names it. The social cell is the one child passed to another binding
 * class, ViewCustomSocialCellBinding.bind, and the binding that call returns is stored instead of
 * the raw view. All fields are final and are set once in the private constructor.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class DialogFragmentLoginBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MaterialButton firstButton;

    @NonNull
    public final MaterialButton secondButton;

    @NonNull
    public final MaterialButton thirdButton;

    /**
     * Bound to the view with id contentLayout.
     */
    @NonNull
    public final LinearLayout buttonLayout;

    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final LinearLayout loginLayout;

    /**
     * Bound to the view with id passwordContainer.
     */
    @NonNull
    public final LinearLayout passwordLayout;

    @NonNull
    public final TextInputEditText loginInput;

    @NonNull
    public final TextInputEditText passwordInput;

    /**
     * Bound to the view with id secondProgressIndicator.
     */
    @NonNull
    public final CircularProgressIndicator progressIndicator;

    @NonNull
    public final Space spacer;

    @NonNull
    public final MaterialTextView titleText;

    @NonNull
    public final MaterialTextView subtitleText;

    @NonNull
    public final MaterialTextView footerText;

    /**
     * Holds the binding produced from the view with id socialCell, not the view itself.
     */
    @NonNull
    public final ViewCustomSocialCellBinding socialCell;

    private DialogFragmentLoginBinding(@NonNull FrameLayout rootView,
            @NonNull MaterialButton firstButton, @NonNull MaterialButton secondButton,
            @NonNull MaterialButton thirdButton, @NonNull LinearLayout buttonLayout,
            @NonNull MaterialCardView cardView, @NonNull LinearLayout loginLayout,
            @NonNull LinearLayout passwordLayout, @NonNull TextInputEditText loginInput,
            @NonNull TextInputEditText passwordInput,
            @NonNull CircularProgressIndicator progressIndicator, @NonNull Space spacer,
            @NonNull MaterialTextView titleText, @NonNull MaterialTextView subtitleText,
            @NonNull MaterialTextView footerText, @NonNull ViewCustomSocialCellBinding socialCell) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.buttonLayout = buttonLayout;
        this.cardView = cardView;
        this.loginLayout = loginLayout;
        this.passwordLayout = passwordLayout;
        this.loginInput = loginInput;
        this.passwordInput = passwordInput;
        this.progressIndicator = progressIndicator;
        this.spacer = spacer;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
        this.socialCell = socialCell;
    }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

    @NonNull
    public static DialogFragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is inflated without layout params from a container and
        // stays unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build the root's layout params
        // from the parent while the returned view stays the layout root. The explicit addView then
        // attaches it and requires a non-null parent.
        View root = inflater.inflate(R.layout.dialog_fragment_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogFragmentLoginBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // Lookups run in this order and the first missing id is the one reported. If both
            // loginThirdButton and titleText are absent, the message names loginThirdButton.
            id = R.id.loginFirstButton;
            MaterialButton firstButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = R.id.loginSecondButton;
            MaterialButton secondButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = R.id.loginThirdButton;
            MaterialButton thirdButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (thirdButton == null) {
                break missingId;
            }

            // The view with id contentLayout is stored in the buttonLayout field.
            id = R.id.contentLayout;
            LinearLayout buttonLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (buttonLayout == null) {
                break missingId;
            }

            id = R.id.loginCardView;
            MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.loginLayout;
            LinearLayout loginLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (loginLayout == null) {
                break missingId;
            }

            id = R.id.passwordContainer;
            LinearLayout passwordLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (passwordLayout == null) {
                break missingId;
            }

            id = R.id.loginInput;
            TextInputEditText loginInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (loginInput == null) {
                break missingId;
            }

            id = R.id.passwordInput;
            TextInputEditText passwordInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }

            // The progressIndicator field comes from id secondProgressIndicator.
            id = R.id.secondProgressIndicator;
            CircularProgressIndicator progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
            if (progressIndicator == null) {
                break missingId;
            }

            // A Space is still required: if it is absent, bind fails just as it does for any other
            // view.
            id = R.id.spacer;
            Space spacer = (Space) ViewBindings.findChildViewById(rootView, id);
            if (spacer == null) {
                break missingId;
            }

            id = R.id.titleText;
            MaterialTextView titleText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.subtitleText;
            MaterialTextView subtitleText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.footerText;
            MaterialTextView footerText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            id = R.id.socialCell;
            // Kept as a plain View because it is only checked for null here and then handed whole
            // to the nested binding.
            View socialCell = ViewBindings.findChildViewById(rootView, id);
            if (socialCell == null) {
                break missingId;
            }
            // Called only after the null check. Any exception this nested bind throws passes
            // straight out of this method, because only the break path reaches the message below.
            ViewCustomSocialCellBinding binding_socialCell = ViewCustomSocialCellBinding.bind(socialCell);

            // The root is cast to FrameLayout only now. A root of another type gives a
            // ClassCastException after all the children were found.
            return new DialogFragmentLoginBinding((FrameLayout) rootView, firstButton, secondButton,
                    thirdButton, buttonLayout, cardView, loginLayout, passwordLayout, loginInput,
                    passwordInput, progressIndicator, spacer, titleText, subtitleText, footerText,
                    binding_socialCell);
        }
        // For example, a missing spacer gives "Missing required view with ID:
        // ru.drarerio.app:id/spacer".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
