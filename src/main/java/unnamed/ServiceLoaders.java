/*
 * Returns the Android coroutine exception pre-handler and main dispatcher factory as one-element
 * iterators, matching what a ServiceLoader lookup yields without scanning for providers.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;
import kotlinx.coroutines.android.AndroidDispatcherFactory;

/**
 * Fixed service providers, used in place of a ServiceLoader lookup.
 */
public final class ServiceLoaders {
  public static Iterator loadExceptionHandlers() {
    try {
      return Arrays.asList((CoroutineExceptionHandler) (new AndroidExceptionPreHandler())).iterator();
    } catch (Throwable e) {
      // A failure while building the provider surfaces as ServiceConfigurationError, the error
      // type that ServiceLoader iteration throws, and keeps the original message and cause.
      throw new ServiceConfigurationError(e.getMessage(), e);
    }
  }
  
  public static Iterator loadMainDispatcherFactories() {
    try {
      return Arrays.asList((MainDispatcherFactory) (new AndroidDispatcherFactory())).iterator();

    } catch (Throwable e) {
      throw new ServiceConfigurationError(e.getMessage(), e);
    }
  }
}
