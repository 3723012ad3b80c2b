package demo;

import org.mapstruct.Mapper;
import org.springframework.stereotype.Component;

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
