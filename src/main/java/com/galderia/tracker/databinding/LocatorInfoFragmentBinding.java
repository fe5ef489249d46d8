/*
 * Connects the views of the locator_info_fragment layout to typed final fields, so callers can
 * reach each view without writing their own findViewById calls. Callers either use one of the two
 * inflate methods, which build the view tree and pass its root to bind, or call bind directly on a
 * tree they inflated themselves. bind looks up each required id under the root in a fixed order.
 * It stops at the first id it does not find and throws an exception naming it. When every id is
 * found, it passes the views to the private constructor, which stores them. The layout root must
 * be a SwipeRefreshLayout, and that object is exposed both through getRoot and through the
 * locatorInfoSwipe field.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.galderia.tracker.R;
import com.galderia.tracker.viewable.IkolMapView;

/**
 * Instances come only from bind, either directly or through inflate, because the constructor is
 * private. Every field is final and is set once, so a binding always points at the views of the
 * one tree it was made from. Inflating again gives new views and needs a new binding. The class
 * keeps no state apart from these view references.
 */
@SuppressWarnings("all")
public final class LocatorInfoFragmentBinding implements ViewBinding {
  /**
   * Holds the same object as the public locatorInfoSwipe field, because bind passes the cast root
   * for both. It is kept private and exposed through getRoot, which satisfies the ViewBinding
   * contract with the narrower SwipeRefreshLayout type.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * Bound from R.id.btLocInfoTryAgain. This is the first id bind checks, so if it is missing from
   * the layout, the exception names it even when later ids are missing as well.
   */
  @NonNull
  public final Button btLocInfoTryAgain;

  /**
   * Typed as ImageView, not Button, and bound from R.id.btOpenLargeMap. Any view type the layout
   * declares for that id must be an ImageView or a subclass. Otherwise the generic lookup in bind
   * fails with a ClassCastException at the assignment, not with the missing-view exception.
   */
  @NonNull
  public final ImageView btOpenLargeMap;

  /**
   * Bound from R.id.btn_alert_etoll_settings. Here the field name is the camel-case form of a
   * snake-case id, so a search of the layout has to use the underscored spelling.
   */
  @NonNull
  public final Button btnAlertEtollSettings;

  /**
   * Bound from R.id.btn_alert_movement_settings. It is looked up right after
   * btnAlertEtollSettings, in the same order as the field declarations.
   */
  @NonNull
  public final Button btnAlertMovementSettings;

  /**
   * Typed as MaterialCardView, not Button, and bound from R.id.callButton. Code that sets
   * listeners or state on it works with a card view, so only MaterialCardView and View methods are
   * available through this field.
   */
  @NonNull
  public final MaterialCardView callButton;

  /**
   * Bound from R.id.iv_alert_etoll, the snake-case form of the field name.
   */
  @NonNull
  public final ImageView ivAlertEtoll;

  /**
   * Bound from R.id.iv_alert_movement, the snake-case form of the field name.
   */
  @NonNull
  public final ImageView ivAlertMovement;

  /**
   * Typed as ShapeableImageView and bound from R.id.iv_etoll_icon. The layout must declare that id
   * as a ShapeableImageView or a subclass, or the assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final ShapeableImageView ivEtollIcon;

  /**
   * Bound from R.id.iv_etoll_icon_top, with the same type requirement as ivEtollIcon.
   */
  @NonNull
  public final ShapeableImageView ivEtollIconTop;

  /**
   * Bound from R.id.ivLocatorActualState. Here the id and the field share the same spelling.
   */
  @NonNull
  public final ImageView ivLocatorActualState;

  /**
   * First of eighteen ImageViews, numbered 0 through 17, bound from R.id.ivLocatorInfo0 and
   * onward. The same numbers also appear on the llLocatorInfo, tvLocatorInfoContent and
   * tvLocatorInfoTitle fields. These are separate fields, not an array, so code that picks a row
   * by number has to map the number to the field itself.
   */
  @NonNull
  public final ImageView ivLocatorInfo0;

  @NonNull
  public final ImageView ivLocatorInfo1;

  /**
   * Declared between ivLocatorInfo1 and ivLocatorInfo2 because the names are sorted as text, not
   * as numbers. The order goes 0, 1, 10, 11 … 17, 2 … 9. bind looks them up in this same order.
   * For example, if ivLocatorInfo12 and ivLocatorInfo3 were both missing, the exception would name
   * ivLocatorInfo12.
   */
  @NonNull
  public final ImageView ivLocatorInfo10;

  @NonNull
  public final ImageView ivLocatorInfo11;

  @NonNull
  public final ImageView ivLocatorInfo12;

  @NonNull
  public final ImageView ivLocatorInfo13;

  @NonNull
  public final ImageView ivLocatorInfo14;

  @NonNull
  public final ImageView ivLocatorInfo15;

  @NonNull
  public final ImageView ivLocatorInfo16;

  @NonNull
  public final ImageView ivLocatorInfo17;

  /**
   * Resumes the single-digit part of the text-sorted sequence, after ivLocatorInfo17.
   */
  @NonNull
  public final ImageView ivLocatorInfo2;

  @NonNull
  public final ImageView ivLocatorInfo3;

  @NonNull
  public final ImageView ivLocatorInfo4;

  @NonNull
  public final ImageView ivLocatorInfo5;

  @NonNull
  public final ImageView ivLocatorInfo6;

  @NonNull
  public final ImageView ivLocatorInfo7;

  @NonNull
  public final ImageView ivLocatorInfo8;

  /**
   * Last ImageView of the numbered group in both declaration order and lookup order, even though
   * 17 is the highest number.
   */
  @NonNull
  public final ImageView ivLocatorInfo9;

  /**
   * Bound from R.id.ll_etoll, the snake-case form of the field name.
   */
  @NonNull
  public final LinearLayout llEtoll;

  /**
   * Bound from R.id.ll_etoll_top, the snake-case form of the field name.
   */
  @NonNull
  public final LinearLayout llEtollTop;

  /**
   * First of eighteen LinearLayouts numbered 0 through 17, bound from R.id.llLocatorInfo0 and
   * onward. They are declared and looked up in the same text-sorted order as the ivLocatorInfo
   * group: 0, 1, 10 … 17, 2 … 9.
   */
  @NonNull
  public final LinearLayout llLocatorInfo0;

  @NonNull
  public final LinearLayout llLocatorInfo1;

  /**
   * Falls between llLocatorInfo1 and llLocatorInfo2 in the text-sorted order, just as
   * ivLocatorInfo10 does in its group.
   */
  @NonNull
  public final LinearLayout llLocatorInfo10;

  @NonNull
  public final LinearLayout llLocatorInfo11;

  @NonNull
  public final LinearLayout llLocatorInfo12;

  @NonNull
  public final LinearLayout llLocatorInfo13;

  @NonNull
  public final LinearLayout llLocatorInfo14;

  @NonNull
  public final LinearLayout llLocatorInfo15;

  @NonNull
  public final LinearLayout llLocatorInfo16;

