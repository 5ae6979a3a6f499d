package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Records that the view-model binding module is installed in the view model component. */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ViewModelComponent",
    modules = "com.jalrelix.airocollectpro.login.LoginViewModelModules.ViewModelModule"
)
public class _com_jalrelix_airocollectpro_login_LoginViewModelModules_ViewModelModule {
}
