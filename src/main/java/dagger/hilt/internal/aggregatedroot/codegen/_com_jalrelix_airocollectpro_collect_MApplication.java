package dagger.hilt.internal.aggregatedroot.codegen;

import dagger.hilt.android.HiltAndroidApp;
import dagger.hilt.internal.aggregatedroot.AggregatedRoot;

/** Records MApplication as the root of the component tree. */
@AggregatedRoot(
    root = "com.jalrelix.airocollectpro.collect.MApplication",
    rootPackage = "com.jalrelix.airocollectpro.collect",
    originatingRoot = "com.jalrelix.airocollectpro.collect.MApplication",
    originatingRootPackage = "com.jalrelix.airocollectpro.collect",
    rootAnnotation = HiltAndroidApp.class,
    rootSimpleNames = "MApplication",
    originatingRootSimpleNames = "MApplication"
)
public class _com_jalrelix_airocollectpro_collect_MApplication {
}
