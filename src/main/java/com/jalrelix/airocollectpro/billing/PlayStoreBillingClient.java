package com.jalrelix.airocollectpro.billing;

import android.content.Context;

/** The billing client its factory builds; the app calls nothing on it. */
public final class PlayStoreBillingClient {
  public PlayStoreBillingClient(Context context) {
  }
}