  /**
   * Highest number in the LinearLayout group, but not the last one in the text-sorted order, which
   * runs on through 2 to 9.
   */
  @NonNull
  public final LinearLayout llLocatorInfo17;

  @NonNull
  public final LinearLayout llLocatorInfo2;

  @NonNull
  public final LinearLayout llLocatorInfo3;

  @NonNull
  public final LinearLayout llLocatorInfo4;

  @NonNull
  public final LinearLayout llLocatorInfo5;

  @NonNull
  public final LinearLayout llLocatorInfo6;

  @NonNull
  public final LinearLayout llLocatorInfo7;

  @NonNull
  public final LinearLayout llLocatorInfo8;

  /**
   * Last LinearLayout of the numbered group in lookup order.
   */
  @NonNull
  public final LinearLayout llLocatorInfo9;

  /**
   * Bound from R.id.llMapContainer.
   */
  @NonNull
  public final LinearLayout llMapContainer;

  /**
   * Bound from R.id.llMoreLocatorInfos.
   */
  @NonNull
  public final LinearLayout llMoreLocatorInfos;

  /**
   * Bound from R.id.llPromotedSynapses.
   */
  @NonNull
  public final LinearLayout llPromotedSynapses;

  /**
   * Bound from R.id.llShowMore.
   */
  @NonNull
  public final LinearLayout llShowMore;

  /**
   * Bound from R.id.lllocErrorInfo, spelled exactly as the field with three leading l letters.
   * Renaming the field alone would not change which id bind looks up.
   */
  @NonNull
  public final LinearLayout lllocErrorInfo;

  /**
   * Bound from R.id.lllocInfoContainer, spelled exactly as the field.
   */
  @NonNull
  public final LinearLayout lllocInfoContainer;

  /**
   * Bound from R.id.lllocInfoLoading, spelled exactly as the field.
   */
  @NonNull
  public final LinearLayout lllocInfoLoading;

  /**
   * Bound from R.id.locInfoTransparentImage. It is the last view bind looks up before it casts the
   * root into locatorInfoSwipe.
   */
  @NonNull
  public final ImageView locInfoTransparentImage;

  /**
   * Not looked up by id. bind fills it by casting the root, so it always holds the same object as
   * rootView and what getRoot returns.
   */
  @NonNull
  public final SwipeRefreshLayout locatorInfoSwipe;

  /**
   * Typed as IkolMapView and bound from R.id.mapActualPosition. The layout must declare that id
   * with IkolMapView or a subclass, or the assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final IkolMapView mapActualPosition;

  /**
   * Bound from R.id.mcv_alert_etoll, the snake-case form of the field name.
   */
  @NonNull
  public final MaterialCardView mcvAlertEtoll;

  /**
   * Bound from R.id.mcv_alert_movement, the snake-case form of the field name.
   */
  @NonNull
  public final MaterialCardView mcvAlertMovement;

  /**
   * This and the next five MaterialCardView fields are bound from ids spelled exactly as the field
   * names, such as R.id.mcvBusinessTripEditableOn.
   */
  @NonNull
  public final MaterialCardView mcvBusinessTripEditableOn;

  @NonNull
  public final MaterialCardView mcvIgnitionCtrlChange;

  @NonNull
  public final MaterialCardView mcvIgnitionCtrlTurnedOff;

  @NonNull
  public final MaterialCardView mcvIgnitionCtrlTurnedOn;

  @NonNull
  public final MaterialCardView mcvPrivateTripEditableOn;

  @NonNull
  public final MaterialCardView mcvTestDrive;

  /**
   * Bound from R.id.pb_alerts, the snake-case form of the field name.
   */
  @NonNull
  public final ProgressBar pbAlerts;

  /**
   * Typed as NestedScrollView and bound from R.id.scroller. It is a descendant of the
   * SwipeRefreshLayout root, not the root itself.
   */
  @NonNull
  public final NestedScrollView scroller;

  /**
   * Bound from R.id.tvActions.
   */
  @NonNull
  public final TextView tvActions;

  /**
   * Bound from R.id.tv_alert_etoll_change, the snake-case form of the field name.
   */
  @NonNull
  public final TextView tvAlertEtollChange;

  /**
   * Bound from R.id.tv_alert_etoll_status, the snake-case form of the field name.
   */
  @NonNull
  public final TextView tvAlertEtollStatus;

  /**
   * Bound from R.id.tv_alert_movement_change, the snake-case form of the field name.
   */
  @NonNull
  public final TextView tvAlertMovementChange;

  /**
   * Bound from R.id.tv_alert_movement_status, the snake-case form of the field name.
   */
  @NonNull
  public final TextView tvAlertMovementStatus;

  /**
   * Bound from R.id.tv_alerts, the snake-case form of the field name.
   */
  @NonNull
  public final TextView tvAlerts;

  /**
   * Bound from R.id.tv_etoll, the snake-case form of the field name.
   */
  @NonNull
  public final TextView tvEtoll;

  /**
   * Bound from R.id.tvLocErrorInfo, spelled exactly as the field.
   */
  @NonNull
  public final TextView tvLocErrorInfo;

  /**
   * Bound from R.id.tvLocatorActualAddress1. It is paired by name with tvLocatorActualAddress2,
   * which is looked up right after it.
   */
  @NonNull
  public final TextView tvLocatorActualAddress1;

  @NonNull
  public final TextView tvLocatorActualAddress2;

  @NonNull
  public final TextView tvLocatorActualState;

  /**
   * First of eighteen TextViews numbered 0 through 17, bound from R.id.tvLocatorInfoContent0 and
   * onward. They follow the same text-sorted order as the other numbered groups.
   */
  @NonNull
  public final TextView tvLocatorInfoContent0;

  @NonNull
  public final TextView tvLocatorInfoContent1;

  @NonNull
  public final TextView tvLocatorInfoContent10;

  @NonNull
  public final TextView tvLocatorInfoContent11;

  @NonNull
  public final TextView tvLocatorInfoContent12;

  @NonNull
  public final TextView tvLocatorInfoContent13;

  @NonNull
  public final TextView tvLocatorInfoContent14;

  @NonNull
  public final TextView tvLocatorInfoContent15;

  @NonNull
  public final TextView tvLocatorInfoContent16;

  @NonNull
  public final TextView tvLocatorInfoContent17;

  @NonNull
  public final TextView tvLocatorInfoContent2;

  @NonNull
  public final TextView tvLocatorInfoContent3;

  @NonNull
  public final TextView tvLocatorInfoContent4;

  @NonNull
  public final TextView tvLocatorInfoContent5;

  @NonNull
  public final TextView tvLocatorInfoContent6;

  @NonNull
  public final TextView tvLocatorInfoContent7;

  @NonNull
  public final TextView tvLocatorInfoContent8;

  @NonNull
  public final TextView tvLocatorInfoContent9;

  /**
   * First of eighteen TextViews numbered 0 through 17, bound from R.id.tvLocatorInfoTitle0 and
   * onward. Together with the Content, ll and iv fields of the same number, they make up four
   * views per number.
   */
  @NonNull
  public final TextView tvLocatorInfoTitle0;

