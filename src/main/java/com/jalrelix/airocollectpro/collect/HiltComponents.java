/*
 * Declares the component tree that DaggerAppComponent implements: one abstract class per level,
 * each with a builder interface, and one module per child that registers the child as a
 * subcomponent and binds its builder. The singleton root installs the retained and service builder
 * modules, the retained component installs the activity and view model ones, the activity installs
 * fragment and view, and the fragment installs view-with-fragment. A child is therefore reachable
 * only from the component whose module list names its builder module. Each component also
 * implements the entry-point interfaces that DaggerAppComponent overrides, such as
 * ApplicationInjector on the root.
 */
package com.jalrelix.airocollectpro.collect;

import dagger.hilt.android.internal.managers.ViewComponentManager;

/**
 * Container for the Hilt components, their builders and the modules that bind those builders.
 */
public final class HiltComponents {
  /**
   * Private so the container itself is never created; only its nested types are used.
   */
  private HiltComponents() {
  }

  /** Component for views created inside fragments. */
  @dagger.Subcomponent
  @dagger.hilt.android.scopes.ViewScoped
  public abstract static class ViewWithFragmentComponent implements dagger.hilt.android.components.ViewWithFragmentComponent, dagger.hilt.internal.GeneratedComponent {
    /**
     * Declares no methods of its own; ViewWithFragmentComponentBuilderImpl implements it with
     * view() and build().
     */
    @dagger.Subcomponent.Builder
    interface ViewWithFragmentComponentBuilder extends dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder {
    }
  }

  /** Component for fragments. */
  @dagger.Subcomponent(modules = ViewWithFragmentComponentBuilderModule.class)
  @dagger.hilt.android.scopes.FragmentScoped
  public abstract static class FragmentComponent implements dagger.hilt.android.components.FragmentComponent,
      dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent {
    /**
     * Implemented by FragmentComponentBuilderImpl, which needs a fragment before build().
     */
    @dagger.Subcomponent.Builder
    interface FragmentComponentBuilder extends dagger.hilt.android.internal.builders.FragmentComponentBuilder {
    }
  }

  /** Component for views. */
  @dagger.Subcomponent
  @dagger.hilt.android.scopes.ViewScoped
  public abstract static class ViewComponent implements dagger.hilt.android.components.ViewComponent, dagger.hilt.internal.GeneratedComponent {
    /**
     * Implemented by ViewComponentBuilderImpl, which needs a view before build().
     */
    @dagger.Subcomponent.Builder
    interface ViewComponentBuilder extends dagger.hilt.android.internal.builders.ViewComponentBuilder {
    }
  }

