/*
 * Binds the views of the fragment_buy_pro layout to typed final fields: several buttons, two
 * cards, image views, containers, two progress indicators, a scroll view and many text views,
 * twelve of them numbered feature texts. The inflate overloads inflate the layout and pass its
 * root to bind; bind can also be called on a root inflated elsewhere. bind runs 40 id lookups in a
 * fixed order, takes the FrameLayout root itself as container, and throws on the first lookup that
 * finds nothing, so a returned binding always has every field set. The instance holds only these
 * references.
 */
package ru.drarerio.app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class FragmentBuyProBinding implements ViewBinding {
  /**
   * Root of the hierarchy; bind also passes it as container, so getRoot and container return the
   * same FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Bound to R.id.back_button.
   */
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final MaterialButton btnContinueWithAds;

  /**
   * Bound to R.id.restore_button; the binding goes by this id, not by the field name.
   */
  @NonNull
  public final MaterialButton btnGiveAPro;

  @NonNull
  public final ImageButton helpButton;

  /**
   * Bound to R.id.subscribe_button.
   */
  @NonNull
  public final MaterialButton btnPromocode;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final MaterialCardView cardMonth;

  @NonNull
  public final MaterialCardView cardYear;

  /**
   * Bound to R.id.check_icon, and cbYear below to R.id.logo_image.
   */
  @NonNull
  public final ImageView cbMonth;

  @NonNull
  public final ImageView cbYear;

  @NonNull
  public final FrameLayout container;

  /**
   * Bound to R.id.features_layout.
   */
  @NonNull
  public final LinearLayout containerSubscriptionData;

  @NonNull
  public final FrameLayout progressContainer;

  /**
   * Bound to R.id.plans_layout; containerActiveSubscriptionInfo below is bound to
   * R.id.footer_layout.
   */
  @NonNull
  public final LinearLayout containerProducts;

  @NonNull
  public final LinearLayout containerActiveSubscriptionInfo;

  /**
   * Bound to R.id.loading_indicator, and pbBuyProBtn below to R.id.processing_indicator.
   */
  @NonNull
  public final CircularProgressIndicator pb;

  @NonNull
  public final CircularProgressIndicator pbBuyProBtn;

  /**
   * Bound to R.id.scroll_container.
   */
  @NonNull
  public final ScrollView scrollViewFeatures;

  @NonNull
  public final MaterialTextView textTitle;

  @NonNull
  public final MaterialTextView tvDescriptionYear;

  @NonNull
  public final MaterialTextView tvProTill;

  @NonNull
  public final MaterialTextView tvSubsChange;

  /**
   * Declared here, but the constructor, the lookups in bind and the constructor call all take this
   * view and the three after it only after textFeature12.
   */
  @NonNull
  public final MaterialButton buyButton;

  @NonNull
  public final MaterialTextView textSubtitle;

  @NonNull
  public final MaterialTextView textPrice;

  @NonNull
  public final MaterialTextView textPeriod;

  @NonNull
  public final MaterialTextView textSavings;

  @NonNull
  public final MaterialTextView textDiscount;

  @NonNull
  public final MaterialTextView textNote;

  /**
   * Twelve numbered feature texts follow, each bound to the matching R.id.text_featureN and each
   * required.
   */
  @NonNull
  public final MaterialTextView textFeature1;

  @NonNull
  public final MaterialTextView textFeature2;

  @NonNull
  public final MaterialTextView textFeature3;

  @NonNull
  public final MaterialTextView textFeature4;

  @NonNull
  public final MaterialTextView textFeature5;

  @NonNull
  public final MaterialTextView textFeature6;

  @NonNull
  public final MaterialTextView textFeature7;

  @NonNull
  public final MaterialTextView textFeature8;

  @NonNull
  public final MaterialTextView textFeature9;

  @NonNull
  public final MaterialTextView textFeature10;

  @NonNull
  public final MaterialTextView textFeature11;

  @NonNull
  public final MaterialTextView textFeature12;

  /**
   * Parameter order differs from field declaration order but matches the lookup order in bind;
   * most parameters are MaterialTextView, so two swapped arguments still compile and quietly bind
   * the wrong views.
   */
  private FragmentBuyProBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnBack,
      @NonNull MaterialButton btnContinueWithAds, @NonNull MaterialButton btnGiveAPro,
      @NonNull ImageButton helpButton, @NonNull MaterialButton btnPromocode,
      @NonNull LinearLayout buttonsLayout, @NonNull MaterialCardView cardMonth,
      @NonNull MaterialCardView cardYear, @NonNull ImageView cbMonth,
      @NonNull ImageView cbYear, @NonNull FrameLayout container,
      @NonNull LinearLayout containerSubscriptionData, @NonNull FrameLayout progressContainer,
      @NonNull LinearLayout containerProducts, @NonNull LinearLayout containerActiveSubscriptionInfo,
      @NonNull CircularProgressIndicator pb,
      @NonNull CircularProgressIndicator pbBuyProBtn, @NonNull ScrollView scrollViewFeatures,
      @NonNull MaterialTextView textTitle, @NonNull MaterialTextView tvDescriptionYear,
      @NonNull MaterialTextView tvProTill, @NonNull MaterialTextView tvSubsChange,
      @NonNull MaterialTextView textSavings, @NonNull MaterialTextView textDiscount,
      @NonNull MaterialTextView textNote, @NonNull MaterialTextView textFeature1,
      @NonNull MaterialTextView textFeature2, @NonNull MaterialTextView textFeature3,
      @NonNull MaterialTextView textFeature4, @NonNull MaterialTextView textFeature5,
      @NonNull MaterialTextView textFeature6, @NonNull MaterialTextView textFeature7,
      @NonNull MaterialTextView textFeature8, @NonNull MaterialTextView textFeature9,
      @NonNull MaterialTextView textFeature10, @NonNull MaterialTextView textFeature11,
      @NonNull MaterialTextView textFeature12, @NonNull MaterialButton buyButton,
      @NonNull MaterialTextView textSubtitle, @NonNull MaterialTextView textPrice,
      @NonNull MaterialTextView textPeriod) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnContinueWithAds = btnContinueWithAds;
    this.btnGiveAPro = btnGiveAPro;
    this.helpButton = helpButton;
    this.btnPromocode = btnPromocode;
    this.buttonsLayout = buttonsLayout;
    this.cardMonth = cardMonth;
    this.cardYear = cardYear;
    this.cbMonth = cbMonth;
    this.cbYear = cbYear;
    this.container = container;
    this.containerSubscriptionData = containerSubscriptionData;
    this.progressContainer = progressContainer;
    this.containerProducts = containerProducts;
    this.containerActiveSubscriptionInfo = containerActiveSubscriptionInfo;
    this.pb = pb;
    this.pbBuyProBtn = pbBuyProBtn;
    this.scrollViewFeatures = scrollViewFeatures;
    this.textTitle = textTitle;
    this.tvDescriptionYear = tvDescriptionYear;
    this.tvProTill = tvProTill;
    this.tvSubsChange = tvSubsChange;
    this.textSavings = textSavings;
    this.textDiscount = textDiscount;
    this.textNote = textNote;
    this.textFeature1 = textFeature1;
    this.textFeature2 = textFeature2;
    this.textFeature3 = textFeature3;
    this.textFeature4 = textFeature4;
    this.textFeature5 = textFeature5;
    this.textFeature6 = textFeature6;
    this.textFeature7 = textFeature7;
    this.textFeature8 = textFeature8;
    this.textFeature9 = textFeature9;
    this.textFeature10 = textFeature10;
    this.textFeature11 = textFeature11;
    this.textFeature12 = textFeature12;
    this.buyButton = buyButton;
    this.textSubtitle = textSubtitle;
    this.textPrice = textPrice;
    this.textPeriod = textPeriod;
  }

  /**
   * Satisfies ViewBinding with the concrete FrameLayout type, so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root gets no LayoutParams from its XML layout attributes until
   * something adds it to a container.
   */
  @NonNull
  public static FragmentBuyProBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBuyProBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches; a given parent only supplies LayoutParams for the root, and
    // the manual addView below lets bind run on the same root either way.
    View root = inflater.inflate(R.layout.fragment_buy_pro, parent, false);
    // A true attachToParent needs a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBuyProBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run top to bottom and each assigns id first, so when several views are absent only
    // the earliest is reported: with both R.id.text_feature3 and R.id.buy_button missing, id stops
    // at R.id.text_feature3.
    missingId: {
      id = R.id.back_button;
      // findChildViewById is generic, so a view of another type under this id fails with
      // ClassCastException at this assignment instead of yielding null.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_continue_with_ads;
      MaterialButton btnContinueWithAds = ViewBindings.findChildViewById(rootView, id);
      if (btnContinueWithAds == null) {
        break missingId;
      }

      id = R.id.restore_button;
      MaterialButton btnGiveAPro = ViewBindings.findChildViewById(rootView, id);
      if (btnGiveAPro == null) {
        break missingId;
      }

      id = R.id.help_button;
      ImageButton helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.subscribe_button;
      MaterialButton btnPromocode = ViewBindings.findChildViewById(rootView, id);
      if (btnPromocode == null) {
        break missingId;
      }

      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.monthly_card;
      MaterialCardView cardMonth = ViewBindings.findChildViewById(rootView, id);
      if (cardMonth == null) {
        break missingId;
      }

      id = R.id.yearly_card;
      MaterialCardView cardYear = ViewBindings.findChildViewById(rootView, id);
      if (cardYear == null) {
        break missingId;
      }

      id = R.id.check_icon;
      ImageView cbMonth = ViewBindings.findChildViewById(rootView, id);
      if (cbMonth == null) {
        break missingId;
      }

      id = R.id.logo_image;
      ImageView cbYear = ViewBindings.findChildViewById(rootView, id);
      if (cbYear == null) {
        break missingId;
      }

      // The container is the root itself, so it comes from a cast rather than an id lookup; a root
      // that is not a FrameLayout throws ClassCastException.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.features_layout;
      LinearLayout containerSubscriptionData = ViewBindings.findChildViewById(rootView, id);
      if (containerSubscriptionData == null) {
        break missingId;
      }

      id = R.id.progress_container;
      FrameLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.plans_layout;
      LinearLayout containerProducts = ViewBindings.findChildViewById(rootView, id);
      if (containerProducts == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      LinearLayout containerActiveSubscriptionInfo = ViewBindings.findChildViewById(rootView, id);
      if (containerActiveSubscriptionInfo == null) {
        break missingId;
      }

      id = R.id.loading_indicator;
      CircularProgressIndicator pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.processing_indicator;
      CircularProgressIndicator pbBuyProBtn = ViewBindings.findChildViewById(rootView, id);
      if (pbBuyProBtn == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      ScrollView scrollViewFeatures = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewFeatures == null) {
        break missingId;
      }

      id = R.id.text_title;
      MaterialTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.tv_description_year;
      MaterialTextView tvDescriptionYear = ViewBindings.findChildViewById(rootView, id);
      if (tvDescriptionYear == null) {
        break missingId;
      }

      id = R.id.tv_pro_till;
      MaterialTextView tvProTill = ViewBindings.findChildViewById(rootView, id);
      if (tvProTill == null) {
        break missingId;
      }

      id = R.id.tv_subs_change;
      MaterialTextView tvSubsChange = ViewBindings.findChildViewById(rootView, id);
      if (tvSubsChange == null) {
        break missingId;
      }

      id = R.id.text_savings;
      MaterialTextView textSavings = ViewBindings.findChildViewById(rootView, id);
      if (textSavings == null) {
        break missingId;
      }

      id = R.id.text_discount;
      MaterialTextView textDiscount = ViewBindings.findChildViewById(rootView, id);
      if (textDiscount == null) {
        break missingId;
      }

      id = R.id.text_note;
      MaterialTextView textNote = ViewBindings.findChildViewById(rootView, id);
      if (textNote == null) {
        break missingId;
      }

      // Feature texts are looked up one by one; adding another needs a field, a constructor
      // parameter, a lookup here and an argument in the call below, each at the same relative
      // position.
      id = R.id.text_feature1;
      MaterialTextView textFeature1 = ViewBindings.findChildViewById(rootView, id);
      if (textFeature1 == null) {
        break missingId;
      }

      id = R.id.text_feature2;
      MaterialTextView textFeature2 = ViewBindings.findChildViewById(rootView, id);
      if (textFeature2 == null) {
        break missingId;
      }

      id = R.id.text_feature3;
      MaterialTextView textFeature3 = ViewBindings.findChildViewById(rootView, id);
      if (textFeature3 == null) {
        break missingId;
      }

      id = R.id.text_feature4;
      MaterialTextView textFeature4 = ViewBindings.findChildViewById(rootView, id);
      if (textFeature4 == null) {
        break missingId;
      }

      id = R.id.text_feature5;
      MaterialTextView textFeature5 = ViewBindings.findChildViewById(rootView, id);
      if (textFeature5 == null) {
        break missingId;
      }

      id = R.id.text_feature6;
      MaterialTextView textFeature6 = ViewBindings.findChildViewById(rootView, id);
      if (textFeature6 == null) {
        break missingId;
      }

      id = R.id.text_feature7;
      MaterialTextView textFeature7 = ViewBindings.findChildViewById(rootView, id);
      if (textFeature7 == null) {
        break missingId;
      }

      id = R.id.text_feature8;
      MaterialTextView textFeature8 = ViewBindings.findChildViewById(rootView, id);
      if (textFeature8 == null) {
        break missingId;
      }

      id = R.id.text_feature9;
      MaterialTextView textFeature9 = ViewBindings.findChildViewById(rootView, id);
      if (textFeature9 == null) {
        break missingId;
      }

      id = R.id.text_feature10;
      MaterialTextView textFeature10 = ViewBindings.findChildViewById(rootView, id);
      if (textFeature10 == null) {
        break missingId;
      }

      id = R.id.text_feature11;
      MaterialTextView textFeature11 = ViewBindings.findChildViewById(rootView, id);
      if (textFeature11 == null) {
        break missingId;
      }

      id = R.id.text_feature12;
      MaterialTextView textFeature12 = ViewBindings.findChildViewById(rootView, id);
      if (textFeature12 == null) {
        break missingId;
      }

      id = R.id.buy_button;
      MaterialButton buyButton = ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.text_subtitle;
      MaterialTextView textSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.text_price;
      MaterialTextView textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      id = R.id.text_period;
      MaterialTextView textPeriod = ViewBindings.findChildViewById(rootView, id);
      if (textPeriod == null) {
        break missingId;
      }

      // Arguments are positional and must follow the constructor's order exactly; container
      // appears twice because the same FrameLayout fills both the root and the container field.
      return new FragmentBuyProBinding(container, btnBack, btnContinueWithAds, btnGiveAPro,
          helpButton, btnPromocode, buttonsLayout, cardMonth, cardYear, cbMonth, cbYear,
          container, containerSubscriptionData, progressContainer, containerProducts, containerActiveSubscriptionInfo,
          pb, pbBuyProBtn, scrollViewFeatures, textTitle, tvDescriptionYear, tvProTill,
          tvSubsChange, textSavings, textDiscount, textNote, textFeature1, textFeature2, textFeature3,
          textFeature4, textFeature5, textFeature6, textFeature7, textFeature8, textFeature9,
          textFeature10, textFeature11, textFeature12, buyButton, textSubtitle, textPrice,
          textPeriod);
    }
    // getResourceName turns the numeric id into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning a partly filled binding, so every field of a returned instance
    // is non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
