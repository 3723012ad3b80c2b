/*
 * Imports AppConfig back, closing an import cycle, and references bean plain through
 * @ExternalBean.
 */
package demo;

import org.springframework.config.java.annotation.ExternalBean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import(AppConfig.class)
class OtherConfig {
  @ExternalBean Plain plain() { return null; }
}
