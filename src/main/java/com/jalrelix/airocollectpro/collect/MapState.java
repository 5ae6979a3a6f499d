package com.jalrelix.airocollectpro.collect;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.PolylineOptions;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * MapState to manage both polyline and map instances for the lifetime of this app process
 */
public final class MapState {
   /**
    * Because this field is static, one map is shared by the whole process. It stays null until
    * setMap is called, and setMap(null) clears it.
    */
   @Nullable
   private static GoogleMap map;
   /**
    * This is a plain public field with no accessor. It is null until something assigns it.
    */
   @JvmField
   @Nullable
   public static PolylineOptions polylineOptions;
   @NotNull
   public static final MapState INSTANCE = new MapState();

   private MapState() {
   }

   @Nullable
   public final GoogleMap getMap() {
      return map;
   }

   public final void setMap(@Nullable GoogleMap map) {
      MapState.map = map;
   }
}
