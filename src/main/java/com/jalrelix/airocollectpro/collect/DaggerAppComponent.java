/*
 * Builds the app's dependency graph as a tree of components. The root creates activity-retained
 * and service components; a retained component creates activity and view model components; an
 * activity component creates fragment and view components; a fragment component creates
 * view-with-fragment components. Every child is made through a builder that receives its
 * ancestors' references, and each builder that takes an argument rejects null and requires it
 * before build(). The two objects actually provided are the retained lifecycle, cached once per
 * retained component, and LoginViewModel, built new on each provider call from the root's
 * application context.
 */
package com.jalrelix.airocollectpro.collect;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.jalrelix.airocollectpro.login.LoginActivity;
import com.jalrelix.airocollectpro.login.LoginViewModel;
import com.jalrelix.airocollectpro.login.LoginViewModelKeyProvider;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

@DaggerGenerated
public final class DaggerAppComponent extends HiltComponents.SingletonComponent {
  /**
   * Set once by the builder; it is the only root state, and nested classes read it through
   * getApplicationContextModule.
   */
  private final ApplicationContextModule applicationContextModule;

  /**
   * Self-reference handed to each child builder so every nested component can reach the root.
   */
  private final DaggerAppComponent appComponent = this;

  /**
   * Reached only from AppComponentBuilder.build, which first checks that the module was supplied.
   */
  private DaggerAppComponent(ApplicationContextModule applicationContextModuleParam) {
    this.applicationContextModule = applicationContextModuleParam;
  }

  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  /**
   * Static accessor so the nested static classes can read the private module of a given root; the
   * view model provider and the activity's factory method use it to get the application Context
   * and Application.
   */
  static ApplicationContextModule getApplicationContextModule(
      DaggerAppComponent instance) {
    return instance.applicationContextModule;
  }

  /**
   * Empty body, so the call made from HiltBaseApplication.onCreate sets nothing on the
   * application.
   */
  @Override
  public void injectApplication(MApplication application) {
  }

  /**
   * Always an empty set, so callers find no disable flag in it.
   */
  @Override
  public Set<Boolean> getDisableFragmentGetContextFix() {
    return Collections.<Boolean>emptySet();
  }

