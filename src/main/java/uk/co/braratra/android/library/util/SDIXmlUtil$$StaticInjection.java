/*
 * Fills the static SDIXmlUtil.sPersister from the object graph's Serializer binding. attach must
 * run before inject: attach asks the Linker for the binding, and inject reads a value from it.
 */
package uk.co.braratra.android.library.util;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

import org.simpleframework.xml.Serializer;

public final class SDIXmlUtil$$StaticInjection extends StaticInjection {
  private Binding<Serializer> serializerBinding;

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // The Serializer binding is requested by its key, with SDIXmlUtil named as the class that
    // requires it.
    serializerBinding = (Binding<Serializer>) linker.requestBinding("org.simpleframework.xml.Serializer", SDIXmlUtil.class, getClass().getClassLoader());
  }

  @Override
  public void inject() {
    // Each inject call overwrites the static field with whatever the binding supplies at that
    // time.
    SDIXmlUtil.sPersister = serializerBinding.get();
  }
  
}
