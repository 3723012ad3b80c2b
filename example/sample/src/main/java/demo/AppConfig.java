/*
 * A sample configuration class that imports OtherConfig and Registrar, enables EnableThing and
 * EnableAutoConfiguration, imports two XML resources and declares two Engine beans.
 */
package demo;

import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.ImportResource;

@Configuration
@ComponentScan
@Import({OtherConfig.class, Registrar.class})
@EnableThing
@EnableAutoConfiguration
@ImportResource({"classpath:beans.xml", "missing.xml"})
public class AppConfig {
  @Bean Engine engine() { return new Engine(); }
  // The names list gives SpringJavaBean the bean name spare and the single alias reserve.
  @Bean({"spare", "reserve"}) Engine spareEngine() { return new Engine(); }

  @Configuration
  static class Inner {}
}
