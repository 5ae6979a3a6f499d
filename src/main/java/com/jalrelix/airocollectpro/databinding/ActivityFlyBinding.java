/*
 * Turns the activity_fly view tree into one object of typed view references. inflate builds the
 * tree from the layout, optionally adds it to a parent, and always hands the root to bind. bind
 * looks up 36 ids below the root in a fixed order, takes the drawer from the root itself, and
 * calls the private constructor only when all of them resolved. A caller therefore gets either a
 * binding with all 37 public view fields set, or an exception and no binding. Nothing is cached
 * between calls, so each bind walks the tree again.
 */
package com.jalrelix.airocollectpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrelix.airocollectpro.R;

import dji.v5.ux.cameracore.widget.autoexposurelock.AutoExposureLockWidget;
import dji.v5.ux.cameracore.widget.cameracontrols.CameraControlsWidget;
import dji.v5.ux.cameracore.widget.focusexposureswitch.FocusExposureSwitchWidget;
import dji.v5.ux.cameracore.widget.focusmode.FocusModeWidget;
import dji.v5.ux.core.panel.systemstatus.SystemStatusListPanelWidget;
import dji.v5.ux.core.panel.topbar.TopBarPanelWidget;
import dji.v5.ux.core.widget.fpv.FPVWidget;
import dji.v5.ux.core.widget.hsi.HorizontalSituationIndicatorWidget;
import dji.v5.ux.core.widget.hsi.PrimaryFlightDisplayWidget;
import dji.v5.ux.core.widget.remainingflighttime.RemainingFlightTimeWidget;
import dji.v5.ux.core.widget.setting.SettingPanelWidget;
import dji.v5.ux.gimbal.GimbalFineTuneWidget;
import dji.v5.ux.map.MapWidget;
import dji.v5.ux.training.simulatorcontrol.SimulatorControlWidget;
import dji.v5.ux.visualcamera.CameraNDVIPanelWidget;
import dji.v5.ux.visualcamera.CameraVisiblePanelWidget;
import dji.v5.ux.visualcamera.zoom.FocalZoomWidget;

/**
 * Typed references to the views of activity_fly. Instances come only from bind, which throws
 * rather than leave any field null.
 */
