/*
 * Registers gadget by explicit name, and Widget by type under the derived name widget.
 */
package demo;

class Registrar {
  void register(Registry registry) {
    registry.registerBean("gadget", Gadget.class);
    registry.registerBean(Widget.class);
  }
}
