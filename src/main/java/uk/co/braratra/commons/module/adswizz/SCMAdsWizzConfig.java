/*
 * Empty type that the injection module binds as its ads configuration key.
 */
package uk.co.braratra.commons.module.adswizz;

public interface SCMAdsWizzConfig {

}
