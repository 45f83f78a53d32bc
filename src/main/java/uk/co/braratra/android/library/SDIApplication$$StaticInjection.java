/*
 * Sets the static SDIApplication.sContext field: attach looks up the Context binding qualified
 * with InjectApplicationContext, and inject copies its value into that field, so attach must run
 * before inject.
 */
package uk.co.braratra.android.library;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

public final class SDIApplication$$StaticInjection extends StaticInjection {

  private  Binding<Context> applicationContext;

  @Override public void attach(Linker linker) {
    applicationContext = (Binding<Context>) linker.requestBinding("@nz.co.jsadaggerhelper.android.qualifiers.InjectApplicationContext()/android.content.Context", SDIApplication.class,
        getClass().getClassLoader());
  }

  @Override public void inject() {
    SDIApplication.sContext = applicationContext.get();
  }
}
