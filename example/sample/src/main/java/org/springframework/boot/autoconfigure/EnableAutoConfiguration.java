/*
 * The Boot annotation, declared here with an @Import of AutoConfig so that import lookup reaches
 * it.
 */
package org.springframework.boot.autoconfigure;

@org.springframework.context.annotation.Import(demo.AutoConfig.class)
public @interface EnableAutoConfiguration {}
