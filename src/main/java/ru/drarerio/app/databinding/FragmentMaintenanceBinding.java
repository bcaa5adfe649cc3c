/*
 * Gives typed access to the maintenance screen: a scrolling root with an error header, two status
 * cards of text views, and reload and contact buttons. inflate builds the tree and passes its root
 * to bind. bind looks up twenty required views in field order and builds an instance only if all
 * are present; otherwise it throws, naming the first missing id. The fields only hold references;
 * setting text, visibility or click handling is left to whoever owns the binding.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import ru.drarerio.app.R;

public final class FragmentMaintenanceBinding implements ViewBinding {
  /**
   * Returned by getRoot; the cast in bind fixes its type, so the layout's root must be a
   * ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView ivErrorIcon;

  @NonNull
  public final MaterialTextView tvErrorTitle;

  @NonNull
  public final MaterialTextView tvErrorTryLater;

  @NonNull
  public final CircularProgressIndicator pbCenter;

  @NonNull
  public final LinearLayout containerStatus;

  /**
   * cardTwo and cardThree are bound in the same shape: a card, its content layout, one text view
   * with a numbered id, then duration, code and message text views.
   */
  @NonNull
  public final MaterialCardView cardTwo;

  @NonNull
  public final LinearLayout cardTwoContent;

  /**
   * Named after its numbered layout id; bind requires it just like the descriptively named views.
   */
  @NonNull
  public final MaterialTextView textView7;

  @NonNull
  public final MaterialTextView tvStatusCdnDuration;

  @NonNull
  public final MaterialTextView tvStatusCdnCode;

  @NonNull
  public final MaterialTextView tvStatusCdnMessage;

  @NonNull
  public final MaterialCardView cardThree;

  @NonNull
  public final LinearLayout cardThreeContent;

  @NonNull
  public final MaterialTextView textView8;

  @NonNull
  public final MaterialTextView tvStatusDirectDuration;

  @NonNull
  public final MaterialTextView tvStatusDirectCode;

  @NonNull
  public final MaterialTextView tvStatusDirectMessage;

  @NonNull
  public final MaterialButton btnReload;

  /**
   * pbReload and btnReload are separate views with nothing linking them here, so any switching
   * between them is up to the caller.
   */
  @NonNull
  public final CircularProgressIndicator pbReload;

  @NonNull
  public final MaterialButton btnContactUs;

  /**
   * Private; bind is the only caller and passes all twenty views it found, after the root cast to
   * ScrollView.
   */
  private FragmentMaintenanceBinding(@NonNull ScrollView rootView, @NonNull ImageView ivErrorIcon, @NonNull MaterialTextView tvErrorTitle, @NonNull MaterialTextView tvErrorTryLater, @NonNull CircularProgressIndicator pbCenter, @NonNull LinearLayout containerStatus, @NonNull MaterialCardView cardTwo, @NonNull LinearLayout cardTwoContent, @NonNull MaterialTextView textView7, @NonNull MaterialTextView tvStatusCdnDuration, @NonNull MaterialTextView tvStatusCdnCode, @NonNull MaterialTextView tvStatusCdnMessage, @NonNull MaterialCardView cardThree, @NonNull LinearLayout cardThreeContent, @NonNull MaterialTextView textView8, @NonNull MaterialTextView tvStatusDirectDuration, @NonNull MaterialTextView tvStatusDirectCode, @NonNull MaterialTextView tvStatusDirectMessage, @NonNull MaterialButton btnReload, @NonNull CircularProgressIndicator pbReload, @NonNull MaterialButton btnContactUs) {
    this.rootView = rootView;
    this.ivErrorIcon = ivErrorIcon;
    this.tvErrorTitle = tvErrorTitle;
    this.tvErrorTryLater = tvErrorTryLater;
    this.pbCenter = pbCenter;
    this.containerStatus = containerStatus;
    this.cardTwo = cardTwo;
    this.cardTwoContent = cardTwoContent;
    this.textView7 = textView7;
    this.tvStatusCdnDuration = tvStatusCdnDuration;
    this.tvStatusCdnCode = tvStatusCdnCode;
    this.tvStatusCdnMessage = tvStatusCdnMessage;
    this.cardThree = cardThree;
    this.cardThreeContent = cardThreeContent;
    this.textView8 = textView8;
    this.tvStatusDirectDuration = tvStatusDirectDuration;
    this.tvStatusDirectCode = tvStatusDirectCode;
    this.tvStatusDirectMessage = tvStatusDirectMessage;
    this.btnReload = btnReload;
    this.pbReload = pbReload;
    this.btnContactUs = btnContactUs;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMaintenanceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from the inflater and is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMaintenanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching stays false so the inflater returns the layout root, which bind needs; parent is
    // used only for layout parameters.
    View root = inflater.inflate(R.layout.fragment_maintenance, parent, false);
    // With a null parent this throws NullPointerException at addView, so true needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMaintenanceBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup leaves this block, and id then names the view that was missing.
    missingId: {
      // The first lookup: if the layout lacks ivErrorIcon, id stays at its resource and the error
      // names it without checking the other nineteen.
      id = R.id.ivErrorIcon;
      ImageView ivErrorIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivErrorIcon == null) {
        break missingId;
      }

      id = R.id.tvErrorTitle;
      MaterialTextView tvErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorTitle == null) {
        break missingId;
      }

      id = R.id.tvErrorTryLater;
      MaterialTextView tvErrorTryLater = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorTryLater == null) {
        break missingId;
      }

      id = R.id.pbCenter;
      CircularProgressIndicator pbCenter = ViewBindings.findChildViewById(rootView, id);
      if (pbCenter == null) {
        break missingId;
      }

      id = R.id.containerStatus;
      LinearLayout containerStatus = ViewBindings.findChildViewById(rootView, id);
      if (containerStatus == null) {
        break missingId;
      }

      id = R.id.cardTwo;
      MaterialCardView cardTwo = ViewBindings.findChildViewById(rootView, id);
      if (cardTwo == null) {
        break missingId;
      }

      id = R.id.cardTwoContent;
      LinearLayout cardTwoContent = ViewBindings.findChildViewById(rootView, id);
      if (cardTwoContent == null) {
        break missingId;
      }

      id = R.id.textView7;
      MaterialTextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      // The CDN card's three status views are looked up right after its numbered text view,
      // matching the field order.
      id = R.id.tvStatusCdnDuration;
      MaterialTextView tvStatusCdnDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusCdnDuration == null) {
        break missingId;
      }

      id = R.id.tvStatusCdnCode;
      MaterialTextView tvStatusCdnCode = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusCdnCode == null) {
        break missingId;
      }

      id = R.id.tvStatusCdnMessage;
      MaterialTextView tvStatusCdnMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusCdnMessage == null) {
        break missingId;
      }

      id = R.id.cardThree;
      MaterialCardView cardThree = ViewBindings.findChildViewById(rootView, id);
      if (cardThree == null) {
        break missingId;
      }

      id = R.id.cardThreeContent;
      LinearLayout cardThreeContent = ViewBindings.findChildViewById(rootView, id);
      if (cardThreeContent == null) {
        break missingId;
      }

      id = R.id.textView8;
      MaterialTextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      // The direct card's status views mirror the CDN card's duration, code and message order.
      id = R.id.tvStatusDirectDuration;
      MaterialTextView tvStatusDirectDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusDirectDuration == null) {
        break missingId;
      }

      id = R.id.tvStatusDirectCode;
      MaterialTextView tvStatusDirectCode = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusDirectCode == null) {
        break missingId;
      }

      id = R.id.tvStatusDirectMessage;
      MaterialTextView tvStatusDirectMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusDirectMessage == null) {
        break missingId;
      }

      id = R.id.btnReload;
      MaterialButton btnReload = ViewBindings.findChildViewById(rootView, id);
      if (btnReload == null) {
        break missingId;
      }

      id = R.id.pbReload;
      CircularProgressIndicator pbReload = ViewBindings.findChildViewById(rootView, id);
      if (pbReload == null) {
        break missingId;
      }

      // The last lookup; the constructor is reached only after it succeeds.
      id = R.id.btnContactUs;
      MaterialButton btnContactUs = ViewBindings.findChildViewById(rootView, id);
      if (btnContactUs == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a ScrollView.
      return new FragmentMaintenanceBinding((ScrollView) rootView, ivErrorIcon, tvErrorTitle, tvErrorTryLater, pbCenter, containerStatus, cardTwo, cardTwoContent, textView7, tvStatusCdnDuration, tvStatusCdnCode, tvStatusCdnMessage, cardThree, cardThreeContent, textView8, tvStatusDirectDuration, tvStatusDirectCode, tvStatusDirectMessage, btnReload, pbReload, btnContactUs);
    }
    // Reached only by a break; the saved id becomes a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
