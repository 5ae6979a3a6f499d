package com.jalrelix.airocollectpro;

/** Binding resource ids used by data binding. */
public class BR {
    /**
     * Id 0 stands for every bindable property, and the mapper names it "_all".
     */
    public static final int ALL = 0;

}
