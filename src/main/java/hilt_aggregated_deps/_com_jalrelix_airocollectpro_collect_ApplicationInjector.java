package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Records that ApplicationInjector is an entry point of the singleton component. */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "com.jalrelix.airocollectpro.collect.ApplicationInjector"
)
public class _com_jalrelix_airocollectpro_collect_ApplicationInjector {
}