  @NonNull
  public final TextView tvLocatorInfoTitle1;

  @NonNull
  public final TextView tvLocatorInfoTitle10;

  @NonNull
  public final TextView tvLocatorInfoTitle11;

  @NonNull
  public final TextView tvLocatorInfoTitle12;

  @NonNull
  public final TextView tvLocatorInfoTitle13;

  @NonNull
  public final TextView tvLocatorInfoTitle14;

  @NonNull
  public final TextView tvLocatorInfoTitle15;

  @NonNull
  public final TextView tvLocatorInfoTitle16;

  @NonNull
  public final TextView tvLocatorInfoTitle17;

  @NonNull
  public final TextView tvLocatorInfoTitle2;

  @NonNull
  public final TextView tvLocatorInfoTitle3;

  @NonNull
  public final TextView tvLocatorInfoTitle4;

  @NonNull
  public final TextView tvLocatorInfoTitle5;

  @NonNull
  public final TextView tvLocatorInfoTitle6;

  @NonNull
  public final TextView tvLocatorInfoTitle7;

  @NonNull
  public final TextView tvLocatorInfoTitle8;

  @NonNull
  public final TextView tvLocatorInfoTitle9;

  /**
   * Bound from R.id.tvSynapses.
   */
  @NonNull
  public final TextView tvSynapses;

  /**
   * Bound from R.id.tvTestDriveIcon. This is the last id bind checks, so it is named only when
   * every earlier id was found.
   */
  @NonNull
  public final TextView tvTestDriveIcon;

