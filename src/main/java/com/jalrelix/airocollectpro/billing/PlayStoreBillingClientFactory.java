/*
 * Creates PlayStoreBillingClient instances from a Context. get() pulls the context from the stored
 * provider on every call and passes it to newInstance, which calls the constructor, so each get()
 * returns a new client. create() wraps a given provider in a new factory.
 */
package com.jalrelix.airocollectpro.billing;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import dagger.internal.Factory;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class PlayStoreBillingClientFactory implements Factory<PlayStoreBillingClient> {
  private final Provider<Context> contextProvider;

  public PlayStoreBillingClientFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PlayStoreBillingClient get() {
    return newInstance(contextProvider.get());
  }

  public static PlayStoreBillingClientFactory create(Provider<Context> contextProvider) {
    return new PlayStoreBillingClientFactory(contextProvider);
  }

  public static PlayStoreBillingClient newInstance(Context context) {
    return new PlayStoreBillingClient(context);
  }
}
