package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Records that the view-model key module is installed in the activity retained component. */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityRetainedComponent",
    modules = "com.jalrelix.airocollectpro.login.LoginViewModelModules.RetainedModule"
)
public class _com_jalrelix_airocollectpro_login_LoginViewModelModules_RetainedModule {
}