public final class ActivityFlyBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot. It is the very view passed to bind, which need not
   * have come from inflate, so bind on an existing tree wraps that tree rather than a copy.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Comes from R.id.btn_abort_mission, the second lookup in bind. Each field ending in Button
   * comes from an id starting with btn_, named without that prefix.
   */
  @NonNull
  public final Button abortMissionButton;

  /**
   * Third lookup, so its absence is reported only when ViewToggle and btn_abort_mission were both
   * found.
   */
  @NonNull
  public final Button clearMissionButton;

  /**
   * Not looked up by id. bind takes it by casting the root, so it is always the same instance that
   * getRoot() returns.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * From R.id.fpv_holder, checked right after the ten btn_ ids. It is the androidx
   * ConstraintLayout, so the XML element must be that class or a subclass.
   */
  @NonNull
  public final ConstraintLayout fpvHolder;

  /**
   * From R.id.btn_i_have_control, the fourth lookup.
   */
  @NonNull
  public final Button iHaveControlButton;

  /**
   * From R.id.loader_actual_text; this one, not loaderText, is the TextView.
   */
  @NonNull
  public final TextView loaderActualText;

  /**
   * From R.id.loader_text and typed as a LinearLayout, which has no setText despite the field's
   * name.
   */
  @NonNull
  public final LinearLayout loaderText;

  /**
   * From R.id.manual_right_nav_setting. Its type and every widget type below come from the
   * dji.v5.ux packages, so the layout must declare these exact classes or subclasses.
   */
  @NonNull
  public final SettingPanelWidget manualRightNavSetting;

  /**
   * From R.id.panel_ndvi_camera; the three panel_ ids are checked one after another.
   */
  @NonNull
  public final CameraNDVIPanelWidget panelNdviCamera;

  @NonNull
  public final TopBarPanelWidget panelTopBar;

  /**
   * From R.id.panel_visual_camera, the last lookup before the root is cast to DrawerLayout.
   */
  @NonNull
  public final CameraVisiblePanelWidget panelVisualCamera;

  /**
   * From R.id.btn_plan_mission, fifth in bind's order.
   */
  @NonNull
  public final Button planMissionButton;

  /**
   * No field gets listeners or state from this class, because bind only finds the views. Click
   * handling has to be set by whoever holds the binding.
   */
  @NonNull
  public final Button settingsButton;

  /**
   * From R.id.sdcard_format, typed LinearLayout like viewToggle and loaderText.
   */
  @NonNull
  public final LinearLayout sdcardFormat;

  /**
   * From R.id.setting_menu_gimbal_fine_tune, checked after sdcard_format because sdcard sorts
   * before setting.
   */
  @NonNull
  public final GimbalFineTuneWidget settingMenuGimbalFineTune;

  @NonNull
  public final Button startLiveButton;

  /**
   * From R.id.btn_start_mission, looked up between btn_start_live and btn_stop_live.
   */
  @NonNull
  public final Button startMissionButton;

  @NonNull
  public final Button stopLiveButton;

  /**
   * From R.id.textview_debug. As a required view it must exist in every variant of activity_fly,
   * or bind throws.
   */
  @NonNull
  public final TextView textviewDebug;

  @NonNull
  public final FrameLayout toggleCam;

  /**
   * From R.id.ViewToggle, the only capitalised id, which makes it the first lookup in bind.
   */
  @NonNull
  public final LinearLayout viewToggle;

  @NonNull
  public final Button websocketButton;

  /**
   * From R.id.warning_template, a ScrollView, looked up just before warning_text.
   */
  @NonNull
  public final ScrollView warningTemplate;

  /**
   * From R.id.warning_text. It is bound separately from warning_template, and bind fails if either
   * is absent.
   */
  @NonNull
  public final TextView warningText;

  /**
   * From R.id.widget_auto_exposure_lock, the first of the twelve widget_ ids, which bind checks as
   * a block at the end.
   */
  @NonNull
  public final AutoExposureLockWidget widgetAutoExposureLock;

  @NonNull
  public final CameraControlsWidget widgetCameraControls;

  @NonNull
  public final FocalZoomWidget widgetFocalZoom;

  @NonNull
  public final FocusExposureSwitchWidget widgetFocusExposureSwitch;

  @NonNull
  public final FocusModeWidget widgetFocusMode;

  /**
   * From R.id.widget_fpv_flight_display_widget; the field drops the id's trailing _widget.
   */
  @NonNull
  public final PrimaryFlightDisplayWidget widgetFpvFlightDisplay;

  @NonNull
  public final HorizontalSituationIndicatorWidget widgetHorizontalSituationIndicator;

  /**
   * From R.id.widget_map. Like the other widgets it is only referenced here, and any setup it
   * needs happens outside this class.
   */
  @NonNull
  public final MapWidget widgetMap;

  @NonNull
  public final SystemStatusListPanelWidget widgetPanelSystemStatusList;

  /**
   * From R.id.widget_primary_fpv, bound as FPVWidget, a different class from the
   * PrimaryFlightDisplayWidget in widgetFpvFlightDisplay.
   */
  @NonNull
  public final FPVWidget widgetPrimaryFpv;

  @NonNull
  public final RemainingFlightTimeWidget widgetRemainingFlightTime;

  /**
   * From R.id.widget_simulator_control, the last id bind checks.
   */
  @NonNull
  public final SimulatorControlWidget widgetSimulatorControl;

  /**
   * From R.id.btn_you_have_control, the eleventh lookup. It is declared last here but checked
   * among the btn_ ids near the start.
   */
  @NonNull
  public final Button youHaveControlButton;

  /**
   * Private so that a binding exists only after bind has found every view. The arguments are
   * stored without further checks.
   */
  private ActivityFlyBinding(@NonNull DrawerLayout rootView, @NonNull Button abortMissionButton,
      @NonNull Button clearMissionButton, @NonNull DrawerLayout drawerLayout,
      @NonNull ConstraintLayout fpvHolder, @NonNull Button iHaveControlButton,
      @NonNull TextView loaderActualText, @NonNull LinearLayout loaderText,
      @NonNull SettingPanelWidget manualRightNavSetting, @NonNull CameraNDVIPanelWidget panelNdviCamera,
      @NonNull TopBarPanelWidget panelTopBar, @NonNull CameraVisiblePanelWidget panelVisualCamera,
      @NonNull Button planMissionButton, @NonNull Button settingsButton,
      @NonNull LinearLayout sdcardFormat, @NonNull GimbalFineTuneWidget settingMenuGimbalFineTune,
      @NonNull Button startLiveButton, @NonNull Button startMissionButton,
      @NonNull Button stopLiveButton, @NonNull TextView textviewDebug,
      @NonNull FrameLayout toggleCam, @NonNull LinearLayout viewToggle,
      @NonNull Button websocketButton, @NonNull ScrollView warningTemplate,
      @NonNull TextView warningText, @NonNull AutoExposureLockWidget widgetAutoExposureLock,
      @NonNull CameraControlsWidget widgetCameraControls, @NonNull FocalZoomWidget widgetFocalZoom,
      @NonNull FocusExposureSwitchWidget widgetFocusExposureSwitch,
      @NonNull FocusModeWidget widgetFocusMode,
      @NonNull PrimaryFlightDisplayWidget widgetFpvFlightDisplay,
      @NonNull HorizontalSituationIndicatorWidget widgetHorizontalSituationIndicator,
      @NonNull MapWidget widgetMap, @NonNull SystemStatusListPanelWidget widgetPanelSystemStatusList,
      @NonNull FPVWidget widgetPrimaryFpv, @NonNull RemainingFlightTimeWidget widgetRemainingFlightTime,
      @NonNull SimulatorControlWidget widgetSimulatorControl,
      @NonNull Button youHaveControlButton) {
    // Parameters are assigned in declaration order, which differs from bind's lookup order. bind
    // passes arguments by position, so swapping two parameters of the same type would silently
    // swap the views.
    this.rootView = rootView;
    this.abortMissionButton = abortMissionButton;
    this.clearMissionButton = clearMissionButton;
    this.drawerLayout = drawerLayout;
    this.fpvHolder = fpvHolder;
    this.iHaveControlButton = iHaveControlButton;
    this.loaderActualText = loaderActualText;
    this.loaderText = loaderText;
    this.manualRightNavSetting = manualRightNavSetting;
    this.panelNdviCamera = panelNdviCamera;
    this.panelTopBar = panelTopBar;
    this.panelVisualCamera = panelVisualCamera;
    this.planMissionButton = planMissionButton;
    this.settingsButton = settingsButton;
    this.sdcardFormat = sdcardFormat;
    this.settingMenuGimbalFineTune = settingMenuGimbalFineTune;
    this.startLiveButton = startLiveButton;
    this.startMissionButton = startMissionButton;
    this.stopLiveButton = stopLiveButton;
    this.textviewDebug = textviewDebug;
    this.toggleCam = toggleCam;
    this.viewToggle = viewToggle;
    this.websocketButton = websocketButton;
    this.warningTemplate = warningTemplate;
    this.warningText = warningText;
    this.widgetAutoExposureLock = widgetAutoExposureLock;
    this.widgetCameraControls = widgetCameraControls;
    this.widgetFocalZoom = widgetFocalZoom;
    this.widgetFocusExposureSwitch = widgetFocusExposureSwitch;
    this.widgetFocusMode = widgetFocusMode;
    this.widgetFpvFlightDisplay = widgetFpvFlightDisplay;
    this.widgetHorizontalSituationIndicator = widgetHorizontalSituationIndicator;
    this.widgetMap = widgetMap;
    this.widgetPanelSystemStatusList = widgetPanelSystemStatusList;
    this.widgetPrimaryFpv = widgetPrimaryFpv;
    this.widgetRemainingFlightTime = widgetRemainingFlightTime;
    this.widgetSimulatorControl = widgetSimulatorControl;
    // All fields are final and set only here, so a binding keeps pointing at these exact views
    // even if they are later removed from the tree.
    this.youHaveControlButton = youHaveControlButton;
  }

  /**
   * Returns the DrawerLayout root, the view to hand to setContentView or attach to a container.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    // The return type narrows ViewBinding's View to DrawerLayout, so callers get drawer methods
    // without a cast.
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's XML layout parameters are not resolved against any
   * container.
   */
  @NonNull
  public static ActivityFlyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the three-argument form, so the same lookups and exceptions apply.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent requires a non-null parent. With true and a null parent, addView throws a
   * NullPointerException after inflation has already happened.
   */
  @NonNull
  public static ActivityFlyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToParent false so the returned view is the layout root rather than the
    // parent. The parent still supplies layout parameters, and attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_fly, parent, false);
    // The view is added before bind runs, so when bind throws, the parent keeps the inflated tree
    // although no binding is returned.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind searches only below root, so views with the same ids elsewhere in parent are never
    // picked up.
    return bind(root);
  }

  /**
   * Resolves every required view under rootView. It throws NullPointerException naming the first
   * id not found, in the order checked here. It throws ClassCastException if a view has the id but
   * a different type, or if the root is not a DrawerLayout.
   */
  @NonNull
  public static ActivityFlyBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view, reported below.
    int id;
    // A break out of this block is the only path to the exception below. A full run returns from
    // inside it.
    missingId: {
      // Lookups follow the ids in ASCII order, which puts ViewToggle, with its capital V, before
      // every btn_ id. This order decides which id is named when several are missing.
      id = R.id.ViewToggle;
      // The result is cast to the declared type of the local, so a view with this id but another
      // class fails here rather than later.
      LinearLayout viewToggle = ViewBindings.findChildViewById(rootView, id);
      if (viewToggle == null) {
        // No later lookup runs after this break, so a second missing id shows up only once this
        // one exists in the layout.
        break missingId;
      }

      id = R.id.btn_abort_mission;
      Button abortMissionButton = ViewBindings.findChildViewById(rootView, id);
      if (abortMissionButton == null) {
        break missingId;
      }

      id = R.id.btn_clear_mission;
      Button clearMissionButton = ViewBindings.findChildViewById(rootView, id);
      if (clearMissionButton == null) {
        break missingId;
      }

      id = R.id.btn_i_have_control;
      Button iHaveControlButton = ViewBindings.findChildViewById(rootView, id);
      if (iHaveControlButton == null) {
        break missingId;
      }

      // Example: if the layout lacks btn_plan_mission and warning_text, the first four lookups
      // succeed and id is set to R.id.btn_plan_mission here. The null result then breaks out, the
      // message ends in id/btn_plan_mission, and warning_text is never checked.
      id = R.id.btn_plan_mission;
      Button planMissionButton = ViewBindings.findChildViewById(rootView, id);
      if (planMissionButton == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      Button settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.btn_start_live;
      Button startLiveButton = ViewBindings.findChildViewById(rootView, id);
      if (startLiveButton == null) {
        break missingId;
      }

      id = R.id.btn_start_mission;
      Button startMissionButton = ViewBindings.findChildViewById(rootView, id);
      if (startMissionButton == null) {
        break missingId;
      }

      id = R.id.btn_stop_live;
      Button stopLiveButton = ViewBindings.findChildViewById(rootView, id);
      if (stopLiveButton == null) {
        break missingId;
      }

      id = R.id.btn_websocket;
      Button websocketButton = ViewBindings.findChildViewById(rootView, id);
      if (websocketButton == null) {
        break missingId;
      }

      id = R.id.btn_you_have_control;
      Button youHaveControlButton = ViewBindings.findChildViewById(rootView, id);
      if (youHaveControlButton == null) {
        break missingId;
      }

      id = R.id.fpv_holder;
      ConstraintLayout fpvHolder = ViewBindings.findChildViewById(rootView, id);
      if (fpvHolder == null) {
        break missingId;
      }

      id = R.id.loader_actual_text;
      TextView loaderActualText = ViewBindings.findChildViewById(rootView, id);
      if (loaderActualText == null) {
        break missingId;
      }

      id = R.id.loader_text;
      LinearLayout loaderText = ViewBindings.findChildViewById(rootView, id);
      if (loaderText == null) {
        break missingId;
      }

      id = R.id.manual_right_nav_setting;
      SettingPanelWidget manualRightNavSetting = ViewBindings.findChildViewById(rootView, id);
      if (manualRightNavSetting == null) {
        break missingId;
      }

      id = R.id.panel_ndvi_camera;
      CameraNDVIPanelWidget panelNdviCamera = ViewBindings.findChildViewById(rootView, id);
      if (panelNdviCamera == null) {
        break missingId;
      }

      id = R.id.panel_top_bar;
      TopBarPanelWidget panelTopBar = ViewBindings.findChildViewById(rootView, id);
      if (panelTopBar == null) {
        break missingId;
      }

      id = R.id.panel_visual_camera;
      CameraVisiblePanelWidget panelVisualCamera = ViewBindings.findChildViewById(rootView, id);
      if (panelVisualCamera == null) {
        break missingId;
      }

      // findChildViewById only searches the root's children and their descendants, never the root
      // itself. So the drawer is taken by casting the root. This throws ClassCastException if
      // activity_fly's top element is not a DrawerLayout, and only after every lookup above has
      // succeeded.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // From here on, lookups run only after the root cast succeeded. A missing sdcard_format or
      // any later id is therefore reported by name only for a DrawerLayout root; otherwise the
      // ClassCastException comes first.
      id = R.id.sdcard_format;
      LinearLayout sdcardFormat = ViewBindings.findChildViewById(rootView, id);
      if (sdcardFormat == null) {
        break missingId;
      }

      id = R.id.setting_menu_gimbal_fine_tune;
      GimbalFineTuneWidget settingMenuGimbalFineTune = ViewBindings.findChildViewById(rootView, id);
      if (settingMenuGimbalFineTune == null) {
        break missingId;
      }

      id = R.id.textview_debug;
      TextView textviewDebug = ViewBindings.findChildViewById(rootView, id);
      if (textviewDebug == null) {
        break missingId;
      }

      id = R.id.toggle_cam;
      FrameLayout toggleCam = ViewBindings.findChildViewById(rootView, id);
      if (toggleCam == null) {
        break missingId;
      }

      id = R.id.warning_template;
      ScrollView warningTemplate = ViewBindings.findChildViewById(rootView, id);
      if (warningTemplate == null) {
        break missingId;
      }

      id = R.id.warning_text;
      TextView warningText = ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      id = R.id.widget_auto_exposure_lock;
      AutoExposureLockWidget widgetAutoExposureLock = ViewBindings.findChildViewById(rootView, id);
      if (widgetAutoExposureLock == null) {
        break missingId;
      }

      id = R.id.widget_camera_controls;
      CameraControlsWidget widgetCameraControls = ViewBindings.findChildViewById(rootView, id);
      if (widgetCameraControls == null) {
        break missingId;
      }

      id = R.id.widget_focal_zoom;
      FocalZoomWidget widgetFocalZoom = ViewBindings.findChildViewById(rootView, id);
      if (widgetFocalZoom == null) {
        break missingId;
      }

      id = R.id.widget_focus_exposure_switch;
      FocusExposureSwitchWidget widgetFocusExposureSwitch = ViewBindings.findChildViewById(rootView, id);
      if (widgetFocusExposureSwitch == null) {
        break missingId;
      }

      id = R.id.widget_focus_mode;
      FocusModeWidget widgetFocusMode = ViewBindings.findChildViewById(rootView, id);
      if (widgetFocusMode == null) {
        break missingId;
      }

      id = R.id.widget_fpv_flight_display_widget;
      PrimaryFlightDisplayWidget widgetFpvFlightDisplay = ViewBindings.findChildViewById(rootView, id);
      if (widgetFpvFlightDisplay == null) {
        break missingId;
      }

      id = R.id.widget_horizontal_situation_indicator;
      HorizontalSituationIndicatorWidget widgetHorizontalSituationIndicator = ViewBindings.findChildViewById(rootView, id);
      if (widgetHorizontalSituationIndicator == null) {
        break missingId;
      }

      id = R.id.widget_map;
      MapWidget widgetMap = ViewBindings.findChildViewById(rootView, id);
      if (widgetMap == null) {
        break missingId;
      }

      id = R.id.widget_panel_system_status_list;
      SystemStatusListPanelWidget widgetPanelSystemStatusList = ViewBindings.findChildViewById(rootView, id);
      if (widgetPanelSystemStatusList == null) {
        break missingId;
      }

      id = R.id.widget_primary_fpv;
      FPVWidget widgetPrimaryFpv = ViewBindings.findChildViewById(rootView, id);
      if (widgetPrimaryFpv == null) {
        break missingId;
      }

      id = R.id.widget_remaining_flight_time;
      RemainingFlightTimeWidget widgetRemainingFlightTime = ViewBindings.findChildViewById(rootView, id);
      if (widgetRemainingFlightTime == null) {
        break missingId;
      }

      id = R.id.widget_simulator_control;
      SimulatorControlWidget widgetSimulatorControl = ViewBindings.findChildViewById(rootView, id);
      if (widgetSimulatorControl == null) {
        // Last lookup. Once past it, all 36 ids and the root cast have succeeded, and bind
        // returns.
        break missingId;
      }

      // rootView and drawerLayout are passed as the same object.
      return new ActivityFlyBinding((DrawerLayout) rootView, abortMissionButton, clearMissionButton,
          drawerLayout, fpvHolder, iHaveControlButton, loaderActualText, loaderText,
          manualRightNavSetting, panelNdviCamera, panelTopBar, panelVisualCamera, planMissionButton,
          settingsButton, sdcardFormat, settingMenuGimbalFineTune, startLiveButton,
          startMissionButton, stopLiveButton, textviewDebug, toggleCam, viewToggle, websocketButton,
          warningTemplate, warningText, widgetAutoExposureLock, widgetCameraControls,
          widgetFocalZoom, widgetFocusExposureSwitch, widgetFocusMode, widgetFpvFlightDisplay,
          widgetHorizontalSituationIndicator, widgetMap, widgetPanelSystemStatusList, widgetPrimaryFpv,
          widgetRemainingFlightTime, widgetSimulatorControl, youHaveControlButton);
    }
    // id still holds the last id tried, which is the one whose lookup returned null.
    // getResourceName turns it into a readable "package:type/entry" name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so neither bind nor inflate declares it. Callers that
    // want to recover from a layout mismatch must catch it, or ClassCastException, explicitly.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
