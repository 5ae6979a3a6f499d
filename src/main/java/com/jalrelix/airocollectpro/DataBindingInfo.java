/*
 * Empty class whose only role is carrying the BindingBuildInfo annotation.
 */
package com.jalrelix.airocollectpro;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingInfo {

}
