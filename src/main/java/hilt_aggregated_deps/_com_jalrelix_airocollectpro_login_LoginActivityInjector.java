package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Records that LoginActivityInjector is an entry point of the activity component. */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityComponent",
    entryPoints = "com.jalrelix.airocollectpro.login.LoginActivityInjector"
)
public class _com_jalrelix_airocollectpro_login_LoginActivityInjector {
}
