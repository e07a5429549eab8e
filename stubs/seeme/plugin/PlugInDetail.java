package seeme.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the host's plug-in description.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PlugInDetail {

    /** @return benötigte Plug-ins */
    String[] requiredPlugIns() default {};

    /** @return Kennung, nach der auch die Einstellungen benannt sind */
    String plugInId();

    /** @return Beschreibung */
    String description() default "";

    /** @return Anbieter */
    String provider() default "";

    /** @return Symbol */
    String icon() default "";
}