  /** Component for view models. */
  @dagger.Subcomponent(
      modules = {
          dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          com.jalrelix.airocollectpro.login.LoginViewModelModules.ViewModelModule.class
      }
  )
  @dagger.hilt.android.scopes.ViewModelScoped
  public abstract static class ViewModelComponent implements dagger.hilt.android.components.ViewModelComponent,
      dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint, dagger.hilt.internal.GeneratedComponent {
    // Implemented by ViewModelComponentBuilderImpl, which needs a SavedStateHandle before build().
    @dagger.Subcomponent.Builder
    interface ViewModelComponentBuilder extends dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
    }
  }

  /** Component for activities. */
  @dagger.Subcomponent(
      modules = {
          dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule.class,
          dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentComponentBuilderModule.class,
          ViewComponentBuilderModule.class
      }
  )
  @dagger.hilt.android.scopes.ActivityScoped
  public abstract static class ActivityComponent implements
      com.jalrelix.airocollectpro.login.LoginActivityInjector, dagger.hilt.android.components.ActivityComponent,
      dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint, dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent {
    // Implemented by ActivityComponentBuilderImpl, which needs an activity before build().
    @dagger.Subcomponent.Builder
    interface ActivityComponentBuilder extends dagger.hilt.android.internal.builders.ActivityComponentBuilder {
    }
  }

  /** Component that outlives activity configuration changes. */
  @dagger.Subcomponent(
      modules = {
          dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          com.jalrelix.airocollectpro.login.LoginViewModelModules.RetainedModule.class,
          ActivityComponentBuilderModule.class,
          ViewModelComponentBuilderModule.class
      }
  )
  @dagger.hilt.android.scopes.ActivityRetainedScoped
  public abstract static class ActivityRetainedComponent implements dagger.hilt.android.components.ActivityRetainedComponent,
      dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, dagger.hilt.internal.GeneratedComponent {
    // Implemented by ActivityRetainedComponentBuilderImpl, whose build() takes no arguments.
    @dagger.Subcomponent.Builder
    interface ActivityRetainedComponentBuilder extends dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    }
  }

  /** Component for services. */
  @dagger.Subcomponent
  @dagger.hilt.android.scopes.ServiceScoped
  public abstract static class ServiceComponent implements dagger.hilt.android.components.ServiceComponent, dagger.hilt.internal.GeneratedComponent {
    /**
     * Implemented by ServiceComponentBuilderImpl, which needs a service before build().
     */
    @dagger.Subcomponent.Builder
    interface ServiceComponentBuilder extends dagger.hilt.android.internal.builders.ServiceComponentBuilder {
    }
  }

  /** Root component of the application. */
  @javax.inject.Singleton
  @dagger.Component(
      modules = {
          dagger.hilt.android.internal.modules.ApplicationContextModule.class,
          dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          ActivityRetainedComponentBuilderModule.class,
          ServiceComponentBuilderModule.class
      }
  )
  public abstract static class SingletonComponent implements ApplicationInjector,
      dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint, dagger.hilt.components.SingletonComponent, dagger.hilt.internal.GeneratedComponent {
  }

  /**
   * Listing ViewWithFragmentComponent here makes it a child of the component that installs this
   * module, which is FragmentComponent.
   */
  @dagger.Module(subcomponents = ViewWithFragmentComponent.class)
  @dagger.hilt.migration.DisableInstallInCheck
  interface ViewWithFragmentComponentBuilderModule {
    /**
     * Requests for Hilt's generic builder type resolve to this component's own builder.
     */
    @dagger.Binds
    dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder
    bindViewWithFragmentComponentBuilder(
        ViewWithFragmentComponent.ViewWithFragmentComponentBuilder builder);
  }

  /**
   * Installed by ActivityComponent, making FragmentComponent its child.
   */
  @dagger.Module(subcomponents = FragmentComponent.class)
  @dagger.hilt.migration.DisableInstallInCheck
  interface FragmentComponentBuilderModule {
    /**
     * Binds the generic fragment builder to FragmentComponent's builder.
     */
    @dagger.Binds
    dagger.hilt.android.internal.builders.FragmentComponentBuilder
    bindFragmentComponentBuilder(
        FragmentComponent.FragmentComponentBuilder builder);
  }

  /**
   * Installed by ActivityComponent alongside the fragment module, so views and fragments share the
   * activity parent.
   */
  @dagger.Module(subcomponents = ViewComponent.class)
  @dagger.hilt.migration.DisableInstallInCheck
  interface ViewComponentBuilderModule {
    /**
     * Binds the generic view builder to ViewComponent's builder.
     */
    @dagger.Binds
    dagger.hilt.android.internal.builders.ViewComponentBuilder bindViewComponentBuilder(
        ViewComponent.ViewComponentBuilder builder);
  }

  /**
   * Installed by ActivityRetainedComponent, so view model components sit below the retained level
   * rather than the activity.
   */
  @dagger.Module(subcomponents = ViewModelComponent.class)
  @dagger.hilt.migration.DisableInstallInCheck
  interface ViewModelComponentBuilderModule {
    /**
     * Binds the generic view model builder to ViewModelComponent's builder.
     */
    @dagger.Binds
    dagger.hilt.android.internal.builders.ViewModelComponentBuilder
    bindViewModelComponentBuilder(
        ViewModelComponent.ViewModelComponentBuilder builder);
  }

  /**
   * Installed by ActivityRetainedComponent, making activity components its children.
   */
  @dagger.Module(subcomponents = ActivityComponent.class)
  @dagger.hilt.migration.DisableInstallInCheck
  interface ActivityComponentBuilderModule {
    /**
     * Binds the generic activity builder to ActivityComponent's builder.
     */
    @dagger.Binds
    dagger.hilt.android.internal.builders.ActivityComponentBuilder bindActivityComponentBuilder(
        ActivityComponent.ActivityComponentBuilder builder);
  }

  /**
   * Installed by the root SingletonComponent.
   */
  @dagger.Module(subcomponents = ActivityRetainedComponent.class)
  @dagger.hilt.migration.DisableInstallInCheck
  interface ActivityRetainedComponentBuilderModule {
    /**
     * Binds the generic retained builder to ActivityRetainedComponent's builder.
     */
    @dagger.Binds
    dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
    bindActivityRetainedComponentBuilder(
        ActivityRetainedComponent.ActivityRetainedComponentBuilder builder);
  }

  /**
   * Installed by the root next to the retained builder module, so services sit directly below the
   * root.
   */
  @dagger.Module(subcomponents = ServiceComponent.class)
  @dagger.hilt.migration.DisableInstallInCheck
  interface ServiceComponentBuilderModule {
    /**
     * Binds the generic service builder to ServiceComponent's builder.
     */
    @dagger.Binds
    dagger.hilt.android.internal.builders.ServiceComponentBuilder bindServiceComponentBuilder(
        ServiceComponent.ServiceComponentBuilder builder);
  }
}