  /**
   * The arguments are passed by position, and many neighbours share a type. If two TextView or
   * LinearLayout arguments were swapped, the code would still compile but would wire each field to
   * the other's view. Any change to the parameter list therefore has to match the argument order
   * in bind's return statement exactly. No checks happen here, because bind has already rejected
   * missing views.
   */
  private LocatorInfoFragmentBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull Button btLocInfoTryAgain, @NonNull ImageView btOpenLargeMap,
      @NonNull Button btnAlertEtollSettings, @NonNull Button btnAlertMovementSettings,
      @NonNull MaterialCardView callButton, @NonNull ImageView ivAlertEtoll,
      @NonNull ImageView ivAlertMovement, @NonNull ShapeableImageView ivEtollIcon,
      @NonNull ShapeableImageView ivEtollIconTop, @NonNull ImageView ivLocatorActualState,
      @NonNull ImageView ivLocatorInfo0, @NonNull ImageView ivLocatorInfo1,
      @NonNull ImageView ivLocatorInfo10, @NonNull ImageView ivLocatorInfo11,
      @NonNull ImageView ivLocatorInfo12, @NonNull ImageView ivLocatorInfo13,
      @NonNull ImageView ivLocatorInfo14, @NonNull ImageView ivLocatorInfo15,
      @NonNull ImageView ivLocatorInfo16, @NonNull ImageView ivLocatorInfo17,
      @NonNull ImageView ivLocatorInfo2, @NonNull ImageView ivLocatorInfo3,
      @NonNull ImageView ivLocatorInfo4, @NonNull ImageView ivLocatorInfo5,
      @NonNull ImageView ivLocatorInfo6, @NonNull ImageView ivLocatorInfo7,
      @NonNull ImageView ivLocatorInfo8, @NonNull ImageView ivLocatorInfo9,
      @NonNull LinearLayout llEtoll, @NonNull LinearLayout llEtollTop,
      @NonNull LinearLayout llLocatorInfo0, @NonNull LinearLayout llLocatorInfo1,
      @NonNull LinearLayout llLocatorInfo10, @NonNull LinearLayout llLocatorInfo11,
      @NonNull LinearLayout llLocatorInfo12, @NonNull LinearLayout llLocatorInfo13,
      @NonNull LinearLayout llLocatorInfo14, @NonNull LinearLayout llLocatorInfo15,
      @NonNull LinearLayout llLocatorInfo16, @NonNull LinearLayout llLocatorInfo17,
      @NonNull LinearLayout llLocatorInfo2, @NonNull LinearLayout llLocatorInfo3,
      @NonNull LinearLayout llLocatorInfo4, @NonNull LinearLayout llLocatorInfo5,
      @NonNull LinearLayout llLocatorInfo6, @NonNull LinearLayout llLocatorInfo7,
      @NonNull LinearLayout llLocatorInfo8, @NonNull LinearLayout llLocatorInfo9,
      @NonNull LinearLayout llMapContainer, @NonNull LinearLayout llMoreLocatorInfos,
      @NonNull LinearLayout llPromotedSynapses, @NonNull LinearLayout llShowMore,
      @NonNull LinearLayout lllocErrorInfo, @NonNull LinearLayout lllocInfoContainer,
      @NonNull LinearLayout lllocInfoLoading, @NonNull ImageView locInfoTransparentImage,
      @NonNull SwipeRefreshLayout locatorInfoSwipe, @NonNull IkolMapView mapActualPosition,
      @NonNull MaterialCardView mcvAlertEtoll, @NonNull MaterialCardView mcvAlertMovement,
      @NonNull MaterialCardView mcvBusinessTripEditableOn,
      @NonNull MaterialCardView mcvIgnitionCtrlChange,
      @NonNull MaterialCardView mcvIgnitionCtrlTurnedOff,
      @NonNull MaterialCardView mcvIgnitionCtrlTurnedOn,
      @NonNull MaterialCardView mcvPrivateTripEditableOn, @NonNull MaterialCardView mcvTestDrive,
      @NonNull ProgressBar pbAlerts, @NonNull NestedScrollView scroller,
      @NonNull TextView tvActions, @NonNull TextView tvAlertEtollChange,
      @NonNull TextView tvAlertEtollStatus, @NonNull TextView tvAlertMovementChange,
      @NonNull TextView tvAlertMovementStatus, @NonNull TextView tvAlerts,
      @NonNull TextView tvEtoll, @NonNull TextView tvLocErrorInfo,
      @NonNull TextView tvLocatorActualAddress1, @NonNull TextView tvLocatorActualAddress2,
      @NonNull TextView tvLocatorActualState, @NonNull TextView tvLocatorInfoContent0,
      @NonNull TextView tvLocatorInfoContent1, @NonNull TextView tvLocatorInfoContent10,
      @NonNull TextView tvLocatorInfoContent11, @NonNull TextView tvLocatorInfoContent12,
      @NonNull TextView tvLocatorInfoContent13, @NonNull TextView tvLocatorInfoContent14,
      @NonNull TextView tvLocatorInfoContent15, @NonNull TextView tvLocatorInfoContent16,
      @NonNull TextView tvLocatorInfoContent17, @NonNull TextView tvLocatorInfoContent2,
      @NonNull TextView tvLocatorInfoContent3, @NonNull TextView tvLocatorInfoContent4,
      @NonNull TextView tvLocatorInfoContent5, @NonNull TextView tvLocatorInfoContent6,
      @NonNull TextView tvLocatorInfoContent7, @NonNull TextView tvLocatorInfoContent8,
      @NonNull TextView tvLocatorInfoContent9, @NonNull TextView tvLocatorInfoTitle0,
      @NonNull TextView tvLocatorInfoTitle1, @NonNull TextView tvLocatorInfoTitle10,
      @NonNull TextView tvLocatorInfoTitle11, @NonNull TextView tvLocatorInfoTitle12,
      @NonNull TextView tvLocatorInfoTitle13, @NonNull TextView tvLocatorInfoTitle14,
      @NonNull TextView tvLocatorInfoTitle15, @NonNull TextView tvLocatorInfoTitle16,
      @NonNull TextView tvLocatorInfoTitle17, @NonNull TextView tvLocatorInfoTitle2,
      @NonNull TextView tvLocatorInfoTitle3, @NonNull TextView tvLocatorInfoTitle4,
      @NonNull TextView tvLocatorInfoTitle5, @NonNull TextView tvLocatorInfoTitle6,
      @NonNull TextView tvLocatorInfoTitle7, @NonNull TextView tvLocatorInfoTitle8,
      @NonNull TextView tvLocatorInfoTitle9, @NonNull TextView tvSynapses,
      @NonNull TextView tvTestDriveIcon) {
    // Receives the cast root, the same reference that is stored again below as locatorInfoSwipe.
    this.rootView = rootView;
    this.btLocInfoTryAgain = btLocInfoTryAgain;
    this.btOpenLargeMap = btOpenLargeMap;
    this.btnAlertEtollSettings = btnAlertEtollSettings;
    this.btnAlertMovementSettings = btnAlertMovementSettings;
    this.callButton = callButton;
    this.ivAlertEtoll = ivAlertEtoll;
    this.ivAlertMovement = ivAlertMovement;
    this.ivEtollIcon = ivEtollIcon;
    this.ivEtollIconTop = ivEtollIconTop;
    this.ivLocatorActualState = ivLocatorActualState;
    this.ivLocatorInfo0 = ivLocatorInfo0;
    this.ivLocatorInfo1 = ivLocatorInfo1;
    this.ivLocatorInfo10 = ivLocatorInfo10;
    this.ivLocatorInfo11 = ivLocatorInfo11;
    this.ivLocatorInfo12 = ivLocatorInfo12;
    this.ivLocatorInfo13 = ivLocatorInfo13;
    this.ivLocatorInfo14 = ivLocatorInfo14;
    this.ivLocatorInfo15 = ivLocatorInfo15;
    this.ivLocatorInfo16 = ivLocatorInfo16;
    this.ivLocatorInfo17 = ivLocatorInfo17;
    this.ivLocatorInfo2 = ivLocatorInfo2;
    this.ivLocatorInfo3 = ivLocatorInfo3;
    this.ivLocatorInfo4 = ivLocatorInfo4;
    this.ivLocatorInfo5 = ivLocatorInfo5;
    this.ivLocatorInfo6 = ivLocatorInfo6;
    this.ivLocatorInfo7 = ivLocatorInfo7;
    this.ivLocatorInfo8 = ivLocatorInfo8;
    this.ivLocatorInfo9 = ivLocatorInfo9;
    this.llEtoll = llEtoll;
    this.llEtollTop = llEtollTop;
    this.llLocatorInfo0 = llLocatorInfo0;
    this.llLocatorInfo1 = llLocatorInfo1;
    this.llLocatorInfo10 = llLocatorInfo10;
    this.llLocatorInfo11 = llLocatorInfo11;
    this.llLocatorInfo12 = llLocatorInfo12;
    this.llLocatorInfo13 = llLocatorInfo13;
    this.llLocatorInfo14 = llLocatorInfo14;
    this.llLocatorInfo15 = llLocatorInfo15;
    this.llLocatorInfo16 = llLocatorInfo16;
    this.llLocatorInfo17 = llLocatorInfo17;
    this.llLocatorInfo2 = llLocatorInfo2;
    this.llLocatorInfo3 = llLocatorInfo3;
    this.llLocatorInfo4 = llLocatorInfo4;
    this.llLocatorInfo5 = llLocatorInfo5;
    this.llLocatorInfo6 = llLocatorInfo6;
    this.llLocatorInfo7 = llLocatorInfo7;
    this.llLocatorInfo8 = llLocatorInfo8;
    this.llLocatorInfo9 = llLocatorInfo9;
    this.llMapContainer = llMapContainer;
    this.llMoreLocatorInfos = llMoreLocatorInfos;
    this.llPromotedSynapses = llPromotedSynapses;
    this.llShowMore = llShowMore;
    this.lllocErrorInfo = lllocErrorInfo;
    this.lllocInfoContainer = lllocInfoContainer;
    this.lllocInfoLoading = lllocInfoLoading;
    this.locInfoTransparentImage = locInfoTransparentImage;
    // Gets the same object as rootView, because bind passes the root cast for both parameters.
    this.locatorInfoSwipe = locatorInfoSwipe;
    this.mapActualPosition = mapActualPosition;
    this.mcvAlertEtoll = mcvAlertEtoll;
    this.mcvAlertMovement = mcvAlertMovement;
    this.mcvBusinessTripEditableOn = mcvBusinessTripEditableOn;
    this.mcvIgnitionCtrlChange = mcvIgnitionCtrlChange;
    this.mcvIgnitionCtrlTurnedOff = mcvIgnitionCtrlTurnedOff;
    this.mcvIgnitionCtrlTurnedOn = mcvIgnitionCtrlTurnedOn;
    this.mcvPrivateTripEditableOn = mcvPrivateTripEditableOn;
    this.mcvTestDrive = mcvTestDrive;
    this.pbAlerts = pbAlerts;
    this.scroller = scroller;
    this.tvActions = tvActions;
    this.tvAlertEtollChange = tvAlertEtollChange;
    this.tvAlertEtollStatus = tvAlertEtollStatus;
    this.tvAlertMovementChange = tvAlertMovementChange;
    this.tvAlertMovementStatus = tvAlertMovementStatus;
    this.tvAlerts = tvAlerts;
    this.tvEtoll = tvEtoll;
    this.tvLocErrorInfo = tvLocErrorInfo;
    this.tvLocatorActualAddress1 = tvLocatorActualAddress1;
    this.tvLocatorActualAddress2 = tvLocatorActualAddress2;
    this.tvLocatorActualState = tvLocatorActualState;
    this.tvLocatorInfoContent0 = tvLocatorInfoContent0;
    this.tvLocatorInfoContent1 = tvLocatorInfoContent1;
    this.tvLocatorInfoContent10 = tvLocatorInfoContent10;
    this.tvLocatorInfoContent11 = tvLocatorInfoContent11;
    this.tvLocatorInfoContent12 = tvLocatorInfoContent12;
    this.tvLocatorInfoContent13 = tvLocatorInfoContent13;
    this.tvLocatorInfoContent14 = tvLocatorInfoContent14;
    this.tvLocatorInfoContent15 = tvLocatorInfoContent15;
    this.tvLocatorInfoContent16 = tvLocatorInfoContent16;
    this.tvLocatorInfoContent17 = tvLocatorInfoContent17;
    this.tvLocatorInfoContent2 = tvLocatorInfoContent2;
    this.tvLocatorInfoContent3 = tvLocatorInfoContent3;
    this.tvLocatorInfoContent4 = tvLocatorInfoContent4;
    this.tvLocatorInfoContent5 = tvLocatorInfoContent5;
    this.tvLocatorInfoContent6 = tvLocatorInfoContent6;
    this.tvLocatorInfoContent7 = tvLocatorInfoContent7;
    this.tvLocatorInfoContent8 = tvLocatorInfoContent8;
    this.tvLocatorInfoContent9 = tvLocatorInfoContent9;
    this.tvLocatorInfoTitle0 = tvLocatorInfoTitle0;
    this.tvLocatorInfoTitle1 = tvLocatorInfoTitle1;
    this.tvLocatorInfoTitle10 = tvLocatorInfoTitle10;
    this.tvLocatorInfoTitle11 = tvLocatorInfoTitle11;
    this.tvLocatorInfoTitle12 = tvLocatorInfoTitle12;
    this.tvLocatorInfoTitle13 = tvLocatorInfoTitle13;
    this.tvLocatorInfoTitle14 = tvLocatorInfoTitle14;
    this.tvLocatorInfoTitle15 = tvLocatorInfoTitle15;
    this.tvLocatorInfoTitle16 = tvLocatorInfoTitle16;
    this.tvLocatorInfoTitle17 = tvLocatorInfoTitle17;
    this.tvLocatorInfoTitle2 = tvLocatorInfoTitle2;
    this.tvLocatorInfoTitle3 = tvLocatorInfoTitle3;
    this.tvLocatorInfoTitle4 = tvLocatorInfoTitle4;
    this.tvLocatorInfoTitle5 = tvLocatorInfoTitle5;
    this.tvLocatorInfoTitle6 = tvLocatorInfoTitle6;
    this.tvLocatorInfoTitle7 = tvLocatorInfoTitle7;
    this.tvLocatorInfoTitle8 = tvLocatorInfoTitle8;
    this.tvLocatorInfoTitle9 = tvLocatorInfoTitle9;
    this.tvSynapses = tvSynapses;
    this.tvTestDriveIcon = tvTestDriveIcon;
  }

  /**
   * Returns the SwipeRefreshLayout root instead of a plain View. Callers such as a fragment
   * returning its content view can use it without a cast.
   */
  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. With no parent, LayoutInflater cannot turn the
   * root's layout_ attributes into LayoutParams, so the root gets its parameters only when
   * something later adds it to a container.
   */
  @NonNull
  public static LocatorInfoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent is allowed here only because attachToParent is false. The three-argument
    // method touches the parent only when attaching.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the method calls parent.addView
   * on it. When attachToParent is false, parent may be null, or it may be given only so that the
   * root's layout parameters are built for that container type.
   */
  @NonNull
  public static LocatorInfoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when the caller wants attaching. With true,
    // LayoutInflater returns the parent instead of the inflated root, and bind needs the layout's
    // own root. Passing parent still lets the inflater build fitting LayoutParams for the root.
    View root = inflater.inflate(R.layout.locator_info_fragment, parent, false);
    // Attaches only after inflating, using addView with the LayoutParams already set on root. The
    // parent then ends up with the same child that bind receives.
    if (attachToParent) {
      parent.addView(root);
    }
    // If the inflated layout lacks a required id, this call throws. The root may already be
    // attached to parent at that point.
    return bind(root);
  }

  /**
   * Accepts any view tree built from this layout, not only one inflated by the methods above.
   * rootView must itself be a SwipeRefreshLayout, and every required id must exist under it. The
   * result is either a binding with every field set, or an exception: a partial binding is never
   * returned.
   */
  @NonNull
  public static LocatorInfoFragmentBinding bind(@NonNull View rootView) {
    // Looks up every required view in turn; the first one missing ends the lookup
    // and its resource name is reported in the exception below.
    int id;
    // The labeled block lets any failed lookup jump straight past the constructor call to the
    // throw below. Because id is overwritten just before each lookup, it always holds the id that
    // failed when the jump happens.
    missingId: {
      // Each step first stores the id in the shared variable and only then looks it up. If the
      // order were reversed, a failure would report the previous id instead.
      id = R.id.btLocInfoTryAgain;
      // findChildViewById searches the views under rootView and returns null when the id is
      // absent. Its generic return type means a view of the wrong class fails at this assignment
      // with a ClassCastException, not with a null.
      Button btLocInfoTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (btLocInfoTryAgain == null) {
        break missingId;
      }

      id = R.id.btOpenLargeMap;
      ImageView btOpenLargeMap = ViewBindings.findChildViewById(rootView, id);
      if (btOpenLargeMap == null) {
        break missingId;
      }

      id = R.id.btn_alert_etoll_settings;
      Button btnAlertEtollSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnAlertEtollSettings == null) {
        break missingId;
      }

      id = R.id.btn_alert_movement_settings;
      Button btnAlertMovementSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnAlertMovementSettings == null) {
        break missingId;
      }

      id = R.id.callButton;
      MaterialCardView callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.iv_alert_etoll;
      ImageView ivAlertEtoll = ViewBindings.findChildViewById(rootView, id);
      if (ivAlertEtoll == null) {
        break missingId;
      }

      id = R.id.iv_alert_movement;
      ImageView ivAlertMovement = ViewBindings.findChildViewById(rootView, id);
      if (ivAlertMovement == null) {
        break missingId;
      }

      id = R.id.iv_etoll_icon;
      ShapeableImageView ivEtollIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEtollIcon == null) {
        break missingId;
      }

      id = R.id.iv_etoll_icon_top;
      ShapeableImageView ivEtollIconTop = ViewBindings.findChildViewById(rootView, id);
      if (ivEtollIconTop == null) {
        break missingId;
      }

      id = R.id.ivLocatorActualState;
      ImageView ivLocatorActualState = ViewBindings.findChildViewById(rootView, id);
      if (ivLocatorActualState == null) {
        break missingId;
      }

      // The numbered lookups start here and run in the text-sorted order of their names, not in
      // numeric order.
      id = R.id.ivLocatorInfo0;
      ImageView ivLocatorInfo0 = ViewBindings.findChildViewById(rootView, id);
      if (ivLocatorInfo0 == null) {
        break missingId;
      }

      id = R.id.ivLocatorInfo1;
      ImageView ivLocatorInfo1 = ViewBindings.findChildViewById(rootView, id);
      if (ivLocatorInfo1 == null) {
        break missingId;
      }

      // Checked right after ivLocatorInfo1 and before ivLocatorInfo2, matching the declaration
      // order.
      id = R.id.ivLocatorInfo10;
      ImageView ivLocatorInfo10 = ViewBindings.findChildViewById(rootView, id);
      if (ivLocatorInfo10 == null) {
        break missingId;
      }

      id = R.id.ivLocatorInfo11;
      ImageView ivLocatorInfo11 = ViewBindings.findChildViewById(rootView, id);
      if (ivLocatorInfo11 == null) {
        break missingId;
      }

      id = R.id.ivLocatorInfo12;
      ImageView ivLocatorInfo12 = ViewBindings.findChildViewById(rootView, id);
      if (ivLocatorInfo12 == null) {
        break missingId;
      }

      id = R.id.ivLocatorInfo13;
      ImageView ivLocatorInfo13 = ViewBindings.findChildViewById(rootView, id);
      if (ivLocatorInfo13 == null) {
        break missingId;
      }

      id = R.id.ivLocatorInfo14;
      ImageView ivLocatorInfo14 = ViewBindings.findChildViewById(rootView, id);
      if (ivLocatorInfo14 == null) {
        break missingId;
      }

      id = R.id.ivLocatorInfo15;
      ImageView ivLocatorInfo15 = ViewBindings.findChildViewById(rootView, id);
      if (ivLocatorInfo15 == null) {
        break missingId;
      }

      id = R.id.ivLocatorInfo16;
      ImageView ivLocatorInfo16 = ViewBindings.findChildViewById(rootView, id);
      if (ivLocatorInfo16 == null) {
        break missingId;
      }

      id = R.id.ivLocatorInfo17;
      ImageView ivLocatorInfo17 = ViewBindings.findChildViewById(rootView, id);
      if (ivLocatorInfo17 == null) {
        break missingId;
      }

      // The sequence returns to single digits here, after ivLocatorInfo17.
      id = R.id.ivLocatorInfo2;
      ImageView ivLocatorInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (ivLocatorInfo2 == null) {
        break missingId;
      }

      id = R.id.ivLocatorInfo3;
      ImageView ivLocatorInfo3 = ViewBindings.findChildViewById(rootView, id);
      if (ivLocatorInfo3 == null) {
        break missingId;
      }

      id = R.id.ivLocatorInfo4;
      ImageView ivLocatorInfo4 = ViewBindings.findChildViewById(rootView, id);
      if (ivLocatorInfo4 == null) {
        break missingId;
      }

      id = R.id.ivLocatorInfo5;
      ImageView ivLocatorInfo5 = ViewBindings.findChildViewById(rootView, id);
      if (ivLocatorInfo5 == null) {
        break missingId;
      }

      id = R.id.ivLocatorInfo6;
      ImageView ivLocatorInfo6 = ViewBindings.findChildViewById(rootView, id);
      if (ivLocatorInfo6 == null) {
        break missingId;
      }

      id = R.id.ivLocatorInfo7;
      ImageView ivLocatorInfo7 = ViewBindings.findChildViewById(rootView, id);
      if (ivLocatorInfo7 == null) {
        break missingId;
      }

      id = R.id.ivLocatorInfo8;
      ImageView ivLocatorInfo8 = ViewBindings.findChildViewById(rootView, id);
      if (ivLocatorInfo8 == null) {
        break missingId;
      }

      id = R.id.ivLocatorInfo9;
      ImageView ivLocatorInfo9 = ViewBindings.findChildViewById(rootView, id);
      if (ivLocatorInfo9 == null) {
        break missingId;
      }

      // Snake-case ids such as R.id.ll_etoll are looked up under their own spelling, even though
      // the field uses camel case.
      id = R.id.ll_etoll;
      LinearLayout llEtoll = ViewBindings.findChildViewById(rootView, id);
      if (llEtoll == null) {
        break missingId;
      }

      id = R.id.ll_etoll_top;
      LinearLayout llEtollTop = ViewBindings.findChildViewById(rootView, id);
      if (llEtollTop == null) {
        break missingId;
      }

      id = R.id.llLocatorInfo0;
      LinearLayout llLocatorInfo0 = ViewBindings.findChildViewById(rootView, id);
      if (llLocatorInfo0 == null) {
        break missingId;
      }

      id = R.id.llLocatorInfo1;
      LinearLayout llLocatorInfo1 = ViewBindings.findChildViewById(rootView, id);
      if (llLocatorInfo1 == null) {
        break missingId;
      }

      id = R.id.llLocatorInfo10;
      LinearLayout llLocatorInfo10 = ViewBindings.findChildViewById(rootView, id);
      if (llLocatorInfo10 == null) {
        break missingId;
      }

      id = R.id.llLocatorInfo11;
      LinearLayout llLocatorInfo11 = ViewBindings.findChildViewById(rootView, id);
      if (llLocatorInfo11 == null) {
        break missingId;
      }

      id = R.id.llLocatorInfo12;
      LinearLayout llLocatorInfo12 = ViewBindings.findChildViewById(rootView, id);
      if (llLocatorInfo12 == null) {
        break missingId;
      }

      id = R.id.llLocatorInfo13;
      LinearLayout llLocatorInfo13 = ViewBindings.findChildViewById(rootView, id);
      if (llLocatorInfo13 == null) {
        break missingId;
      }

      id = R.id.llLocatorInfo14;
      LinearLayout llLocatorInfo14 = ViewBindings.findChildViewById(rootView, id);
      if (llLocatorInfo14 == null) {
        break missingId;
      }

      id = R.id.llLocatorInfo15;
      LinearLayout llLocatorInfo15 = ViewBindings.findChildViewById(rootView, id);
      if (llLocatorInfo15 == null) {
        break missingId;
      }

      id = R.id.llLocatorInfo16;
      LinearLayout llLocatorInfo16 = ViewBindings.findChildViewById(rootView, id);
      if (llLocatorInfo16 == null) {
        break missingId;
      }

      id = R.id.llLocatorInfo17;
      LinearLayout llLocatorInfo17 = ViewBindings.findChildViewById(rootView, id);
      if (llLocatorInfo17 == null) {
        break missingId;
      }

      id = R.id.llLocatorInfo2;
      LinearLayout llLocatorInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (llLocatorInfo2 == null) {
        break missingId;
      }

      id = R.id.llLocatorInfo3;
      LinearLayout llLocatorInfo3 = ViewBindings.findChildViewById(rootView, id);
      if (llLocatorInfo3 == null) {
        break missingId;
      }

      id = R.id.llLocatorInfo4;
      LinearLayout llLocatorInfo4 = ViewBindings.findChildViewById(rootView, id);
      if (llLocatorInfo4 == null) {
        break missingId;
      }

      id = R.id.llLocatorInfo5;
      LinearLayout llLocatorInfo5 = ViewBindings.findChildViewById(rootView, id);
      if (llLocatorInfo5 == null) {
        break missingId;
      }

      id = R.id.llLocatorInfo6;
      LinearLayout llLocatorInfo6 = ViewBindings.findChildViewById(rootView, id);
      if (llLocatorInfo6 == null) {
        break missingId;
      }

      id = R.id.llLocatorInfo7;
      LinearLayout llLocatorInfo7 = ViewBindings.findChildViewById(rootView, id);
      if (llLocatorInfo7 == null) {
        break missingId;
      }

      id = R.id.llLocatorInfo8;
      LinearLayout llLocatorInfo8 = ViewBindings.findChildViewById(rootView, id);
      if (llLocatorInfo8 == null) {
        break missingId;
      }

      id = R.id.llLocatorInfo9;
      LinearLayout llLocatorInfo9 = ViewBindings.findChildViewById(rootView, id);
      if (llLocatorInfo9 == null) {
        break missingId;
      }

      id = R.id.llMapContainer;
      LinearLayout llMapContainer = ViewBindings.findChildViewById(rootView, id);
      if (llMapContainer == null) {
        break missingId;
      }

      id = R.id.llMoreLocatorInfos;
      LinearLayout llMoreLocatorInfos = ViewBindings.findChildViewById(rootView, id);
      if (llMoreLocatorInfos == null) {
        break missingId;
      }

      id = R.id.llPromotedSynapses;
      LinearLayout llPromotedSynapses = ViewBindings.findChildViewById(rootView, id);
      if (llPromotedSynapses == null) {
        break missingId;
      }

      id = R.id.llShowMore;
      LinearLayout llShowMore = ViewBindings.findChildViewById(rootView, id);
      if (llShowMore == null) {
        break missingId;
      }

      id = R.id.lllocErrorInfo;
      LinearLayout lllocErrorInfo = ViewBindings.findChildViewById(rootView, id);
      if (lllocErrorInfo == null) {
        break missingId;
      }

      id = R.id.lllocInfoContainer;
      LinearLayout lllocInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (lllocInfoContainer == null) {
        break missingId;
      }

      id = R.id.lllocInfoLoading;
      LinearLayout lllocInfoLoading = ViewBindings.findChildViewById(rootView, id);
      if (lllocInfoLoading == null) {
        break missingId;
      }

      id = R.id.locInfoTransparentImage;
      ImageView locInfoTransparentImage = ViewBindings.findChildViewById(rootView, id);
      if (locInfoTransparentImage == null) {
        break missingId;
      }

      // The root itself is the SwipeRefreshLayout, so no lookup is needed and this step cannot
      // trigger the missing-view path. If rootView is some other type, this cast throws a
      // ClassCastException, and the remaining lookups never run.
      SwipeRefreshLayout locatorInfoSwipe = (SwipeRefreshLayout) rootView;

      // Lookups resume with the remaining ids after the root cast. mapActualPosition must be an
      // IkolMapView for this assignment to succeed.
      id = R.id.mapActualPosition;
      IkolMapView mapActualPosition = ViewBindings.findChildViewById(rootView, id);
      if (mapActualPosition == null) {
        break missingId;
      }

      id = R.id.mcv_alert_etoll;
      MaterialCardView mcvAlertEtoll = ViewBindings.findChildViewById(rootView, id);
      if (mcvAlertEtoll == null) {
        break missingId;
      }

      id = R.id.mcv_alert_movement;
      MaterialCardView mcvAlertMovement = ViewBindings.findChildViewById(rootView, id);
      if (mcvAlertMovement == null) {
        break missingId;
      }

      id = R.id.mcvBusinessTripEditableOn;
      MaterialCardView mcvBusinessTripEditableOn = ViewBindings.findChildViewById(rootView, id);
      if (mcvBusinessTripEditableOn == null) {
        break missingId;
      }

      id = R.id.mcvIgnitionCtrlChange;
      MaterialCardView mcvIgnitionCtrlChange = ViewBindings.findChildViewById(rootView, id);
      if (mcvIgnitionCtrlChange == null) {
        break missingId;
      }

      id = R.id.mcvIgnitionCtrlTurnedOff;
      MaterialCardView mcvIgnitionCtrlTurnedOff = ViewBindings.findChildViewById(rootView, id);
      if (mcvIgnitionCtrlTurnedOff == null) {
        break missingId;
      }

      id = R.id.mcvIgnitionCtrlTurnedOn;
      MaterialCardView mcvIgnitionCtrlTurnedOn = ViewBindings.findChildViewById(rootView, id);
      if (mcvIgnitionCtrlTurnedOn == null) {
        break missingId;
      }

      id = R.id.mcvPrivateTripEditableOn;
      MaterialCardView mcvPrivateTripEditableOn = ViewBindings.findChildViewById(rootView, id);
      if (mcvPrivateTripEditableOn == null) {
        break missingId;
      }

      id = R.id.mcvTestDrive;
      MaterialCardView mcvTestDrive = ViewBindings.findChildViewById(rootView, id);
      if (mcvTestDrive == null) {
        break missingId;
      }

      id = R.id.pb_alerts;
      ProgressBar pbAlerts = ViewBindings.findChildViewById(rootView, id);
      if (pbAlerts == null) {
        break missingId;
      }

      id = R.id.scroller;
      NestedScrollView scroller = ViewBindings.findChildViewById(rootView, id);
      if (scroller == null) {
        break missingId;
      }

      id = R.id.tvActions;
      TextView tvActions = ViewBindings.findChildViewById(rootView, id);
      if (tvActions == null) {
        break missingId;
      }

      id = R.id.tv_alert_etoll_change;
      TextView tvAlertEtollChange = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertEtollChange == null) {
        break missingId;
      }

      id = R.id.tv_alert_etoll_status;
      TextView tvAlertEtollStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertEtollStatus == null) {
        break missingId;
      }

      id = R.id.tv_alert_movement_change;
      TextView tvAlertMovementChange = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertMovementChange == null) {
        break missingId;
      }

      id = R.id.tv_alert_movement_status;
      TextView tvAlertMovementStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertMovementStatus == null) {
        break missingId;
      }

      id = R.id.tv_alerts;
      TextView tvAlerts = ViewBindings.findChildViewById(rootView, id);
      if (tvAlerts == null) {
        break missingId;
      }

      id = R.id.tv_etoll;
      TextView tvEtoll = ViewBindings.findChildViewById(rootView, id);
      if (tvEtoll == null) {
        break missingId;
      }

      id = R.id.tvLocErrorInfo;
      TextView tvLocErrorInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvLocErrorInfo == null) {
        break missingId;
      }

      id = R.id.tvLocatorActualAddress1;
      TextView tvLocatorActualAddress1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorActualAddress1 == null) {
        break missingId;
      }

      id = R.id.tvLocatorActualAddress2;
      TextView tvLocatorActualAddress2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorActualAddress2 == null) {
        break missingId;
      }

      id = R.id.tvLocatorActualState;
      TextView tvLocatorActualState = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorActualState == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoContent0;
      TextView tvLocatorInfoContent0 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoContent0 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoContent1;
      TextView tvLocatorInfoContent1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoContent1 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoContent10;
      TextView tvLocatorInfoContent10 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoContent10 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoContent11;
      TextView tvLocatorInfoContent11 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoContent11 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoContent12;
      TextView tvLocatorInfoContent12 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoContent12 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoContent13;
      TextView tvLocatorInfoContent13 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoContent13 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoContent14;
      TextView tvLocatorInfoContent14 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoContent14 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoContent15;
      TextView tvLocatorInfoContent15 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoContent15 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoContent16;
      TextView tvLocatorInfoContent16 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoContent16 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoContent17;
      TextView tvLocatorInfoContent17 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoContent17 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoContent2;
      TextView tvLocatorInfoContent2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoContent2 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoContent3;
      TextView tvLocatorInfoContent3 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoContent3 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoContent4;
      TextView tvLocatorInfoContent4 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoContent4 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoContent5;
      TextView tvLocatorInfoContent5 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoContent5 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoContent6;
      TextView tvLocatorInfoContent6 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoContent6 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoContent7;
      TextView tvLocatorInfoContent7 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoContent7 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoContent8;
      TextView tvLocatorInfoContent8 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoContent8 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoContent9;
      TextView tvLocatorInfoContent9 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoContent9 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoTitle0;
      TextView tvLocatorInfoTitle0 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoTitle0 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoTitle1;
      TextView tvLocatorInfoTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoTitle1 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoTitle10;
      TextView tvLocatorInfoTitle10 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoTitle10 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoTitle11;
      TextView tvLocatorInfoTitle11 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoTitle11 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoTitle12;
      TextView tvLocatorInfoTitle12 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoTitle12 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoTitle13;
      TextView tvLocatorInfoTitle13 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoTitle13 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoTitle14;
      TextView tvLocatorInfoTitle14 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoTitle14 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoTitle15;
      TextView tvLocatorInfoTitle15 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoTitle15 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoTitle16;
      TextView tvLocatorInfoTitle16 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoTitle16 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoTitle17;
      TextView tvLocatorInfoTitle17 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoTitle17 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoTitle2;
      TextView tvLocatorInfoTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoTitle2 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoTitle3;
      TextView tvLocatorInfoTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoTitle3 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoTitle4;
      TextView tvLocatorInfoTitle4 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoTitle4 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoTitle5;
      TextView tvLocatorInfoTitle5 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoTitle5 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoTitle6;
      TextView tvLocatorInfoTitle6 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoTitle6 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoTitle7;
      TextView tvLocatorInfoTitle7 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoTitle7 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoTitle8;
      TextView tvLocatorInfoTitle8 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoTitle8 == null) {
        break missingId;
      }

      id = R.id.tvLocatorInfoTitle9;
      TextView tvLocatorInfoTitle9 = ViewBindings.findChildViewById(rootView, id);
      if (tvLocatorInfoTitle9 == null) {
        break missingId;
      }

      id = R.id.tvSynapses;
      TextView tvSynapses = ViewBindings.findChildViewById(rootView, id);
      if (tvSynapses == null) {
        break missingId;
      }

      // After this check passes, every required view has been found, and control reaches the
      // constructor call instead of the throw.
      id = R.id.tvTestDriveIcon;
      TextView tvTestDriveIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvTestDriveIcon == null) {
        break missingId;
      }

      // Casts the root again for the rootView parameter and passes locatorInfoSwipe, which is that
      // same object, for its own parameter. Both fields therefore refer to one view. The argument
      // order has to match the constructor's parameter order exactly.
      return new LocatorInfoFragmentBinding((SwipeRefreshLayout) rootView, btLocInfoTryAgain,
          btOpenLargeMap, btnAlertEtollSettings, btnAlertMovementSettings, callButton, ivAlertEtoll,
          ivAlertMovement, ivEtollIcon, ivEtollIconTop, ivLocatorActualState, ivLocatorInfo0,
          ivLocatorInfo1, ivLocatorInfo10, ivLocatorInfo11, ivLocatorInfo12, ivLocatorInfo13,
          ivLocatorInfo14, ivLocatorInfo15, ivLocatorInfo16, ivLocatorInfo17, ivLocatorInfo2,
          ivLocatorInfo3, ivLocatorInfo4, ivLocatorInfo5, ivLocatorInfo6, ivLocatorInfo7,
          ivLocatorInfo8, ivLocatorInfo9, llEtoll, llEtollTop, llLocatorInfo0, llLocatorInfo1,
          llLocatorInfo10, llLocatorInfo11, llLocatorInfo12, llLocatorInfo13, llLocatorInfo14,
          llLocatorInfo15, llLocatorInfo16, llLocatorInfo17, llLocatorInfo2, llLocatorInfo3,
          llLocatorInfo4, llLocatorInfo5, llLocatorInfo6, llLocatorInfo7, llLocatorInfo8,
          llLocatorInfo9, llMapContainer, llMoreLocatorInfos, llPromotedSynapses, llShowMore,
          lllocErrorInfo, lllocInfoContainer, lllocInfoLoading, locInfoTransparentImage,
          locatorInfoSwipe, mapActualPosition, mcvAlertEtoll, mcvAlertMovement,
          mcvBusinessTripEditableOn, mcvIgnitionCtrlChange, mcvIgnitionCtrlTurnedOff,
          mcvIgnitionCtrlTurnedOn, mcvPrivateTripEditableOn, mcvTestDrive, pbAlerts, scroller,
          tvActions, tvAlertEtollChange, tvAlertEtollStatus, tvAlertMovementChange,
          tvAlertMovementStatus, tvAlerts, tvEtoll, tvLocErrorInfo, tvLocatorActualAddress1,
          tvLocatorActualAddress2, tvLocatorActualState, tvLocatorInfoContent0, tvLocatorInfoContent1,
          tvLocatorInfoContent10, tvLocatorInfoContent11, tvLocatorInfoContent12,
          tvLocatorInfoContent13, tvLocatorInfoContent14, tvLocatorInfoContent15,
          tvLocatorInfoContent16, tvLocatorInfoContent17, tvLocatorInfoContent2,
          tvLocatorInfoContent3, tvLocatorInfoContent4, tvLocatorInfoContent5,
          tvLocatorInfoContent6, tvLocatorInfoContent7, tvLocatorInfoContent8, tvLocatorInfoContent9,
          tvLocatorInfoTitle0, tvLocatorInfoTitle1, tvLocatorInfoTitle10, tvLocatorInfoTitle11,
          tvLocatorInfoTitle12, tvLocatorInfoTitle13, tvLocatorInfoTitle14, tvLocatorInfoTitle15,
          tvLocatorInfoTitle16, tvLocatorInfoTitle17, tvLocatorInfoTitle2, tvLocatorInfoTitle3,
          tvLocatorInfoTitle4, tvLocatorInfoTitle5, tvLocatorInfoTitle6, tvLocatorInfoTitle7,
          tvLocatorInfoTitle8, tvLocatorInfoTitle9, tvSynapses, tvTestDriveIcon);
    }
    // This line is reached only through a break out of missingId; a full set of lookups returns
    // above instead. getResourceName gives the form package:type/entry. For example, if the
    // scroller lookup failed, the message would end with com.galderia.tracker:id/scroller.
    String missingId = rootView.getResources().getResourceName(id);
    // Only a NullPointerException carrying the resource name leaves this method for a missing
    // view. Callers that inflate a different or outdated layout find out here, at the moment they
    // bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
