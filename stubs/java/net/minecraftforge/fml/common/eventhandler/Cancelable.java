// Stand-in for the loader's Cancelable marker (headless; not the real code). Inherited by subclasses.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.annotation.*;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Cancelable {
}
