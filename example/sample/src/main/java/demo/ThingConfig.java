/*
 * An empty configuration class that EnableThing imports into the classes it annotates.
 */
package demo;

@org.springframework.context.annotation.Configuration
class ThingConfig {}