  /**
   * Each call gives a new builder, and each retained component it builds has its own lifecycle
   * provider, so lifecycles are not shared between retained components.
   */
  @Override
  public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return new ActivityRetainedComponentBuilderImpl(appComponent);
  }

  /**
   * New builder per call; service() must be called with a non-null Service before build().
   */
  @Override
  public dagger.hilt.android.internal.builders.ServiceComponentBuilder serviceComponentBuilder() {
    return new ServiceComponentBuilderImpl(appComponent);
  }

  /**
   * Obtained only through builder(); collects the application context module before the root is
   * built.
   */
  public static final class AppComponentBuilder {
    private ApplicationContextModule applicationContextModule;

    private AppComponentBuilder() {
    }

    /**
     * checkNotNull throws on null, so the field stays null only if this method is never called.
     */
    public AppComponentBuilder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * This method is deprecated. It only checks its argument for null.
     */
    @Deprecated
    public AppComponentBuilder flagsModule(dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule flagsModule) {
      Preconditions.checkNotNull(flagsModule);
      return this;
    }

    public HiltComponents.SingletonComponent build() {
      // Throws IllegalStateException when applicationContextModule was never set, so every root
      // has its module.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new DaggerAppComponent(applicationContextModule);
    }
  }

  /**
   * Takes no arguments; every build() creates a separate retained component attached to the same
   * root.
   */
  private static final class ActivityRetainedComponentBuilderImpl implements HiltComponents.ActivityRetainedComponent.ActivityRetainedComponentBuilder {
    private final DaggerAppComponent appComponent;

    private ActivityRetainedComponentBuilderImpl(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public HiltComponents.ActivityRetainedComponent build() {
      return new ActivityRetainedComponentImpl(appComponent);
    }
  }

  private static final class ServiceComponentBuilderImpl implements HiltComponents.ServiceComponent.ServiceComponentBuilder {
    private final DaggerAppComponent appComponent;

    /**
     * Null until service() is called; build() refuses to proceed while it is null.
     */
    private Service service;

    private ServiceComponentBuilderImpl(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ServiceComponentBuilderImpl service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public HiltComponents.ServiceComponent build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceComponentImpl(appComponent, service);
    }
  }

  /**
   * Built per service; it holds the root reference and adds no bindings of its own.
   */
  private static final class ServiceComponentImpl extends HiltComponents.ServiceComponent {
    private final DaggerAppComponent appComponent;

    private final ServiceComponentImpl serviceComponentImpl = this;

    private ServiceComponentImpl(DaggerAppComponent appComponent, Service serviceParam) {
      this.appComponent = appComponent;
    }
  }

  private static final class ActivityRetainedComponentImpl extends HiltComponents.ActivityRetainedComponent {
    private final DaggerAppComponent appComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

    /**
     * Assigned in initialize; DoubleCheck caches the first value, so all reads return the same
     * lifecycle object for this component.
     */
    private javax.inject.Provider<dagger.hilt.android.ActivityRetainedLifecycle> activityRetainedLifecycleProvider;

    private ActivityRetainedComponentImpl(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;

      // initialize must run here so the provider is set before getActivityRetainedLifecycle() can read it.
      initialize();
    }

    /**
     * Passes this component and id 0 to the switching provider, and id 0 selects the lifecycle
     * case in its get().
     */
    private void initialize() {
      // Wrapped once, so every getActivityRetainedLifecycle() call reads through the same provider instance.
      this.activityRetainedLifecycleProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<dagger.hilt.android.ActivityRetainedLifecycle>(appComponent, activityRetainedComponentImpl, 0));
    }

    @Override
    public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityComponentBuilderImpl(appComponent, activityRetainedComponentImpl);
    }

    /**
     * Example: the first call creates the lifecycle through the switching provider and DoubleCheck
     * stores it; a second call on the same component returns that stored object without creating
     * another.
     */
    @Override
    public dagger.hilt.android.ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return (dagger.hilt.android.ActivityRetainedLifecycle) activityRetainedLifecycleProvider.get();
    }

    /**
     * Dispatches on a fixed id so one class can stand for several bindings; only id 0 exists here.
     */
    private static final class SwitchingProvider<T> implements javax.inject.Provider<T> {
      private final DaggerAppComponent appComponent;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final int id;

      SwitchingProvider(DaggerAppComponent appComponent,
          ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
        this.appComponent = appComponent;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.id = id;
      }

      @Override
      public T get() {
        switch (id) {
          case 0: // activity retained lifecycle
          // Each call makes a new lifecycle; the caching comes only from the DoubleCheck wrapper
          // set up in initialize.
          return (T) dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();

          // Any id without a case fails at once, so a new id needs a matching case here.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Made fresh for each request from an activity component; a SavedStateHandle must be set before
   * build().
   */
  private static final class ViewModelComponentBuilderImpl implements HiltComponents.ViewModelComponent.ViewModelComponentBuilder {
    private final DaggerAppComponent appComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    /**
     * Null until savedStateHandle() is called with a non-null handle.
     */
    private SavedStateHandle savedStateHandle;

    private ViewModelComponentBuilderImpl(DaggerAppComponent appComponent,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponent = appComponent;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ViewModelComponentBuilderImpl savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public HiltComponents.ViewModelComponent build() {
      // Throws IllegalStateException if no handle was given, so every view model component is
      // built with one.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      return new ViewModelComponentImpl(appComponent, activityRetainedComponentImpl, savedStateHandle);
    }
  }

  /**
   * One per built view model component; holds the LoginViewModel provider and the parent
   * references it passes down.
   */
  private static final class ViewModelComponentImpl extends HiltComponents.ViewModelComponent {
    private final DaggerAppComponent appComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ViewModelComponentImpl viewModelComponentImpl = this;

    /**
     * Not wrapped in DoubleCheck, so each get() builds a new LoginViewModel.
     */
    private javax.inject.Provider<LoginViewModel> loginViewModelProvider;

    private ViewModelComponentImpl(DaggerAppComponent appComponent,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        SavedStateHandle savedStateHandleParam) {
      this.appComponent = appComponent;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;

      // Runs in the constructor so the provider exists before getHiltViewModelMap can be called.
      initialize(savedStateHandleParam);

    }

    private void initialize(final SavedStateHandle savedStateHandleParam) {
      // Id 0 selects the LoginViewModel case of the switching provider below.
      this.loginViewModelProvider = new SwitchingProvider<LoginViewModel>(appComponent, activityRetainedComponentImpl, viewModelComponentImpl, 0);
    }

    @Override
    public Map<String, javax.inject.Provider<ViewModel>> getHiltViewModelMap(
        ) {
      // Keyed by the view model's fully qualified class name; the raw Provider cast lets
      // Provider<LoginViewModel> stand in for Provider<ViewModel>, and the singleton map cannot be
      // changed.
      return Collections.<String, javax.inject.Provider<ViewModel>>singletonMap("com.jalrelix.airocollectpro.login.LoginViewModel", ((javax.inject.Provider) (loginViewModelProvider)));
    }

    /**
     * Same id dispatch as the retained provider, with access to the view model component as well.
     */
    private static final class SwitchingProvider<T> implements javax.inject.Provider<T> {
      private final DaggerAppComponent appComponent;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final ViewModelComponentImpl viewModelComponentImpl;

      private final int id;

      SwitchingProvider(DaggerAppComponent appComponent,
          ActivityRetainedComponentImpl activityRetainedComponentImpl,
          ViewModelComponentImpl viewModelComponentImpl, int id) {
        this.appComponent = appComponent;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.viewModelComponentImpl = viewModelComponentImpl;
        this.id = id;
      }

      @Override
      public T get() {
        switch (id) {
          case 0: // com.jalrelix.airocollectpro.login.LoginViewModel 
          // Builds a new LoginViewModel from the application Context that the root's module
          // provides.
          return (T) new LoginViewModel(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(DaggerAppComponent.getApplicationContextModule(appComponent)));

          // Ids other than 0 throw AssertionError.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Needs a non-null activity before build(); the new activity component shares this retained
   * component.
   */
  private static final class ActivityComponentBuilderImpl implements HiltComponents.ActivityComponent.ActivityComponentBuilder {
    private final DaggerAppComponent appComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private Activity activity;

    private ActivityComponentBuilderImpl(DaggerAppComponent appComponent,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponent = appComponent;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ActivityComponentBuilderImpl activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public HiltComponents.ActivityComponent build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityComponentImpl(appComponent, activityRetainedComponentImpl, activity);
    }
  }

  /**
   * One per activity; holds the root and retained parents and hands both, plus itself, to fragment
   * and view builders.
   */
  private static final class ActivityComponentImpl extends HiltComponents.ActivityComponent {
    private final DaggerAppComponent appComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl = this;

    private ActivityComponentImpl(DaggerAppComponent appComponent,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activityParam) {
      this.appComponent = appComponent;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;


    }

    /**
     * Empty body, so injecting a LoginActivity sets none of its fields here.
     */
    @Override
    public void injectLoginActivity(LoginActivity activity) {
    }

    /**
     * The Application passed in comes from the root's ApplicationContextModule.
     */
    @Override
    public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory(
        ) {
      // A new view model builder is passed on each call, together with the key set from getViewModelKeys().
      return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(DaggerAppComponent.getApplicationContextModule(appComponent)), getViewModelKeys(), new ViewModelComponentBuilderImpl(appComponent, activityRetainedComponentImpl));
    }

    /**
     * Each call gives a fresh builder tied to this activity's retained component.
     */
    @Override
    public dagger.hilt.android.internal.builders.ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelComponentBuilderImpl(appComponent, activityRetainedComponentImpl);
    }

    /**
     * The key comes from LoginViewModelKeyProvider.provideKey and is returned as an immutable
     * one-element set.
     */
    @Override
    public Set<String> getViewModelKeys() {
      // Only one key exists. A new view model needs its key here and an entry in
      // ViewModelComponentImpl.getHiltViewModelMap.
      return Collections.<String>singleton(LoginViewModelKeyProvider.provideKey());
    }

    /**
     * Passes this activity component so fragment components can delegate factory calls to it.
     */
    @Override
    public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentComponentBuilderImpl(appComponent, activityRetainedComponentImpl, activityComponentImpl);
    }

    /**
     * View components built from here share this activity's parents.
     */
    @Override
    public dagger.hilt.android.internal.builders.ViewComponentBuilder viewComponentBuilder() {
      return new ViewComponentBuilderImpl(appComponent, activityRetainedComponentImpl, activityComponentImpl);
    }
  }

  /**
   * Needs a non-null fragment before build(); children built from the result keep this activity
   * component as parent.
   */
  private static final class FragmentComponentBuilderImpl implements HiltComponents.FragmentComponent.FragmentComponentBuilder {
    private final DaggerAppComponent appComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private Fragment fragment;

    private FragmentComponentBuilderImpl(DaggerAppComponent appComponent,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl) {
      this.appComponent = appComponent;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public FragmentComponentBuilderImpl fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public HiltComponents.FragmentComponent build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentComponentImpl(appComponent, activityRetainedComponentImpl, activityComponentImpl, fragment);
    }
  }

  /**
   * Needs a non-null view before build().
   */
  private static final class ViewComponentBuilderImpl implements HiltComponents.ViewComponent.ViewComponentBuilder {
    private final DaggerAppComponent appComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private View view;

    private ViewComponentBuilderImpl(DaggerAppComponent appComponent,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl) {
      this.appComponent = appComponent;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public ViewComponentBuilderImpl view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public HiltComponents.ViewComponent build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewComponentImpl(appComponent, activityRetainedComponentImpl, activityComponentImpl, view);
    }
  }

  /**
   * Holds its parents and itself; it adds no bindings, and its view model factory comes from the
   * activity.
   */
  private static final class FragmentComponentImpl extends HiltComponents.FragmentComponent {
    private final DaggerAppComponent appComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl = this;

    private FragmentComponentImpl(DaggerAppComponent appComponent,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, Fragment fragmentParam) {
      this.appComponent = appComponent;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;


    }

    /**
     * Delegates to the parent activity component, so a fragment sees the same Application and view
     * model keys as its activity.
     */
    @Override
    public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory(
        ) {
      return activityComponentImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Passes this fragment component so the view-with-fragment child keeps the full chain of
     * parents.
     */
    @Override
    public dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentComponentBuilderImpl(appComponent, activityRetainedComponentImpl, activityComponentImpl, fragmentComponentImpl);
    }
  }

  /**
   * Holds only its parent references; no bindings are added at view level.
   */
  private static final class ViewComponentImpl extends HiltComponents.ViewComponent {
    private final DaggerAppComponent appComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final ViewComponentImpl viewComponentImpl = this;

    private ViewComponentImpl(DaggerAppComponent appComponent,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, View viewParam) {
      this.appComponent = appComponent;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;


    }

  }

  /**
   * Carries all four ancestors; a non-null view must be set before build().
   */
  private static final class ViewWithFragmentComponentBuilderImpl implements HiltComponents.ViewWithFragmentComponent.ViewWithFragmentComponentBuilder {
    private final DaggerAppComponent appComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl;

    private View view;

    private ViewWithFragmentComponentBuilderImpl(DaggerAppComponent appComponent,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl,
        FragmentComponentImpl fragmentComponentImpl) {
      this.appComponent = appComponent;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
      this.fragmentComponentImpl = fragmentComponentImpl;
    }

    @Override
    public ViewWithFragmentComponentBuilderImpl view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public HiltComponents.ViewWithFragmentComponent build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentComponentImpl(appComponent, activityRetainedComponentImpl, activityComponentImpl, fragmentComponentImpl, view);
    }
  }

  /**
   * Holds its four ancestor references and adds no bindings.
   */
  private static final class ViewWithFragmentComponentImpl extends HiltComponents.ViewWithFragmentComponent {
    private final DaggerAppComponent appComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl;

    private final ViewWithFragmentComponentImpl viewWithFragmentComponentImpl = this;

    private ViewWithFragmentComponentImpl(DaggerAppComponent appComponent,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, FragmentComponentImpl fragmentComponentImpl,
        View viewParam) {
      this.appComponent = appComponent;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
      this.fragmentComponentImpl = fragmentComponentImpl;


    }

  }
}
