/*
 * Sample classes for each bean kind: a named stereotype, a stereotype reached through two
 * meta-annotations, a subclass bean, a MapStruct mapper with its component, a boot application,
 * plain classes and an injection target.
 */
package demo;

import org.mapstruct.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Service;

@Component("plain") class Plain {}
class Engine {}
class Gadget {}
class Widget {}
class Pojo {}
@Mapper(componentModel = "spring") interface CarMapper {}
@Component class CarMapperImpl implements CarMapper {}
@Component @interface Stereo {}
@Stereo @interface DeepStereo {}
@DeepStereo class Deep {}
@Component class FancyPlain extends Plain {}
@SpringBootApplication class BootApp {}
class Legacy { void init() {} void close() {} static Legacy create() { return null; } }
@Service class Shop {
  @Autowired Plain plain;
  /**
   * Both Gadget parameters carry qualifiers, but the autowired-candidate lookup matches by type
   * only, so a Gadget bean targets both.
   */
  @Autowired Shop(@Qualifier("gadget") Gadget gadget, @Qualifier("other") Gadget other, Widget widget) {}
}
