/*
 * Binds the dialog_fragment_registration layout: a FrameLayout root with two buttons, a content
 * column, a card, name, email and password fields with their input layouts, two progress
 * indicators, a spacer, two text views and an embedded social cell. Callers get an instance from
 * inflate or from bind, and inflate only builds the tree before delegating to bind. bind resolves
 * sixteen children in a fixed order, casting each, and gives up at the first one it cannot find by
 * throwing a NullPointerException with that id's resource name. The social cell is wrapped in its
 * own binding before the constructor stores everything.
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
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class DialogFragmentRegistrationBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Bound to the view with id registrationButton.
     */
    @NonNull
    public final MaterialButton firstButton;

    /**
     * Bound to the view with id authButton.
     */
    @NonNull
    public final MaterialButton secondButton;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final MaterialCardView cardView;

    /**
     * The edit fields and the TextInputLayout fields below come from separate ids, so each of the
     * six must exist on its own for bind to succeed.
     */
    @NonNull
    public final TextInputEditText nameInput;

    @NonNull
    public final TextInputEditText emailInput;

    @NonNull
    public final TextInputEditText passwordInput;

    @NonNull
    public final TextInputLayout nameLayout;

    @NonNull
    public final TextInputLayout emailLayout;

    @NonNull
    public final TextInputLayout passwordLayout;

    /**
     * Two distinct indicators, from ids progressIndicator and secondProgressIndicator, and both
     * are required.
     */
    @NonNull
    public final CircularProgressIndicator progressIndicator;

    @NonNull
    public final CircularProgressIndicator secondProgressIndicator;

    @NonNull
    public final Space spacer;

    @NonNull
    public final MaterialTextView titleText;

    @NonNull
    public final MaterialTextView footerText;

    /**
     * Holds the binding built from the view with id socialCell, not the view itself.
     */
    @NonNull
    public final ViewCustomSocialCellBinding socialCell;

    private DialogFragmentRegistrationBinding(@NonNull FrameLayout rootView,
            @NonNull MaterialButton firstButton, @NonNull MaterialButton secondButton,
            @NonNull LinearLayout contentLayout, @NonNull MaterialCardView cardView,
            @NonNull TextInputEditText nameInput, @NonNull TextInputEditText emailInput,
            @NonNull TextInputEditText passwordInput, @NonNull TextInputLayout nameLayout,
            @NonNull TextInputLayout emailLayout, @NonNull TextInputLayout passwordLayout,
            @NonNull CircularProgressIndicator progressIndicator,
            @NonNull CircularProgressIndicator secondProgressIndicator, @NonNull Space spacer,
            @NonNull MaterialTextView titleText, @NonNull MaterialTextView footerText,
            @NonNull ViewCustomSocialCellBinding socialCell) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.contentLayout = contentLayout;
        this.cardView = cardView;
        this.nameInput = nameInput;
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
        this.nameLayout = nameLayout;
        this.emailLayout = emailLayout;
        this.passwordLayout = passwordLayout;
        this.progressIndicator = progressIndicator;
        this.secondProgressIndicator = secondProgressIndicator;
        this.spacer = spacer;
        this.titleText = titleText;
        this.footerText = footerText;
        this.socialCell = socialCell;
    }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

    @NonNull
    public static DialogFragmentRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut with no parent: the root is created detached and without layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFragmentRegistrationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if given, only supplies layout params here. Attaching is done by the addView
        // below, which dereferences parent, so a non-null parent is needed whenever attachToParent
        // is true.
        View root = inflater.inflate(R.layout.dialog_fragment_registration, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogFragmentRegistrationBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // The order matters only for error reporting: the first absent id in this sequence is
            // the one named. If emailInput and spacer are both missing, the message names
            // emailInput.
            id = R.id.registrationButton;
            MaterialButton firstButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = R.id.authButton;
            MaterialButton secondButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = R.id.contentLayout;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.registrationCardView;
            MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            // Inputs are searched before their layouts, so if a name field and its layout are both
            // absent, nameInput is reported.
            id = R.id.nameInput;
            TextInputEditText nameInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }

            id = R.id.emailInput;
            TextInputEditText emailInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (emailInput == null) {
                break missingId;
            }

            id = R.id.passwordInput;
            TextInputEditText passwordInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }

            id = R.id.nameLayout;
            TextInputLayout nameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (nameLayout == null) {
                break missingId;
            }

            id = R.id.emailLayout;
            TextInputLayout emailLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (emailLayout == null) {
                break missingId;
            }

            id = R.id.passwordLayout;
            TextInputLayout passwordLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (passwordLayout == null) {
                break missingId;
            }

            id = R.id.progressIndicator;
            CircularProgressIndicator progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
            if (progressIndicator == null) {
                break missingId;
            }

            id = R.id.secondProgressIndicator;
            CircularProgressIndicator secondProgressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
            if (secondProgressIndicator == null) {
                break missingId;
            }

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

            id = R.id.footerText;
            MaterialTextView footerText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            id = R.id.socialCell;
            // Found as a plain View because it is handed whole to
            // ViewCustomSocialCellBinding.bind.
            View socialCell = ViewBindings.findChildViewById(rootView, id);
            if (socialCell == null) {
                break missingId;
            }
            // Runs after the null check. The labelled block does not catch an exception from this
            // call, so such an exception leaves bind directly instead of producing the
            // missing-view message.
            ViewCustomSocialCellBinding binding_socialCell = ViewCustomSocialCellBinding.bind(socialCell);

            // The root is cast to FrameLayout only after every child, including the social cell,
            // has been resolved.
            return new DialogFragmentRegistrationBinding((FrameLayout) rootView, firstButton,
                    secondButton, contentLayout, cardView, nameInput, emailInput, passwordInput,
                    nameLayout, emailLayout, passwordLayout, progressIndicator,
                    secondProgressIndicator, spacer, titleText, footerText, binding_socialCell);
        }
        // For example, a missing nameLayout gives "Missing required view with ID:
        // ru.drarerio.app:id/nameLayout".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
