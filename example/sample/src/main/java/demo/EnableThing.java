/*
 * An annotation meta-annotated with @Import, so classes carrying it import ThingConfig.
 */
package demo;

import org.springframework.context.annotation.Import;

@Import(ThingConfig.class)
@interface EnableThing {}
