/*
 * Resolves a dependency-injection component from a holder: a GeneratedComponent is cast directly,
 * a GeneratedComponentManager is unwrapped and its component resolved again, and anything else
 * throws.
 */
package app.component;

import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Resolve component from given dependency injection holder.
 */
public abstract class ComponentResolver {

  /**
   * Return component object from holder object by casting.
   */
  public static Object resolve(Object holder, Class componentClass) {
    if (holder instanceof GeneratedComponent) {
      GeneratedComponent componentHolder = ((GeneratedComponent) holder);
      // Class.cast throws ClassCastException when the holder is not an instance of componentClass.
      return componentClass.cast(componentHolder);
    } else if (holder instanceof GeneratedComponentManager) {
      GeneratedComponentManager generatedComponentHolder = ((GeneratedComponentManager) holder);

      Object generatedComponent = generatedComponentHolder.generatedComponent();
      // Recursion unwraps nested managers until a GeneratedComponent is reached.
      return resolve(generatedComponent, componentClass);
    } else {
      throw new IllegalStateException(String.format(
          "Given component holder %s does not implement %s or %s",
          holder.getClass(), GeneratedComponent.class, GeneratedComponentManager.class
      ));
    }
  }

}
